/*
 * Base row for the home feed's content flow. Each subclass supplies a layout through getLayoutId,
 * and the constructor inflates it into the container inherited from BaseViewHolder, then wires the
 * row click and the author-name click. bind looks up the StudioItem at the given position in
 * HomeFeedManager's flow list and stores it in newsItem. It then fills the title, time, author
 * name, the first related stock and a type tag. Subclasses call super.bind first and then read
 * newsItem for their own views, and both click handlers act on whatever newsItem holds at click
 * time.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import androidx.room.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.home.model.StudioItem;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.StockColorHelper;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.article.StockStudioDynamicActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.List;

public abstract class AbstractItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Longest stock name, in characters, that abbreviateTitle keeps before cutting it and adding
     * an ellipsis.
     */
    private static final int MAX_TITLE_LENGTH = 8;
    protected View contentView;
    private TextView titleView;
    private TextView timeView;
    private TextView typeView;
    private TextView nameView;
    private View dividerView;
    public TextView stockTimeView;
    public TextView firstStockView;
    /**
     * Item from the last bind whose position was in range. It stays null until such a bind, which
     * is what subclasses check before using it.
     */
    protected StudioItem newsItem;
    /**
     * Opens the stock detail screen for the code that bindStockInfo stored as the clicked view's
     * tag.
     */
    public View.OnClickListener stockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), StockDetailActivity.class);
            intent.putExtra("stock_code", (String) v.getTag());
            getContext().startActivity(intent);
        }
    };

    public AbstractItemViewHolder(Context context, View parent) {
        super(context, parent);
        // getLayoutId is called here, before the subclass constructor body has run, so an override
        // must not rely on subclass fields. Every subclass shown returns a constant.
        contentView = View.inflate(context, getLayoutId(), null);
        container.addView(contentView);
        titleView =  (TextView) contentView.findViewById(R.id.title);
        timeView =  (TextView) contentView.findViewById(com.jalrevo.lib.R.id.time);
        typeView =  (TextView) contentView.findViewById(com.caibuluo.app.R.id.type);
        nameView =  (TextView) contentView.findViewById(com.jalrevo.pay.R.id.name);
        dividerView = contentView.findViewById(com.jalrevo.pay.R.id.divider);
        stockTimeView = contentView.findViewById(com.caibuluo.app.R.id.stock_time);
        firstStockView = contentView.findViewById(com.caibuluo.app.R.id.first_stock);
        // The layout must contain a view with the name id, because it is dereferenced right away.
        // The other lookups may come back null without failing here.
        nameView.setOnClickListener(this);
        // Row clicks pick a destination from the item's type: 1 opens an article, 2 a commentary,
        // 3 a question, 8 a newsflash list opened through ARouter, and 9 a stock studio feed. Any
        // other type leaves intent null, so nothing opens but the click is still tracked.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                item:
                {
                    if ("1".equals(newsItem.getType())) {
                        intent = FlutterRouter.buildArticleIntent(getContext(), newsItem.getContentId());
                    } else if ("2".equals(newsItem.getType())) {
                        intent = new Intent(getContext(), CommentaryDetailActivity.class);
                        intent.putExtra("commentaryId", newsItem.getContentId());
                    } else if ("3".equals(newsItem.getType())) {
                        intent = new Intent(getContext(), QuestionDetailActivity.class);
                        intent.putExtra("bundle_key_question_id", newsItem.getContentId());
                    } else if ("8".equals(newsItem.getType())) {
                        // 快讯列表
                        ARouter.getInstance().build("/newsflash/NewsflashList")
                                .withString("externalId", newsItem.getContentId())
                                .navigation(getContext());
                        intent = null;
                        // Leaves the labeled block with intent null. startActivity below is then
                        // skipped, while the click event is still recorded.
                        break item;
                    } else if ("9".equals(newsItem.getType())) {
                        // 股票工作室动态
                        intent = new Intent(context, StockStudioDynamicActivity.class);
                        intent.putExtra("groupId", newsItem.getGroupId());
                        intent.putExtra("studio_message_id", newsItem.getStudioMessageId());
                        intent.putExtra("studio_message_time", newsItem.getStudioMessageTime());
                        intent.putExtra("name", newsItem.getName());
                    }
                }
                if (intent != null) {
                    getContext().startActivity(intent);
                }
                // Tracking runs on every row click, whether or not a screen was launched.
                EventTracker.onEvent(getContext(), EventIds.HOME_FLOW_ITEM_CLICK);
            }
        });
    }

    /**
     * Only the author name view is registered with this listener. An empty author id does nothing,
     * topic items open topic detail through FlutterRouter, and all other items open the user
     * profile.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.jalrevo.pay.R.id.name) {
            String targetId = newsItem.getAuthorId();
            if (!TextUtils.isEmpty(targetId)) {
                if (newsItem.isTopic()) {
                    FlutterRouter.openTopicDetail(getContext(), targetId);
                } else {
                    Intent intent = new Intent(getContext(), UserDetailActivity.class);
                    intent.putExtra("theId", targetId);
                    getContext().startActivity(intent);
                }
            }

        }
    }

    /**
     * Layout resource inflated by the constructor. It must hold the shared ids looked up there.
     */
    protected abstract int getLayoutId();

    /**
     * An out-of-range position leaves newsItem and every view as they were from the previous bind.
     */
    @Override
    public void bind(Context context, int position) {
        List<StudioItem> data = HomeFeedManager.getInstance().getHomeData().getFlowItems();
        if (data.size() > position) {
            newsItem = data.get(position);
            // Type 2 shows the item's content as its title, and types 8 and 9 show the plain
            // title. All other types go through TitleTagSpanBuilder, which adds the title tag and
            // a video mark, with the tag shown only for items not related to a stock.
            if ("2".equals(newsItem.getType())) {
                titleView.setText(newsItem.getContent());
            } else if ("8".equals(newsItem.getType()) || "9".equals(newsItem.getType())) {
                titleView.setText(newsItem.getTitle());
            } else {
                new TitleTagSpanBuilder(getContext()).setTextView(titleView)
                        .setText(newsItem.getTitle())
                        .addTag(newsItem.getTitleTag())
                        .setVideo(newsItem.isVideo())
                        .setShowTag(!newsItem.isStockRelated())
                        .build();
            }
            timeView.setText(newsItem.getTime());
            nameView.setText(newsItem.getName());
            // Topic names get their own color and a leading number-sign drawable. setBounds is
            // needed because setCompoundDrawables draws with the drawable's own bounds, which are
            // set here to its minimum size.
            if (newsItem.isTopic()) {
                nameView.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color_2576A5));
                Drawable drawable = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.number_sign);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameView.setCompoundDrawables(drawable, null, null, null);
                nameView.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelOffset(com.jalrevo.lib.R.dimen.gap_3));
            } else {
                nameView.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
                // Clearing the drawable keeps a rebound holder from carrying a previous topic's
                // icon.
                nameView.setCompoundDrawables(null, null, null, null);
            }

            // Only the first stock is shown. Its abbreviated name and raw change-rate string fill
            // the stock_name_percent format, the text color follows the parsed rate, and the stock
            // code goes into the tag for the click listener. The stock label and the time view
            // take turns, so a row shows one or the other.
            List<StockInfo> stockInfoList = newsItem.getStockList();
            if (stockInfoList != null && stockInfoList.size() != 0) {
                setStockVisible(true);
                StockInfo info = stockInfoList.get(0);
                firstStockView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.stock_name_percent), abbreviateTitle(info.getStockName()), info.getChangeRate()));
                StockColorHelper.setChangeRateColor(getContext(), firstStockView, parseChangeRate(info.getChangeRate()));
                bindStockInfo(firstStockView, info);
            } else {
                setStockVisible(false);
            }

            // The type is first mapped to an index, and the index then to a tag. Unknown types
            // keep -1, so neither updateTag nor showTag runs and the tag view keeps what the
            // previous bind set. Topic items skip the mapping and use updateTag.
            int resId = -1;
            if (newsItem.isTopic()) {
                updateTag(context);
            } else {
                switch (newsItem.getType()) {
                    case "1":
                        resId = 0;
                        break;
                    case "2":
                        resId = 1;
                        break;
                    case "3":
                        resId = 2;
                        break;
                    case "8":
                        resId = 3;
                        break;
                    case "9":
                        resId = 4;
                        break;
                    default:
                        break;
                }

                // Index 0 (type 1) uses the hot/recommended tag. Indexes 1 to 4 show a fixed
                // blue-styled label taken from string resources.
                switch (resId) {
                    case 0:
                        updateTag(context);
                        break;
                    case 1:
                        showTag(context, context.getResources().getString(com.jalrevo.pay.R.string.super_essay));
                        break;
                    case 2: {
                        showTag(context, context.getResources().getString(com.jalrevo.pay.R.string.question_and_answer));
                        break;
                    }
                    case 3:
                        showTag(context, context.getResources().getString(com.jalrevo.pay.R.string.newsflash));
                        break;
                    case 4: {
                        showTag(context, context.getResources().getString(com.jalrevo.pay.R.string.live_news));
                        break;
                    }
                    default:
                        break;
                }
            }
            // Every bind schedules a new touch area padded 30 pixels around the name. A view holds
            // one TouchDelegate at a time, so the latest one replaces any earlier one.
            final int paddingAround = 30;
            expandTouchArea(nameView, paddingAround);

        }
    }

    /**
     * Grows the tappable area of view through a TouchDelegate installed on its grandparent, so
     * view needs a parent and a grandparent that are Views. The 500 ms delay lets layout finish so
     * the hit rects are filled in. The rect keeps the view's left and right, takes the parent's
     * top and bottom, then pads all four sides. For example, a view at (100, 20, 200, 40) whose
     * parent spans top 0 to bottom 60, with padding 30, gives (70, -30, 230, 90).
     */
    public void expandTouchArea(final View view, final int paddingAround) {
        final View parent = (View) view.getParent().getParent();
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                Rect mroomBounds = new Rect();
                View parentView = (View) view.getParent();
                parentView.getHitRect(mroomBounds);
                bounds.top = mroomBounds.top;
                bounds.bottom = mroomBounds.bottom;
                bounds.top -= paddingAround;
                bounds.bottom += paddingAround;
                bounds.left -= paddingAround;
                bounds.right += paddingAround;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        }, 500);

    }

    /**
     * Shows a red-styled tag reading recommended or hot, with recommended taking precedence when
     * both flags are set. Otherwise the tag is removed with GONE.
     */
    private void updateTag(Context context) {
        if (newsItem.isHot() || newsItem.isRecommended()) {
            getTagView().setVisibility(View.VISIBLE);
            getTagView().setTextColor(context.getResources().getColor(com.jalrevo.pay.R.color.color1));
            getTagView().setBackground(context.getResources().getDrawable(com.caibuluo.app.R.drawable.home_content_tag_red_shape));
            if (newsItem.isRecommended()) {
                getTagView().setText(context.getResources().getString(com.jalrevo.pay.R.string.topic_recommended));
            } else {
                getTagView().setText(context.getResources().getString(com.jalrevo.pay.R.string.hot));
            }
        } else {
            getTagView().setVisibility(View.GONE);
        }
    }

    /**
     * Always makes the tag visible and shows the given text with blue styling.
     */
    private void showTag(Context context, String type) {
        getTagView().setVisibility(View.VISIBLE);
        getTagView().setText(type);
        getTagView().setTextColor(context.getResources().getColor(com.jalrevo.pay.R.color.color_blue_dark));
        getTagView().setBackground(context.getResources().getDrawable(com.caibuluo.app.R.drawable.home_content_tag_blue_shape));
    }

    /**
     * Cuts titles longer than MAX_TITLE_LENGTH to their first 8 characters plus an ellipsis, so
     * ABCDEFGHIJ becomes ABCDEFGH.... Empty titles and titles of 8 characters or fewer come back
     * unchanged.
     */
    public String abbreviateTitle(String title) {
        if (!StringUtils.isEmpty(title) && title.length() > MAX_TITLE_LENGTH) {
            title = title.substring(0, MAX_TITLE_LENGTH) + "...";
        }

        return title;
    }

    /**
     * Attaches the shared stock listener and stores the code it reads from the tag. The same view
     * is reused on rebinding, so the tag is overwritten each time.
     */
    public void bindStockInfo(final TextView view, StockInfo stockInfo) {
        view.setOnClickListener(stockClickListener);
        view.setTag(stockInfo.getStockCode());
    }

    /**
     * Passing true shows the stock label and hides the time; passing false does the reverse.
     */
    private void setStockVisible(boolean visible) {
        firstStockView.setVisibility(visible ? View.VISIBLE : View.GONE);
        timeView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Null or empty rates count as 0. Other strings go to Double.parseDouble, so "-1.25" gives
     * -1.25 and a non-numeric string throws NumberFormatException.
     */
    public double parseChangeRate(String changeRate) {
        if (TextUtils.isEmpty(changeRate)) {
            return 0;
        }
        return Double.parseDouble(changeRate);
    }

    /**
     * This is the view that updateTag and showTag style. setTagView lets a subclass point that
     * styling at another view.
     */
    public TextView getTagView() {
        return typeView;
    }

    public void setTagView(TextView tagView) {
        this.typeView = tagView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * getDimension returns pixels as a float, and the cast truncates, so 14.7 becomes 14.
     */
    protected int getDimenPixels(int dimen) {
        return (int) getContext().getResources().getDimension(dimen);
    }

}
