/*
 * Shows a tutorial camp's introduction page: the author header, intro sections, a preview of the
 * course list and comments, and a bottom bar that depends on purchase and promotion state. onInit
 * runs the base setup first so the header exists, then finds the views, attaches the header,
 * registers the base class's scroll and layout listeners, and fills each section from
 * tutorialDetail. refreshPrice re-runs only the red envelope and price logic. Course rows and
 * comment collect areas carry their model in the view tag, and one shared listener dispatches on
 * that tag.
 */
package com.jalrevo.moerfinance.college.tutorial.introduction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.tutorial.TutorialActions;
import com.jalrevo.moerfinance.college.tutorial.info.TutorialInfoActivity;
import com.jalrevo.moerfinance.core.utils.SpanUtil;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.interfaces.comment.Comment;
import com.jalrevo.moerfinance.interfaces.tutorial.CampIntroItem;
import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;
import com.jalrevo.moerfinance.util.DimenUtils;

public class TutorialIntroductionPage extends TutorialIntroductionBase {

    /**
     * Bottom margin under the comment more button while the promotion strip is showing, versus the
     * smaller plainBottomMargin when it is not.
     */
    private static final int promotionBottomMargin = DimenUtils.dpToPx(80);

    private static final int plainBottomMargin = DimenUtils.dpToPx(55);

    private ScrollView scrollView;

    private View courseList;

    private View commentTitle;

    private LinearLayout contentLayout;

    private LinearLayout tutorialContent;

    private LinearLayout commentContent;

    private TextView tutorialMoreButton;

    private TextView commentMoreButton;

    private Button previewButton;

    private Button buyButton;

    private LinearLayout priceArea;

    private RelativeLayout purchaseLayout;

    private TextView priceText;

    private TextView originalPriceText;

    private LinearLayout promotionContainer;

    private TextView promotionTimeText;

    private TextView discountText;

    private ImageView redEnvelopeIcon;

    private ConfirmDialog.OnConfirmClickListener popupCallback;

    /**
     * Shared by course rows and comment collect areas: the view ID picks the branch and the tag
     * carries the Comment or TutorialArticle. Collecting a comment requires login; a readable
     * article opens its detail screen keyed by getKey(), and a locked one brings up the purchase
     * dialog wired to popupCallback.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Object tag = v.getTag();
            if (v.getId() == R.id.collect_area) {
                if (tag != null && tag instanceof Comment) {
                    if (LoginUtil.checkLogin(getContext())) {
                        TutorialActions.collectComment(getContext(), (Comment) tag, (RelativeLayout) v);
                    }
                }
            } else {
                if (tag != null && tag instanceof TutorialArticle) {
                    TutorialArticle item = (TutorialArticle) tag;
                    if (item.isReadable()) {
                        Intent intent = new Intent(getContext(), TutorialInfoActivity.class);
                        intent.putExtra("tutorial_id", item.getKey());
                        getContext().startActivity(intent);
                    } else {
                        TutorialActions.showPurchaseDialog(getContext(), item, popupCallback,
                                com.jalrevo.pay.R.string.i_understand, com.jalrevo.pay.R.string.buy_now);
                    }
                }
            }
        }
    };

    public TutorialIntroductionPage(final Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutorial_introduction;
    }

    @Override
    public void onInit() {
        // Must run first: the base onInit creates headerView, which is attached to the header
        // container just below.
        super.onInit();

        FrameLayout headerContainer = (FrameLayout) getRootView().findViewById(R.id.header);
        headerContainer.addView(headerView.getRootView());

        scrollView = (ScrollView) getRootView().findViewById(R.id.scroll_view);
        courseList = getRootView().findViewById(R.id.list);
        commentTitle = getRootView().findViewById(R.id.comment_title);
        contentLayout = (LinearLayout) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        tutorialContent = (LinearLayout) getRootView().findViewById(R.id.tutorial_content);
        commentContent = (LinearLayout) getRootView().findViewById(R.id.tutorial_comment_content);
        tutorialMoreButton = (TextView) getRootView().findViewById(R.id.tutorial_more);
        commentMoreButton = (TextView) getRootView().findViewById(R.id.tutorial_comment_more);
        previewButton = (Button) getRootView().findViewById(R.id.preview);
        buyButton = (Button) getRootView().findViewById(R.id.buy);
        purchaseLayout = (RelativeLayout) getRootView().findViewById(R.id.purchase);
        priceArea = (LinearLayout) getRootView().findViewById(R.id.price_area);
        priceText = (TextView) getRootView().findViewById(R.id.price);
        originalPriceText = (TextView) getRootView().findViewById(R.id.original_price);
        promotionContainer = (LinearLayout) getRootView().findViewById(R.id.promotion_container);
        promotionTimeText = (TextView) getRootView().findViewById(R.id.promotion_time);
        discountText = (TextView) getRootView().findViewById(R.id.discount);
        redEnvelopeIcon = (ImageView) getRootView().findViewById(R.id.red_envelope);

        tutorialMoreButton.setOnClickListener(getClickListener());
        commentMoreButton.setOnClickListener(getClickListener());
        purchaseLayout.setOnClickListener(getClickListener());
        redEnvelopeIcon.setOnClickListener(getClickListener());
        getRootView().findViewById(R.id.preview).setOnClickListener(getClickListener());
        // The layout listener measures contentLayout, the view getContentView returns, to set the
        // baseline the scroll listener compares against.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

        updateRedEnvelope();
        updatePriceArea();
        showIntroItems();
        showCoursePreview();
        showCommentPreview();

        // The flag is cleared so the jump to comments happens once, and the short delay gives the
        // newly added rows a chance to be laid out, since getTop reports 0 before layout.
        if (scrollOnLoad) {
            scrollOnLoad = false;
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToComments();
                }
            }, 100);
        }
    }

    /**
     * Scrolls to the comment section.
     */
    public void scrollToComments() {
        // getTop is relative to each view's parent, so the comment title's top is added to the
        // course list's top; tops of 1200 and 800 scroll to 2000.
        scrollView.scrollTo(0, courseList.getTop() + commentTitle.getTop());
    }

