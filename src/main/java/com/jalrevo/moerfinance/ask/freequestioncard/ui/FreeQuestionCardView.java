/*
 * Shows the free question cards as a list and handles taking and using a card. The presenter
 * created in init loads data on every host resume, and the result arrives in showCards, which
 * copies the cards into CardAdapter. The adapter binds each row from its CardItem and tags the row
 * button with that item. One shared click listener turns the tapped card into a LimitFreeAnswerer
 * kept in selectedAnswerer. A received card opens the ask screen directly, a card with copies left
 * goes through a login check and FreeAskHelper, and any other card shows a toast.
 */
package com.jalrevo.moerfinance.ask.freequestioncard.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.ask.freequestioncard.FreeQuestionCardContract;
import com.jalrevo.moerfinance.ask.freequestioncard.model.FreeQuestionCardInfo;
import com.jalrevo.moerfinance.ask.freequestioncard.model.FreeQuestionCardInfo.CardItem;
import com.jalrevo.moerfinance.ask.questionandanswererlist.FreeAskHelper;
import com.jalrevo.moerfinance.core.ask.Answerer;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.LimitFreeAnswerer;
import com.jalrevo.moerfinance.core.ask.model.AskModel;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费提问卡界面
 */

public class FreeQuestionCardView extends BaseViewGroup<FreeQuestionCardContract.Presenter> implements FreeQuestionCardContract.View2 {

    private FrameLayout cardContainer;
    private PullToRefreshListView listView;
    private CardAdapter adapter;

    /**
     * Reloads the card list; it is passed to FreeAskHelper as the last listener in requestFreeAsk.
     */
    private View.OnClickListener reloadClickListener = v -> onReloadClick(v);

    /**
     * A confirm checker that always returns true, passed to FreeAskHelper alongside the adapter's
     * own checker.
     */
    private ConfirmDialog.OnConfirmClickListener alwaysTrueChecker = () -> alwaysTrue();


