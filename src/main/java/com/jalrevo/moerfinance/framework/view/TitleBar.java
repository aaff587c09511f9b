/*
 * Title bar that binds to a layout already in the page instead of inflating its own. Setting the
 * root view, directly or through attach or setParentView, looks up the left, title and right parts
 * and gives the two side containers the shared click listener. setBarContent and setBarResources
 * fill text and icons and hide sides that have neither, and a title click goes to a
 * StatusListener. The remaining public methods are other names that forward to onAttach,
 * setRootView, setBarResources or setBarContentSimple.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.api.alarm.StatusListener;

/**
 * 创建标题栏的通用页面
 */
public class TitleBar extends BaseViewGroup implements View.OnClickListener {

    private TextView leftText;
    private ImageView leftIcon;
    /**
     * leftView and rightView are the tap targets for each side; the text and icon inside them only
     * show content.
     */
    private View leftView;
    private TextView titleView;
    private TextView rightText;
    private ImageView rightIcon;
    private ImageView rightSecondIcon;
    private View rightView;
    private View divider;
    /**
     * Called with onRefresh when the title is tapped; the title gets this bar as its listener only
     * when title text is set.
     */
    private StatusListener titleClickListener;

    public TitleBar(Context context) {
        super(context);
    }

    /**
     * The bar's parts are looked up as soon as its root view is set, so a page may set the
     * content before or without onAttach (or any of its other names).
     */
    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        bindViews();
    }

    /** The bar has no layout of its own: the view given is the bar's layout in the page. */
    @Override
    public void setParentView(android.view.ViewGroup parentView) {
        setRootView(parentView);
    }

    /** As attach(View): the view given is the bar's layout in the page, nothing is inflated. */
    @Override
    public void attach(android.view.ViewGroup parent) {
        setRootView(parent);
    }

    /** Looks up the bar's parts in the root view and sets the click listener on them. */
    protected void bindViews() {
        leftView = getRootView().findViewById(R.id.left);
        rightView = getRootView().findViewById(R.id.right);

        leftText = (TextView) getRootView().findViewById(R.id.left_text);
        leftIcon = (ImageView) getRootView().findViewById(R.id.left_icon);
        titleView = (TextView) getRootView().findViewById(R.id.title);
        rightText = (TextView) getRootView().findViewById(R.id.right_text);
        rightIcon = (ImageView) getRootView().findViewById(R.id.right_icon);
        rightSecondIcon = (ImageView) getRootView().findViewById(R.id.right_second_icon);
        divider = getRootView().findViewById(R.id.divider);
        bindClickListener();
    }

    /**
     * Needs bindViews to have run, because leftView and rightView are used without null checks;
     * the second right icon is optional in the layout.
     */
    protected void bindClickListener() {
        leftView.setOnClickListener(getClickListener());
        rightView.setOnClickListener(getClickListener());
        if (rightSecondIcon != null) {
            rightSecondIcon.setOnClickListener(getClickListener());
        }
    }

    /** The listener reaches the parts whether it is set before or after the root view. */
    @Override
    public void setClickListener(View.OnClickListener listener) {
        super.setClickListener(listener);
        // A null leftView means the parts are not bound yet; bindViews will apply the listener
        // when the root view arrives.
        if (leftView != null) {
            bindClickListener();
        }
    }

    /**
     * null text hides the text view, while an empty string leaves it visible but blank. A side is
     * hidden only when its text is empty and its image is 0. For example, ("", 0) hides the left
     * side and ("", icon) shows it. The second right icon gets an image but its visibility is
     * never changed.
     */
    public void setBarContent(String leftTextContent, int leftImage, String title,
                              String rightTextContent, int rightImage, int rightSecondImage) {
        if (leftTextContent != null) {
            leftText.setText(leftTextContent);
        }
        // INVISIBLE rather than GONE, so the hidden view keeps its space in the layout.
        leftText.setVisibility(leftTextContent == null ? View.INVISIBLE : View.VISIBLE);
        if (leftImage != 0) {
            leftIcon.setImageResource(leftImage);
        }
        leftIcon.setVisibility(leftImage == 0 ? View.INVISIBLE : View.VISIBLE);
        if (TextUtils.isEmpty(leftTextContent) && leftImage == 0) {
            leftView.setVisibility(View.INVISIBLE);
        } else {
            leftView.setVisibility(View.VISIBLE);
            leftView.setOnClickListener(getClickListener());
        }

        // A null title hides the title, but a non-null one does not make it visible again;
        // setTitleText does that.
        if (title != null) {
            titleView.setText(title);
            titleView.setOnClickListener(this);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }

        if (rightTextContent != null) {
            rightText.setText(rightTextContent);
        }
        rightText.setVisibility(rightTextContent == null ? View.INVISIBLE : View.VISIBLE);
        if (rightImage != 0) {
            rightIcon.setImageResource(rightImage);
        }
        rightIcon.setVisibility(rightImage == 0 ? View.INVISIBLE : View.VISIBLE);
        if (rightSecondImage != 0) {
            rightSecondIcon.setImageResource(rightSecondImage);
        }
        if (TextUtils.isEmpty(rightTextContent) && rightImage == 0) {
            rightView.setVisibility(View.INVISIBLE);
        } else {
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(getClickListener());
        }
    }

    /**
     * Passes 0 as the second right image, so that icon keeps whatever it had.
     */
    public void setBarContentSimple(String leftTextContent, int leftImage, String title,
                                    String rightTextContent, int rightImage) {
        setBarContent(leftTextContent, leftImage, title, rightTextContent, rightImage, 0);
    }

    /**
     * Takes resource ids, with 0 meaning none. On the right only the container's visibility
     * changes; the right text and icon keep their earlier visibility.
     */
    public void setBarResources(int leftText, int leftImage, int title,
                                int rightText, int rightImage) {
        if (leftText != 0) {
            this.leftText.setText(leftText);
        }
        this.leftText.setVisibility(leftText == 0 ? View.INVISIBLE : View.VISIBLE);
        if (leftImage != 0) {
            leftIcon.setImageResource(leftImage);
        }
        leftIcon.setVisibility(leftImage == 0 ? View.INVISIBLE : View.VISIBLE);
        if (leftText == 0 && leftImage == 0) {
            leftView.setVisibility(View.INVISIBLE);
        } else {
            leftView.setVisibility(View.VISIBLE);
            leftView.setOnClickListener(getClickListener());
        }
        if (title != 0) {
            titleView.setText(title);
            titleView.setOnClickListener(this);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        if (rightText != 0) {
            this.rightText.setText(rightText);
        }
        if (rightImage != 0) {
            this.rightIcon.setImageResource(rightImage);
        }
        // The right side hides only when both its text id and its image id are 0.
        if (rightText == 0 && rightImage == 0) {
            rightView.setVisibility(View.INVISIBLE);
        } else {
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(getClickListener());
        }
    }

    /**
     * Arguments are color resource ids; 0 leaves that part's color unchanged.
     */
    public void setTextColors(int left, int title, int right) {
        if (left != 0) {
            leftText.setTextColor(getContext().getResources().getColor(left));
        }
        if (title != 0) {
            titleView.setTextColor(getContext().getResources().getColor(title));
        }
        if (right != 0) {
            rightText.setTextColor(getContext().getResources().getColor(right));
        }
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public View getRightView() {
        return rightView;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    public void showDivider() {
        divider.setVisibility(View.VISIBLE);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void hideTitle() {
        titleView.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes a color value; setBarColorRes takes a color resource id and resolves it.
     */
    public void setBarColor(int resource) {
        getRootView().setBackgroundColor(resource);
    }

    /**
     * The id is resolved through the bar's context.
     */
    public void setBarColorRes(int resource) {
        getRootView().setBackgroundColor(getContext().getResources().getColor(resource));
    }

    /**
     * Only the title uses this bar as its listener; the sides use getClickListener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title) {
            if (titleClickListener != null) {
                titleClickListener.onRefresh();
            }
        }
    }

    public void setOnTitleClickListener(StatusListener myListener) {
        titleClickListener = myListener;
    }

    /**
     * Alpha changes by (scrollY − startYPosition) / maxScroll on each call, added to the current
     * alpha and clamped to 0–1, and only while scrollY ≤ maxScroll. For example, with maxScroll
     * 200, start 0, scrollY 50 and alpha 0.2, the result is 0.45. Calling again at the same scroll
     * raises it again.
     */
    public void updateAlpha(float maxScroll, int screenWidth, int scrollY, int screenHeight, int startYPosition) {
        int y = scrollY - startYPosition;
        float originalAlpha = Math.min(Math.max(0, getRootView().getAlpha()), 1);
        if (scrollY <= maxScroll) {
            getRootView().setAlpha(Math.min(Math.max(0, originalAlpha + y * (1.0f / maxScroll)), 1));
        }
    }

    /**
     * A null or empty title leaves the current text and visibility unchanged.
     */
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    // Other names the callers use for the same steps.

    public void attach(View view) {
        setRootView(view);
    }

    /** Looks up the bar's parts and sets their listeners. */
    public void initialize() {
        onAttach();
    }

    /**
     * Same as initialize.
     */
    public void initView() {
        onAttach();
    }

    /** The bar's initView is its entry point (it runs onAttach), so onInit must not run it again. */
    @Override
    public void initViews() {
    }

    /**
     * setup(), setUp() and create() all call onAttach.
     */
    public void setup() {
        onAttach();
    }

    public void setUp() {
        onAttach();
    }

    public void create() {
        onAttach();
    }

    /**
     * The int overload takes resource ids; the String overload takes texts and leaves the second
     * right icon alone.
     */
    public void setup(int leftText, int leftImage, int title, int rightText, int rightImage) {
        setBarResources(leftText, leftImage, title, rightText, rightImage);
    }

    public void setup(String leftTextContent, int leftImage, String title, String rightTextContent, int rightImage) {
        setBarContentSimple(leftTextContent, leftImage, title, rightTextContent, rightImage);
    }

    /**
     * The bar keeps the context it was made with; callers pass that same page.
     */
    public void setContext(Context context) {
    }

    /**
     * setHost and setActivity leave the bar unchanged.
     */
    public void setHost(android.app.Activity activity) {
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public void setActivity(android.app.Activity activity) {
    }

    /**
     * Same as the matching setup overloads: ids go to setBarResources, texts to
     * setBarContentSimple.
     */
    public void setTitleContent(int leftText, int leftImage, int title, int rightText, int rightImage) {
        setBarResources(leftText, leftImage, title, rightText, rightImage);
    }

    public void setTitleContent(String leftTextContent, int leftImage, String title, String rightTextContent, int rightImage) {
        setBarContentSimple(leftTextContent, leftImage, title, rightTextContent, rightImage);
    }

}