    @Override
    public View getContentView() {
        return contentLayout;
    }

    private void updateRedEnvelope() {
        // The red envelope icon appears only when the tutorial has one and it has not been used.
        if (tutorialDetail.hasRedEnvelope() && !tutorialDetail.isRedEnvelopeUsed()) {
            redEnvelopeIcon.setVisibility(View.VISIBLE);
        } else {
            redEnvelopeIcon.setVisibility(View.GONE);
        }
    }

    private void updatePriceArea() {
        // Three cases: purchased, discounted (both discount and original price present), or plain
        // price, which may instead show a used red envelope's note in the promotion strip. Each
        // case sets the comment more button's bottom margin to match whether that strip is
        // visible.
        if (tutorialDetail.isPurchased()) {
            // A purchased tutorial relabels the preview button to read the course and hides the
            // purchase layout and promotion strip.
            previewButton.setText(com.jalrevo.pay.R.string.tutorial_read_course);
            buyButton.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.GONE);
            promotionContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentMoreButton.getLayoutParams();
            params.setMargins(0, 0, 0, plainBottomMargin);
        } else {
            if (!TextUtils.isEmpty(tutorialDetail.getDiscount()) && !TextUtils.isEmpty(tutorialDetail.getOriginalPrice())) {
                priceText.setText(getContext().getString(com.jalrevo.pay.R.string.tutorial_join_camp_with_metric, tutorialDetail.getPrice()));
                originalPriceText.setText(getContext().getString(com.jalrevo.pay.R.string.tutorial_join_camp_with_metric, tutorialDetail.getOriginalPrice()));
                promotionTimeText.setText(tutorialDetail.getPromotionTime());
                // setFlags replaces every paint flag, so anti-aliasing is switched back on right
                // after striking through the original price.
                originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceText.getPaint().setAntiAlias(true);
                discountText.setText(getContext().getString(com.jalrevo.pay.R.string.article_discount, tutorialDetail.getDiscount()));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentMoreButton.getLayoutParams();
                params.setMargins(0, 0, 0, promotionBottomMargin);
                priceArea.setPadding(DimenUtils.dpToPx(5), 0, 0, 0);
                originalPriceText.setVisibility(View.VISIBLE);
                discountText.setVisibility(View.VISIBLE);
                promotionContainer.setVisibility(View.VISIBLE);
            } else {
                priceText.setText(getContext().getString(com.jalrevo.pay.R.string.tutorial_join_camp_with_price, tutorialDetail.getPrice()));
                priceArea.setPadding(0, 0, 0, 0);
                originalPriceText.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
                promotionContainer.setVisibility(View.GONE);

                // With a used red envelope and a note, the promotion strip is reused to show the
                // note where the promotion time would go, so the larger bottom margin applies.
                if (tutorialDetail.isRedEnvelopeUsed() && !TextUtils.isEmpty(tutorialDetail.getRedEnvelopeNote())) {
                    promotionTimeText.setText(tutorialDetail.getRedEnvelopeNote());
                    promotionTimeText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
                    promotionContainer.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentMoreButton.getLayoutParams();
                    params.setMargins(0, 0, 0, promotionBottomMargin);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentMoreButton.getLayoutParams();
                    params.setMargins(0, 0, 0, plainBottomMargin);
                    promotionContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showIntroItems() {
        // A null list leaves the current rows untouched; otherwise the section is cleared and
        // rebuilt, and a welfare view follows each type 0 item.
        if (tutorialDetail.getIntroItems() == null) {
            return;
        }
        contentLayout.removeAllViews();
        for (int i = 0; i < tutorialDetail.getIntroItems().size(); ++i) {
            contentLayout.addView(createIntroItemView(tutorialDetail.getIntroItems().get(i)));
            if (tutorialDetail.getIntroItems().get(i).getType() == 0) {
                View item = LayoutInflater.from(getContext()).inflate(R.layout.tutorial_introduction_welfare_item, null);
                contentLayout.addView(item);
            }
        }
    }

    private View createIntroItemView(CampIntroItem item) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.tutorial_introduction_item, null);
        TextView title = (TextView) root.findViewById(androidx.room.R.id.title);
        TextView content = (TextView) root.findViewById(com.jalrevo.lib.R.id.content);
        ImageView icon = (ImageView) root.findViewById(com.jalrevo.lib.R.id.icon);
        // Types 0 to 2 map to fixed icon and title resources; any other type gets resource ID 0
        // from the helpers below.
        icon.setBackgroundResource(getIntroIcon(item.getType()));
        title.setText(getPromotionTitle(item.getType()));
        content.setText(item.getContent());
        return root;
    }

    private void showCoursePreview() {
        if (tutorialDetail.getArticles() == null) {
            return;
        }
        tutorialContent.removeAllViews();
        // At most previewLimit rows are built, and the more button shows only when articles exceed
        // that; 8 articles give 5 rows and the button, 5 articles give 5 rows and no button.
        int endIndex = tutorialDetail.getArticles().size() > previewLimit ? previewLimit : tutorialDetail.getArticles().size();
        for (int i = 0; i < endIndex; ++i) {
            tutorialContent.addView(createCourseItemView(tutorialDetail.getArticles().get(i)));
        }
        if (tutorialDetail.getArticles().size() > previewLimit) {
            tutorialMoreButton.setVisibility(View.VISIBLE);
        } else {
            tutorialMoreButton.setVisibility(View.GONE);
        }
    }

    private View createCourseItemView(TutorialArticle item) {
        TextView root = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tutorial_introduction_course_item, null);
        // Readable and locked articles get different text colors; the article is kept as the tag
        // so itemClickListener can open it or offer the purchase.
        if (item.isReadable()) {
            root.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color7));
        } else {
            root.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
        }
        root.setText(item.getTag());
        root.setTag(item);
        root.setOnClickListener(itemClickListener);
        return root;
    }

    private void showCommentPreview() {
        // INVISIBLE rather than GONE keeps the more button's space, including its bottom margin,
        // when there are no comments; otherwise its visibility is left as it was.
        if (tutorialDetail.getComments() == null || tutorialDetail.getComments().isEmpty()) {
            commentMoreButton.setVisibility(View.INVISIBLE);
            return;
        }
        commentContent.removeAllViews();
        int endIndex = tutorialDetail.getComments().size() > previewLimit ? previewLimit : tutorialDetail.getComments().size();
        for (int i = 0; i < endIndex; ++i) {
            commentContent.addView(createCommentView(tutorialDetail.getComments().get(i)));
        }
    }

    private View createCommentView(Comment comment) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.tutorial_comment_item, null);
        TextView tag = (TextView) root.findViewById(R.id.author_tag);
        TextView commentor = (TextView) root.findViewById(R.id.observer);
        TextView time = (TextView) root.findViewById(com.jalrevo.lib.R.id.time);
        RelativeLayout collectArea = (RelativeLayout) root.findViewById(R.id.collect_area);
        ImageView collectIcon = (ImageView) root.findViewById(R.id.collect_icon);
        TextView collectCount = (TextView) root.findViewById(R.id.collect_count);
        TextView content = (TextView) root.findViewById(R.id.tutorial_comment_content);

        commentor.setText(comment.getUserName());
        // The author tag marks comments written by the tutorial's own author, compared by user ID.
        tag.setVisibility(tutorialDetail.getAuthor().getId().equals(comment.getUserId()) ? View.VISIBLE : View.GONE);
        time.setText(comment.getTime());
        collectCount.setText(comment.getCollectCount());
        collectCount.setTextColor(getContext().getResources().getColor(comment.isCollected() ? com.jalrevo.lib.R.color.color2 : com.jalrevo.pay.R.color.color18));
        collectIcon.setSelected(comment.isCollected());
        bindCommentContent(content, comment);

        root.setBackgroundResource(com.jalrevo.lib.R.color.color37);
        // The comment is stored on the collect area, the view itemClickListener recognizes by ID
        // and passes on to collectComment.
        collectArea.setOnClickListener(itemClickListener);
        collectArea.setTag(comment);

        return root;
    }

    private void bindCommentContent(final TextView content, Comment comment) {
        if (TextUtils.isEmpty(comment.getReplyToName())) {
            content.setText(comment.getContent());
            return;
        }
        // A reply is shown as the reply prefix, the replied-to name, a full-width colon and the
        // text, with only the name colored; for name Ann and text hi the string is 回复Ann：hi and
        // the span covers indexes 2 to 5.
        StringBuilder commentContent = new StringBuilder();
        commentContent.append("回复");
        commentContent.append(comment.getReplyToName());
        commentContent.append("：");
        commentContent.append(comment.getContent());
        int colonIndex = commentContent.indexOf(comment.getReplyToName());
        content.setText(SpanUtil.colorSpan(commentContent.toString(), colonIndex, colonIndex + comment.getReplyToName().length(),
                getContext().getResources().getColor(com.jalrevo.pay.R.color.color3)), TextView.BufferType.SPANNABLE);
    }

    /**
     * Re-reads tutorialDetail for the red envelope icon and bottom bar only, leaving the intro,
     * course and comment sections as they are.
     */
    public void refreshPrice() {
        updateRedEnvelope();
        updatePriceArea();
    }

    @Override
    public void onBackPressed() {
        // Scrolls back to the top; the null check covers a back press before onInit has found the
        // scroll view.
        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    public void setPopupCallback(final ConfirmDialog.OnConfirmClickListener popupCallback) {
        this.popupCallback = popupCallback;
    }

    private int getPromotionTitle(final int type) {
        switch (type) {
            case 0:
                return com.jalrevo.pay.R.string.tutorial_introduction_title_brief;
            case 1:
                return com.jalrevo.pay.R.string.tutorial_introduction_title_commend_user;
            case 2:
                return com.jalrevo.pay.R.string.tutorial_introduction_title_purchase_note;
            default:
                return 0;
        }
    }

    private int  getIntroIcon(final int type) {
        switch (type) {
            case 0:
                return R.drawable.tutorial_introduction_brief;
            case 1:
                return R.drawable.tutorial_introduction_commened_user;
            case 2:
                return R.drawable.tutorial_introduction_purchase_note;
            default:
                return 0;
        }
    }

}