    public FreeQuestionCardView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // The presenter receives this view through attachView, and loadCards later calls its
        // loadData.
        presenter = new FreeQuestionCardPresenter(new AskModel());
        presenter.attachView(this);
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        // The card list is fetched again on every resume, so card state is refreshed once another
        // screen has been shown.
        loadCards();
    }

    @Override
    public void onInit() {
        cardContainer = (FrameLayout) getRootView().findViewById(R.id.card_container);
        // The pull-to-refresh list is added to card_container at runtime. Mode.DISABLED turns off
        // pulling, so the list changes only through loadCards on resume or through the reload
        // listener.
        listView = new PullToRefreshListView(getContext());
        ListView actualListView = listView.getRefreshableView();
        actualListView.setDividerHeight(0);
        actualListView.setSelector(com.jalrevo.lib.R.color.TRANSPARENT);
        cardContainer.addView(listView);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter is created here and set on the list again, so the list is bound to the same
        // instance that showCards fills.
        adapter = new CardAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void showCards(FreeQuestionCardInfo info) {
        // setCards ignores a null list, so the rows from the previous load stay on screen.
        adapter.setCards(info.getCards());
    }

    @Override
    public int getLayoutId() {
        return R.layout.free_question_card;
    }

    private void loadCards() {
        presenter.loadData();
    }

    private void onReloadClick(View view) {
        loadCards();
    }

    /**
     * Backs alwaysTrueChecker.
     */
    private static boolean alwaysTrue() {
        return true;
    }

    /**
     * Keeps its own copy of the cards and the answerer from the last tap. The ask listeners handed
     * to FreeAskHelper read selectedAnswerer when they fire, so they act on the most recently
     * tapped card.
     */
    public class CardAdapter extends BaseAdapter {

        private List<CardItem> cards = new ArrayList<>();
        private LimitFreeAnswerer selectedAnswerer;

        private LayoutInflater inflater;

        public CardAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Does nothing until a card has been tapped; after that it opens the ask screen with the
         * answerer's id and the Answerer built by fillAnswerer.
         */
        public void openAnswerer() {
            if (selectedAnswerer!= null) {
                AskUtils.startAskActivity(getContext(), selectedAnswerer.getAnswerer().getAnswererId(), selectedAnswerer.getAnswerer());
            }
        }

        /**
         * Always returns true after opening the ask screen.
         */
        private boolean onAskConfirmed() {
            openAnswerer();
            return true;
        }

        private void onAskClick(View view) {
            openAnswerer();
        }

        @Override
        public int getCount() {
            // An empty list gives zero rows.
            return cards != null ? cards.size() : 0 ;
        }

        @Override
        public Object getItem(int position) {
            return getCard(position);
        }

        public CardItem getCard(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids do not stay the same across reloads.
            return position;
        }

        /**
         * Copies into the existing list instead of keeping the caller's, so later changes to the
         * passed list do not reach the adapter; a null argument leaves the rows as they are and
         * sends no notification.
         */
        public void setCards(List<CardItem> cards) {
            if (cards != null) {
                this.cards.clear();
                this.cards.addAll(cards);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardItem card = getCard(position);
            CardHolder holder;
            // Holder recycling: a new row is inflated without a parent and its CardHolder is
            // stored in the tag, while a recycled row reuses that tag; bindCard then binds the row
            // to this position's card.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.free_question_card_item, null , false);
                holder = new CardHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CardHolder) convertView.getTag();
            }
            bindCard(card, holder);
            return convertView;
        }

        private ConfirmDialog.OnConfirmClickListener askConfirmChecker = () -> {
            return onAskConfirmed();
        };

        private View.OnClickListener askClickListener = v -> onAskClick(v);

        /**
         * Shared by all row buttons. The tapped card comes from the button's tag set in bindCard,
         * and a button with no tag is ignored.
         */
        private View.OnClickListener cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                CardItem card = (CardItem) tag;
                // Stored before branching so openAnswerer and the FreeAskHelper listeners can read
                // it later.
                selectedAnswerer = toAnswerer(card);
                // A received card opens the ask screen even when its count is zero, and only
                // unreceived cards check the count; for example, unreceived with count 2 goes to
                // login, and unreceived with count 0 goes to the toast.
                if (card.isReceived()) {
                    openAnswerer();
                } else if (card.getAvailableCount() > 0) {
                    LoginUtil.checkLogin(getContext(), new LoginAgency.LoginListener() {
                        @Override
                        public void onLoggedIn() {
                            // Runs only once the user is logged in; onLoggedOut does nothing.
                            FreeAskHelper.requestFreeAsk(getContext(), selectedAnswerer,
                                    askClickListener, alwaysTrueChecker, askConfirmChecker, reloadClickListener);
                        }

                        @Override
                        public void onLoggedOut() {
                        }
                    });
                } else {
                    ToastUtils.show(com.jalrevo.pay.R.string.none_of_card);
                }
            }

            // 转换成回答者列表使用的 bean
            private LimitFreeAnswerer toAnswerer(CardItem item){
                // Copies the count and id into the wrapper and nests a full Answerer built from
                // the same card.
                LimitFreeAnswerer answerer = new LimitFreeAnswerer();
                answerer.setAvailableCount(item.getAvailableCount());
                answerer.setAnswererId(item.getAnswererId());
                answerer.setAnswerer(fillAnswerer(item, new Answerer()));
                return answerer;
            }

            public Answerer fillAnswerer(CardItem item , Answerer answerer) {
                // A null answerer is replaced by a new one, so a filled object is always returned.
                answerer = answerer == null ? new Answerer() : answerer;
                answerer.setAnswererId(item.getAnswererId());
                answerer.setNickname(item.getNickname());
                // The user type number goes into the avatar URL, which the answerer views read as
                // the VIP type; bindCard reads the same fields the same way.
                answerer.setAvatarUrl(String.valueOf(item.getUserType()));
                answerer.setDescription(item.getTitle());
                // Counts are stored as decimal strings, e.g. a question count of 12 becomes "12".
                answerer.setAnswerCountText(String.valueOf(item.getQuestionCount()));
                answerer.setPraiseCount(String.valueOf(item.getLikeCount()));
                answerer.setPortraitUrl(item.getPortraitUrl());
                answerer.setAskPrice(item.getArea());
                answerer.setPriceType(String.valueOf(item.getRegion()));
                return answerer;
            }
        };

        /**
         * Reads the card's fields first, then sets the ticket state, portrait, VIP icon, texts,
         * and the button's listener and tag; cardClickListener reads that tag.
         */
        private void bindCard(CardItem item , CardHolder holder) {
            String nickname = item.getNickname();
            boolean received = item.isReceived();
            int availableCount = item.getAvailableCount();
            int questionCount = item.getQuestionCount();
            String title = item.getTitle();
            int likeCount = item.getLikeCount();
            String userType = String.valueOf(item.getUserType());
            String portraitUrl = item.getPortraitUrl();

            bindTicketState(received, availableCount, holder);
            ImageLoadUtils.displayDefault(portraitUrl, holder.portraitView);
            LoginUtil.setVipIcon(userType, holder.userTypeView);
            holder.nameView.setText(nickname);
            // question_and_praise_count is formatted with the question count first and the like
            // count second.
            holder.countView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.question_and_praise_count,
                    questionCount, likeCount));
            holder.titleView.setText(title);
            holder.getCardButton.setOnClickListener(cardClickListener);
            holder.getCardButton.setTag(item);
        }

        private void bindTicketState(boolean received, int availableCount, CardHolder holder) {
            // Gravity and background come from hasSurplusTicket, while the text, colour and button
            // alpha below come from the received flag and the count.
            if (hasSurplusTicket(received, availableCount)) {
                holder.numberView.setGravity(Gravity.CENTER);
                holder.numberView.setBackgroundResource(R.drawable.free_question_card_surplus_ticket_bg);
            } else {
                // With no ticket left, the label is aligned to the end with a gap_10 right
                // padding.
                holder.numberView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                int largePadding = (int)getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.gap_10);
                holder.numberView.setPadding(0,0, largePadding, 0);
                holder.numberView.setBackgroundResource(R.drawable.free_question_card_none_ticket_bg);
            }

            // There are three cases. A received card shows the received label and a fully opaque
            // ask button. An unreceived card with a count above zero shows the remaining number in
            // white. An unreceived card with zero left shows the finished label and dims the
            // button to 0.4 alpha.
            if (received) {
                holder.numberView.setText(com.jalrevo.pay.R.string.already_received);
                holder.numberView.setTextColor(getColorValue(com.jalrevo.lib.R.color.color_879193));

                holder.getCardButton.setText(getStringValue(com.jalrevo.pay.R.string.to_ask_questions));
                holder.getCardButton.setAlpha(1);
            } else {

                holder.getCardButton.setText(getStringValue(com.jalrevo.pay.R.string.get_it_right_now));

                if (availableCount > 0) {
                    // card_residue_number is formatted with the count, e.g. 3.
                    holder.numberView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.card_residue_number, availableCount));
                    holder.numberView.setTextColor(getColorValue(com.jalrevo.pay.R.color.WHITE));
                    holder.getCardButton.setAlpha(1);

                } else {
                    holder.numberView.setText(com.jalrevo.pay.R.string.timed_finish);
                    holder.numberView.setTextColor(getColorValue(com.jalrevo.lib.R.color.color_879193));
                    holder.getCardButton.setAlpha(0.4F);
                }
            }
        }

        private int getColorValue(int resColorId) {
            return getContext().getResources().getColor(resColorId);
        }

        private String getStringValue(int resStringId) {
            return getContext().getResources().getString(resStringId);
        }

        /**
         * True only when the card is not received and has copies left: (false, 2) gives true,
         * while (false, 0) and (true, 5) give false.
         */
        public boolean hasSurplusTicket(boolean received, int availableCount) {
            if (received) {
                return false;
            } else {
                if (availableCount > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Caches a row's child views so getView looks them up only once per inflated row.
     */
    public class CardHolder {
        public LinearLayout cardLayout;
        public ImageView portraitView;
        public ImageView userTypeView;
        public TextView nameView;
        public TextView countView;
        public TextView titleView;
        public TextView getCardButton;
        public TextView numberView;

        public CardHolder(View view) {
            cardLayout = (LinearLayout) view.findViewById(R.id.card_container);
            portraitView = (ImageView) view.findViewById(R.id.answerer_portrait);
            userTypeView = (ImageView) view.findViewById(R.id.user_type);
            nameView = (TextView) view.findViewById(R.id.answerer_name);
            countView = (TextView) view.findViewById(R.id.question_and_praise_count);
            titleView = (TextView) view.findViewById(androidx.room.R.id.title);
            getCardButton = (TextView) view.findViewById(R.id.get_free_question_card);
            numberView = (TextView) view.findViewById(R.id.number);
        }
    }
}
