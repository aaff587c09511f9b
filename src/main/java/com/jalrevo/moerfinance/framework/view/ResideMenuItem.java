/*
 * A menu row view that inflates the residemenu_item layout into itself and keeps references to its
 * icon, title, subtitle, notification badge, tips images, divider and inner content layout. Every
 * constructor calls initViews first, and the content is then written into those cached child
 * views. The setters and the constructors' content writes only touch the cached fields, so
 * initViews must have run before any of them. Subclasses override initViews and call super to look
 * up extra children from the same inflated tree.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;

/**
 * 左边栏列表项目
 */
public class ResideMenuItem extends LinearLayout {

    /**
     * icon
     */
    protected ImageView icon;

    /**
     * title
     */
    protected TextView title;
    /**
     * 额外标签
     */
    protected ImageView contentTips;
    /**
     * 子标题
     */
    protected TextView subtitle;

    /**
     * notify
     */
    protected TextView notifyText;
    /**
     * 标题旁边的小icon
     */
    protected ImageView tipsIcon;
    /**
     * 下划线（分割线）
     */
    protected View divider;
    /**
     * 内容布局
     */
    protected RelativeLayout contentLayout;

    /**
     * Leaves every child with the content the layout defines, so callers fill it later through
     * setIcon or setTitle.
     */
    public ResideMenuItem(Context context) {
        super(context);
        initViews(context);
    }

    public ResideMenuItem(Context context, int icon, int title) {
        super(context);
        initViews(context);
        this.icon.setImageResource(icon);
        // Both icon and title are resource IDs here, and the title ID is resolved to its string
        // before it is set.
        this.title.setText(context.getResources().getString(title));
    }

    public ResideMenuItem(Context context, int icon, int title, int subtitle) {
        super(context);
        initViews(context);
        this.icon.setImageResource(icon);
        this.title.setText(context.getResources().getString(title));
        this.subtitle.setText(context.getResources().getString(subtitle));
    }
    /**
     * @param context
     * @param icon      左边的icon
     * @param title     标题
     * @param titleColor         标题颜色
     * @param subtitle  子标题
     * @param subtitleColor         子标题颜色
     */
    public ResideMenuItem(Context context, int icon, int title, int titleColor, int subtitle, int subtitleColor) {
        super(context);
        initViews(context);
        this.icon.setImageResource(icon);
        this.title.setText(context.getResources().getString(title));
        this.subtitle.setText(context.getResources().getString(subtitle));
        // A color argument of 0 keeps the layout's default color. Any other value is read as a
        // color resource ID through getColor.
        if(titleColor!=0) {
            this.title.setTextColor(context.getResources().getColor(titleColor));
        }
        if(subtitleColor!=0) {
            this.subtitle.setTextColor(context.getResources().getColor(subtitleColor));
        }
    }

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        initViews(context);
        this.icon.setImageResource(icon);
        this.title.setText(title);
    }

    /**
     * The text is always updated, but the badge is shown only for counts above zero. For example,
     * 3 shows "3", while 0 or -1 hides it with GONE so it takes no space.
     */
    public void setNotiftyCount(int count) {
        this.notifyText.setText(String.valueOf(count));
        this.notifyText.setVisibility(count>0?VISIBLE:GONE);
    }

    /**
     * rightMaragin is a dimension resource ID, and its pixel value becomes the image's left
     * padding rather than a margin. The image is made visible on every call.
     */
    public void setContentTips(int tipsIcon, int rightMaragin) {
        contentTips.setImageResource(tipsIcon);
        contentTips.setPadding((int)getContext().getResources().getDimension(rightMaragin),0,0,0);
        contentTips.setVisibility(VISIBLE);
    }

    /**
     * 设置标题右边的小icon的可见性
     */
    public void setTipsIconVisibility(int visibility) {
        this.tipsIcon.setVisibility(visibility);
    }

    protected void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of this item, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.residemenu_item, this);
        icon = (ImageView) findViewById(R.id.iv_icon);
        // The IDs come from several packages' R classes, but all are looked up in the one tree
        // inflated above.
        title = (TextView) findViewById(com.jalrevo.lib.R.id.content);
        contentTips = (ImageView) findViewById(R.id.content_tips);
        subtitle = (TextView) findViewById(R.id.tv_title2);
        notifyText = (TextView) findViewById(R.id.tv_icon);
        tipsIcon = (ImageView) findViewById(R.id.tips_icon);
        divider = findViewById(com.jalrevo.pay.R.id.divider);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
    }

    public void setIcon(int icon){
        this.icon.setImageResource(icon);
    }

    /**
     * This overload treats the int as a string resource ID, not as text to show.
     */
    public void setTitle(int title){
        this.title.setText(title);
    }

    public void setTitle(String title){
        this.title.setText(title);
    }

    /**
     * 显示下划线（分割线）
     */
    public void showDivider() {
        // Visibility changes only when the divider is hidden, so calling this on a visible divider
        // does nothing.
        if (divider.getVisibility() == View.INVISIBLE || divider.getVisibility() == View.GONE) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏下划线（分割线）
     */
    public void hideDivider(){
        // GONE frees the divider's layout space. A divider that is already INVISIBLE is left as it
        // is.
        if (divider.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the inner layout so callers can add views to it or restyle it directly.
     */
    public RelativeLayout getContentLayout() {
        return contentLayout;
    }
}
