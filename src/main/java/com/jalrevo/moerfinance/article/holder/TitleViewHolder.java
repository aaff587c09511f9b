/*
 * Binds the title line and the author/statistics line of the article detail. The title is set
 * plain, then TitleTagSpanBuilder applies a tag logo to the same view based on author id "2",
 * subtitle presence and the free flag. The message line joins the user name, publish time, browse
 * count and, when the author id is "2" and a buy count exists, the buy count. Each part after the
 * name passes through a centre-dot format. The user name is a clickable span that opens
 * UserDetailActivity with the user id.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 详情页的标题行，包含标题和详情
 */
public class TitleViewHolder extends BaseViewHolder {

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 详情
     */
    private TextView messageView;

    public TitleViewHolder(Context context, View rootView) {
        super(context, rootView);
        titleView = (TextView)rootView.findViewById(R.id.article_title);
        messageView = (TextView)rootView.findViewById(R.id.article_message);
    }

    @Override
    public void bind(ArticleData article) {
        // The plain text is set first; the builder then applies its tagged version to this same
        // view.
        titleView.setText(article.getTitle());
        // 在标题头部显示标签logo
        TitleTagSpanBuilder titleTagSpanBuilder = new TitleTagSpanBuilder(getContext());
        titleTagSpanBuilder.setShowTag(true)
                .setTextView(titleView)
                .setText(article.getTitle())
                .setPaid("2".equals(article.getAuthorId()))
                .setHasSubtitle(!TextUtils.isEmpty(article.getSubtitle()))
                .setFree(article.isFree())
                .applyToView();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Stays empty unless the condition below holds, so appending it adds nothing.
        String count="";
        if(isPaidArticle(article) && !TextUtils.isEmpty(article.getBuyCount())) {
            // Example: a buy count of "732" becomes the common_more_than_500 string, while "120"
            // stays "120". Either value is then wrapped with a centre dot and the buy_count
            // resource.
            count = formatCount(limitCount(article.getBuyCount()), R.string.buy_count);
        }
        // Empty parts return "" from formatCenterDot or formatCount, so they vanish along with
        // their separator. The user name comes first, so the span range 0 to its length covers
        // exactly the name.
        ssb.append(article.getUserName())
                .append(formatCenterDot(article.getPublishTime()))
                .append(formatCount(article.getBrowseCount(), R.string.browse_count))
                .append(count);
        // updateDrawState is overridden with an empty body, so ClickableSpan's default link colour
        // and underline are not applied.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("theId",  article.getUserId());
                getContext().startActivity(intent);
                EventTracker.onEvent(getContext(), EventIds.ARTICLE_USER_CLICK);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, 0, article.getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(ssb);
    }

    /**
     * 格式化次数，拼起来
     */
    private String formatCount(String count, int resourceId) {
        if(TextUtils.isEmpty(count)) {
            return "";
        }

        // The count is wrapped by formatCenterDot first, then the result is inserted into the
        // given resource string.
        return String.format(getContext().getResources().getString(resourceId), formatCenterDot(count));
    }

    /**
     * 添加中间的小圆点
     */
    private String formatCenterDot(String text) {
        if(TextUtils.isEmpty(text)) {
            return "";
        }

        return String.format(getContext().getResources().getString(R.string.center_of_the_dot), text);
    }
    /**
     * 当超过500的时候展示500+
     */
    private String limitCount(String count){
        // The threshold is strictly greater than 500, so "500" is shown as is. A non-numeric
        // string makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(count) > 500? getContext().getString(R.string.common_more_than_500):count;
    }
    /**
     * True only for a non-null article whose author id is "2".
     */
    private boolean isPaidArticle(ArticleData article){
        return article != null && ("2".equals(article.getAuthorId()));
    }
    /**
     * 未关注的付费文章
     */
    private boolean needsBuyHint(ArticleData article) {
        return article != null
                && !article.isFollowedFlag()
                && ("2".equals(article.getAuthorId()));
    }
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            intent.putExtra("theId", (String) v.getTag());
            getContext().startActivity(intent);
            EventTracker.onEvent(getContext(), EventIds.ARTICLE_USER_CLICK);
        }
    };
}
