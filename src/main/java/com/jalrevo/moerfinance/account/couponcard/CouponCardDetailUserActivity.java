/*
 * Shows one coupon card and routes its action button to the screen the card points at. parseIntent
 * takes either a whole serialized card or just its id and creator id. bindData hides the detail
 * frame, and the frame only appears once showCard has a card, either straight from the intent or
 * after loadData fetches and parses it. bindCardData fills the portrait, type labels, validity
 * dates, value, price limit and button text from the shared couponCard field. onClick later reads
 * that same field to pick a destination by its URI type code.
 */
package com.jalrevo.moerfinance.account.couponcard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.ArticleListActivity;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.couponcard.data.CouponCardManager;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.GroupDetailActivity;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.studio.subscribe.StudioSubscribeDetailActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCardDetailUserActivity extends BaseActivity{

    private final String TAG = CouponCardDetailUserActivity.class.getSimpleName();

    private RelativeLayout detailFrame
            , couponTipsContainer;

    private TextView valueText
            , discountText
            , limitPriceText
            , timeText
            , buyArticleButton
            , cardTypeText
            , cardType;

    private ImageView portrait;

    /**
     * Id sent to the detail request; parseIntent treats a missing or empty id as failure.
     */
    private String couponCardId;
    /**
     * Creator id, passed to the detail request and, for URI type 8, used as the target of a new
     * question.
     */
    private String couponCardCreateUserId;

    /**
     * Card being shown; it stays null until it comes from the intent or from the detail response,
     * and every click branch and bind step reads it.
     */
    private CouponCardBean couponCard;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.jalrevo.pay.R.id.left:
                this.finish();
                break;
            case com.jalrevo.pay.R.id.right:
                Intent intent = new Intent(getContext(), CouponCardHelpActivity.class);
                getContext().startActivity(intent);
                break;
            case com.jalrevo.pay.R.id.portrait:
                // Opens the author's profile on its default tab only when the card carries a
                // non-empty author id.
                if (!couponCard.getAuthorId().isEmpty())
                   openUserDetail("user_detail_tab_type");
                break;
            case R.id.buy_article:
                // Branches on the URI type code. Codes 6, 0, 222, 11 and any unlisted code open
                // the author's profile on its default tab, and 9 opens it on the wenda tab. Code 8
                // starts a question to the creator, 4 and 10 open the card's studio, 1 opens the
                // author's article list and 100 opens the author list. The button is only visible
                // when the card has a URI description.
                if ("6".equals(couponCard.getCouponUriType())) {
                    openUserDetail("user_detail_tab_type");
                }else if ("8".equals(couponCard.getCouponUriType())){
                    AskUtils.startAskingAQuestion(getContext(), couponCardCreateUserId, null);
                }else if ("9".equals(couponCard.getCouponUriType())){
                    openUserDetail("user_detail_tab_type_wenda");
                }else if ("10".equals(couponCard.getCouponUriType())
                        ||"4".equals(couponCard.getCouponUriType())){
                    openStudioOrGroup(couponCard.getStudioId());
                } else if ("1".equals(couponCard.getCouponUriType())){
                   this.openArticleList();
                } else if ("0".equals(couponCard.getCouponUriType())){
                    openUserDetail("user_detail_tab_type");
                }else if ("222".equals(couponCard.getCouponUriType())){
                    openUserDetail("user_detail_tab_type");
                }else if ("100".equals(couponCard.getCouponUriType())){
                    openAuthorList();
                }else if ("11".equals(couponCard.getCouponUriType())){
                    openUserDetail("user_detail_tab_type");
                } else {
                    openUserDetail("user_detail_tab_type");
                }
                break;
        }
    }

    /**
     * Passes the card's author group to the author list screen under the
     * join_the_active_author_list key.
     */
    private void openAuthorList() {
        Intent intent = new Intent(getContext(), CouponCardAuthorListActivity.class);
        intent.putExtra("join_the_active_author_list", couponCard.getAuthorGroup());
        startActivity(intent);
    }

    /**
     * The type argument only selects the profile tab; the author id always goes in as theId.
     */
    private void openUserDetail(String type) {
        Intent intent = new Intent(getContext(), UserDetailActivity.class);
        intent.putExtra("theId", couponCard.getAuthorId());
        intent.putExtra("user_detail_tab_type",type);
        this.startActivity(intent);
    }

    /**
     * Looks up a locally known chat for the studio id. A session of type 1 opens the subscription
     * detail screen and type 2 opens the group detail screen, both given the id as groupId. With
     * no local session it defers to StudioRoomFetchStudioActivity.start, which receives only the
     * id.
     */
    private void openStudioOrGroup(String studioId) {
        ChatSession session = StudioManager.getInstance().findChat(studioId);
        if (session != null) {
            Intent intent = new Intent();
            intent.putExtra("groupId", studioId);
            if ("1".equals(session.getType())) {
                intent.setClass(this, StudioSubscribeDetailActivity.class);
            } else if ("2".equals(session.getType())) {
                intent.setClass(this, GroupDetailActivity.class);
            }
            getContext().startActivity(intent);
        } else {
            StudioRoomFetchStudioActivity.start(getContext(), studioId);
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(com.jalrevo.pay.R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        // Close text with a white return icon on the left, the coupon card title, and the help
        // icon on the right, which onClick maps to CouponCardHelpActivity.
        titleBar.setBarResources(com.jalrevo.pay.R.string.close,R.drawable.return_white_iocn,com.jalrevo.pay.R.string.coupon_card,com.jalrevo.pay.R.string.common_null,R.drawable.card_help);
        titleBar.setTextColors(com.jalrevo.lib.R.color.text_white,com.jalrevo.lib.R.color.text_white,0);
        titleBar.setBarColorRes(com.jalrevo.lib.R.color.color_blue_press);
        titleBar.showDivider();
        this.setTopBar(titleBar.getRootView(),false);
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        detailFrame = (RelativeLayout) this.findViewById(R.id.detail_frame);
        portrait = (ImageView)this.findViewById(com.jalrevo.pay.R.id.portrait);
        buyArticleButton = (TextView)this.findViewById(R.id.buy_article);
        valueText=(TextView)this.findViewById(R.id.value);
        discountText = (TextView)this.findViewById(R.id.discount);
        cardTypeText = (TextView)this.findViewById(R.id.card_type_text);
        cardType = (TextView)this.findViewById(R.id.card_type);
        couponTipsContainer = (RelativeLayout)this.findViewById(R.id.coupon_tips_container);
        limitPriceText = (TextView)this.findViewById(R.id.limit_price);
        timeText = (TextView)this.findViewById(com.jalrevo.lib.R.id.time);
        portrait.setOnClickListener(this.getClickListener());
        buyArticleButton.setOnClickListener(this.getClickListener());
        // Replaces whatever background the layout gives the action button with the blue full-width
        // button drawable.
        buyArticleButton.setBackground(getContext().getResources().getDrawable(com.jalrevo.lib.R.drawable.blue_button_match_parent_background));
    }

    /**
     * A card opened by its id alone (a chat share of the card) is fetched by that id
     * (v320/appCardCouponDetails.json) and shown once it comes.
     */
    @Override
    protected void loadData() {
        // A card passed whole in the intent needs no request, so only id-only launches reach the
        // network.
        if (couponCard != null) {
            return;
        }
        CouponCardManager.getInstance().requestCouponDetails(couponCardId, couponCardCreateUserId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // Reads the data object from the raw response text; a missing data object
                    // leaves the frame hidden and logs nothing.
                    JSONObject data = new JSONObject(response.result.toString()).optJSONObject("data");
                    if (data != null) {
                        // Wraps the single object in a one-element array so the list parser can be
                        // reused, then takes its first entry.
                        couponCard = CouponCardManager.getInstance().parseCouponCards(new JSONArray().put(data)).get(0);
                        showCard();
                    }
                } catch (JSONException | MoerException e) {
                    // Parse failures are only logged; the card stays null and the detail frame
                    // stays hidden.
                    Logger.exception(TAG, "loadData: " + e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "loadData: " + msg, error);
            }
        });
    }

    @Override
    protected boolean parseIntent() {
        Intent intent = getIntent();
        couponCard = (CouponCardBean) intent.getSerializableExtra("CouponCard");
        couponCardId = intent.getStringExtra("CouponCardId");
        couponCardCreateUserId = intent.getStringExtra("CouponCardCreateUserId");
        // Succeeds only when a non-empty card id is present, even if a full card was also
        // supplied.
        return !TextUtils.isEmpty(couponCardId);
    }

    @Override
    protected void bindData() {
        // Hidden first so an id-only launch shows nothing until the fetched card arrives and
        // showCard reveals it.
        detailFrame.setVisibility(View.GONE);
        if (null != couponCard) showCard();
    }

    private void showCard() {
        // This guard lets both bindData and the network callback call in without checking first.
        if (null == couponCard) return;
        detailFrame.setVisibility(View.VISIBLE);
        bindCardData();
    }

    private void bindCardData() {
        ImageLoadUtils.displayLauncher(couponCard.getImg(), portrait);
        cardTypeText.setText(couponCard.getDenominationTypeName());
        cardType.setVisibility(View.VISIBLE);
        cardType.setText(couponCard.getServiceTypeName());
        couponTipsContainer.setVisibility(View.VISIBLE);
        timeText.setText(String.format(getString(com.jalrevo.pay.R.string.expiry_date),couponCard.getStartTime(),couponCard.getEndTime()));

        // Denomination type 2 shows the discount value with its discount label, and type 1 shows
        // the plain amount without it. Any other code leaves both views as the layout set them.
        if ("2".equals(couponCard.getDenominationType())){
             showDiscount();
        }else if ("1".equals(couponCard.getDenominationType())) {
            showDenomination();
        }
        // 有买贴条件
        if (!TextUtils.isEmpty(couponCard.getLowerPrice())) {
            // The price limit text is shown as given, and the view is hidden when the text is
            // empty so no blank row remains.
            limitPriceText.setText(couponCard.getLowerPrice());
            limitPriceText.setVisibility(View.VISIBLE);
        } else limitPriceText.setVisibility(View.GONE);
        // 有买贴链接
        if (!TextUtils.isEmpty(couponCard.getCouponUriDesc())) {
            // Button text comes from the URI description; with none the button is hidden, so
            // onClick's routing is never reached for such cards.
            buyArticleButton.setText(couponCard.getCouponUriDesc());
            buyArticleButton.setVisibility(View.VISIBLE);
        } else {
            buyArticleButton.setVisibility(View.GONE);
        }
    }

    private void showDenomination() {
        // 金额种类
        valueText.setText(couponCard.getDenomination());
        valueText.setVisibility(View.VISIBLE);
        discountText.setVisibility(View.GONE);
    }

    private void showDiscount(){
        // Unlike showDenomination, this keeps discountText visible beside the value.
        valueText.setText(couponCard.getDiscount());
        valueText.setVisibility(View.VISIBLE);
        discountText.setVisibility(View.VISIBLE);
    }

    private void openArticleList() {
        Intent intent = new Intent(getContext(), ArticleListActivity.class);
        // The article list gets the author id, and the card image as the portrait.
        intent.putExtra("theId", couponCard.getAuthorId());
        intent.putExtra("portraitUrl", couponCard.getImg());
        getContext().startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_card_detail;
    }

    @Override
    protected void onEvent(int what) {

    }
}
