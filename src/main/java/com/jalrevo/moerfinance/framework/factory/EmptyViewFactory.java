/*
 * Builds placeholder views shown when a list or page has no content. createEmptyView inflates a
 * layout holding an icon and a tip text, sets its top padding from a dp value, and installs a
 * touch listener that returns the touchable flag. The shorter factory methods fill in the default
 * 140 dp padding, resolve a string resource, or pass touchable as true before delegating to it.
 * createEmptyViewForType maps an integer type code to an image, text and padding, and
 * createEmptyPage wraps that view in a ViewPage.
 */
package com.jalrevo.moerfinance.framework.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ViewPage;
import com.jalrevo.moerfinance.util.DimenUtils;

/**
 * 生成空视图的工厂
 * </p>
 */
public class EmptyViewFactory {

    /**
     * Top padding in dp used when a caller gives none; it is converted to pixels only inside
     * createEmptyView.
     */
    private static final int defaultPadding = 140;

    public static View createEmptyViewWithTextId(Context context, int imageId, int textId) {
        // Resolves the string resource here, so createEmptyView only ever receives plain text.
        return createEmptyView(context, imageId, context.getString(textId), defaultPadding, true);
    }

    public static View createEmptyViewWithTextIdAndPadding(Context context, int imageId, int textId, int padding) {
        return createEmptyView(context, imageId, context.getString(textId), padding, true);
    }

    public static View createEmptyViewWithText(Context context, int imageId, String text) {
        return createEmptyView(context, imageId, text, defaultPadding, true);
    }

    public static View createEmptyViewWithTextAndPadding(Context context, int imageId, String text, int padding) {
        return createEmptyView(context, imageId, text, padding, true);
    }

    /**
     * This is the only shortcut that lets the caller choose touchable; the padding stays at the
     * 140 dp default.
     */
    public static View createEmptyViewWithTextIdAndTouch(Context context, int imageId, int textId, final boolean touchable) {
        return createEmptyView(context, imageId, context.getString(textId), defaultPadding, touchable);
    }

    /**
     * paddingDp becomes the top padding after dpToPx, so 140 gives 140dp of space above the icon.
     */
    public static View createEmptyView(Context context, int imageId, String info, int paddingDp, final boolean touchable) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied, and the caller must attach the view.
        View view = LayoutInflater.from(context).inflate(R.layout.empty, null);
        // Only the top edge is padded; left, right and bottom are set to 0, which replaces any
        // padding the layout declares.
        view.setPadding(0, DimenUtils.dpToPx(paddingDp), 0, 0);
        ImageView icon = (ImageView) view.findViewById(R.id.tip_image);
        icon.setImageResource(imageId);
        TextView tip = (TextView) view.findViewById(R.id.tip_text);
        tip.setText(info);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // True marks each touch as handled here. False falls through to the view's
                // onTouchEvent and, if that declines, on to views beneath.
                return touchable;
            }
        });
        return view;
    }

    /**
     * Alias that returns the same result as createEmptyViewForType.
     */
    public static View create(Context context, int emptyType) {
        return createEmptyViewForType(context, emptyType);
    }

    public static View createEmptyViewForType(Context context, int emptyType){//  根据传入的emptyType创建不同emptyview
        View view = null;
        // Each case matches the exact integer passed as emptyType and picks an image, text and top
        // padding; any unlisted code falls to the default branch.
        switch (emptyType) {
            case 268763137:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.order_no_coupon);
                // A transparent background is set after creation, overriding any background that
                // comes from the layout.
                view.setBackgroundResource(R.color.TRANSPARENT);
                break;
            case 270663680:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.have_no_article);
                break;
            case 269942788:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.have_no_charge_articles);
                break;
            case 269942789:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.article_monthly_list_empty, R.string.have_no_monthly_service);
                break;
            case 268894210:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.user_pay_article_empty);
                break;
            case 268894211:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.user_write_article_empty);
                break;
            // Three codes share one text and a reduced top padding of 70 dp.
            case 268894213:
            case 268894216:
            case 268894217:
                view = EmptyViewFactory.createEmptyViewWithTextIdAndPadding(context, R.drawable.empty_image, R.string.user_detail_tab_no_data, 70);
                break;
            case 268894212:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.user_fans_empty);
                break;
            case 268894209:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.user_attentions_empty);
                break;
            case 269484060:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.private_studio_orders_empty);
                break;
            case 269484059:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.private_studio_not_open);
                break;
            case 268828686:
            case 268828687:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.question_and_answer_is_empty);
                break;
            case 268894226:
                // Passes image id 0, and writes out the 140 dp default padding explicitly.
                view = EmptyViewFactory.createEmptyView(context, 0, context.getString(R.string.no_purchase_record), 140, true);
                break;
            case 268828675:
                view = EmptyViewFactory.createEmptyView(context, R.drawable.empty_image, context.getString(R.string.ask_question_answers_empty), 140, true);
                break;
            case 268828676:
                view = EmptyViewFactory.createEmptyViewWithTextIdAndPadding(context, R.drawable.empty_image, R.string.comment_empty, 87);
                view.setBackgroundResource(R.color.TRANSPARENT);
                break;
            case 268828677:
                view = EmptyViewFactory.createEmptyViewWithTextIdAndPadding(context, R.drawable.empty_image, R.string.question_answer_empty_tip, 109);
                break;
            case 268959745:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.favorite_empty);
                break;
            // Gives the same view as the previous case under a different code.
            case 268959746:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.favorite_empty);
                break;
            case 269484067:
                // Inflates a separate layout as it is; none of createEmptyView's padding, text,
                // image or touch handling applies, but the view still receives the type id below.
                view = LayoutInflater.from(context).inflate(R.layout.empty_reminded_me, null);
                break;
            case 269615105:
                view = EmptyViewFactory.createEmptyViewWithTextIdAndPadding(context, R.drawable.empty_image, R.string.promotions_invite_empty, 80);
                view.setBackgroundResource(R.color.TRANSPARENT);
                break;
            case 268566549:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.article_gift_catalog_empty);
                break;
            case 268566551:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.article_monthly_service_empty);
                break;
            case 268566540:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.empty_order_history);
                break;
            case 268763138:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.empty_order_history);
                break;
            case 268894220:
                view = EmptyViewFactory.createEmptyViewWithTextId(context, R.drawable.empty_image, R.string.no_draft);
                break;
            case 269877255:
                view = EmptyViewFactory.createEmptyViewWithTextId(context,R.drawable.forecast_reason_empty,R.string.forecast_reason_empty);
                break;
            default:
                // Fallback for any unlisted code: image id 0 with the generic data-empty text.
                view = EmptyViewFactory.createEmptyViewWithTextId(context, 0, R.string.data_empty);
                break;
        }
        // Every branch assigns view, so it is non-null here. Its id becomes the type code, so a
        // parent can find it with findViewById(emptyType).
        view.setId(emptyType);

        return view;
    }

    /**
     * Builds the empty view for the type, sets it as the root view of a new ViewPage, and returns
     * that page as a BaseViewGroup.
     */
    public static BaseViewGroup createEmptyPage(Context context, int emptyType){//  创建默认的emptyPage
        View view = createEmptyViewForType(context, emptyType);
        ViewPage contentView = new ViewPage(context);
        contentView.setRootView(view);
        return contentView;
    }


}
