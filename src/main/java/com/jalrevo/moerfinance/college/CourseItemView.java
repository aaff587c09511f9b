/*
 * Builds and binds one list item for a lesson: the constructor inflates the item layout, looks up
 * its views and binds the Lesson right away. Binding shows the cover, the price or free label, the
 * discount, area, state and author. It also switches between a course area and a time line by
 * type, and tags the title for course and camp types. A one-shot pre-draw listener sizes the
 * digest to the title's line count. Taps on the item record events and open the salon, course or
 * camp detail screen that matches the lesson type. showFollowers can later swap the price area for
 * a follower count.
 */
package com.jalrevo.moerfinance.college;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.course.CourseDetailActivity;
import com.jalrevo.moerfinance.college.salon.SalonDetailActivity;
import com.jalrevo.moerfinance.college.tutorial.introduction.TutorialCampIntroductionActivity;
import com.jalrevo.moerfinance.core.college.Lesson;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

public class CourseItemView {
    /**
     * Lesson type codes compared against data.getType(); bind also tests the literals "1" and "2"
     * directly with the same meanings.
     */
    private static final String TYPE_SALON = "1";
    private static final String TYPE_COURSE = "2";
    private static final String TYPE_CAMP = "3";

    private Context context;
    private Lesson data;
    private View view;

    private View courseArea;
    private View courseTimeContainer;
    private ImageView image;
    private ImageView videoStop;
    private TextView discount;
    private TextView area;
    private TextView state;
    private TextView title;
    private TextView digest;
    private TextView price;
    private TextView discountPrice;
    private TextView userName;
    private TextView free;
    private TextView courseTime;
    private View videoAlpha;

    private View followerContainer;
    private TextView followerCount;
    private View priceArea;
    /**
     * Set by the owner; it only adds an extra tracking event when the item is tapped.
     */
    private boolean selected;

    public CourseItemView(Context context, Lesson data, int position) {
        this.context = context;
        this.data = data;
        this.view = View.inflate(context, R.layout.course_item, null);
        // The first item in a list drops its padding.
        if (position == 0) {
            view.setPadding(0, 0, 0, 0);
        }
        courseArea = view.findViewById(R.id.course_area);
        courseTimeContainer = view.findViewById(R.id.course_time_container);
        image = (ImageView) view.findViewById(com.jalrevo.lib.R.id.image);
        videoStop = (ImageView) view.findViewById(R.id.video_stop);
        discount = (TextView) view.findViewById(R.id.discount);
        area = (TextView) view.findViewById(R.id.area);
        state = (TextView) view.findViewById(R.id.state);
        title = (TextView) view.findViewById(androidx.room.R.id.title);
        digest = (TextView) view.findViewById(R.id.digest);
        price = (TextView) view.findViewById(R.id.price);
        discountPrice = (TextView) view.findViewById(R.id.discount_price);
        userName = (TextView) view.findViewById(R.id.user_name);
        free = (TextView) view.findViewById(R.id.free);
        courseTime = (TextView) view.findViewById(R.id.course_time);
        videoAlpha = view.findViewById(R.id.video_alpha);
        followerContainer = view.findViewById(R.id.follower_container);
        followerCount = (TextView) view.findViewById(R.id.follower_count);
        priceArea = view.findViewById(R.id.price_area);

        // bind runs inside the constructor. itemClickListener is already assigned by then, because
        // field initializers run before the constructor body.
        bind();
    }

    /**
     * 展示关注数，隐藏价格
     */
    public void showFollowers() {
        priceArea.setVisibility(View.GONE);
        followerContainer.setVisibility(View.VISIBLE);
        followerCount.setText(data.getFollowerCount());
    }

    public View getView() {
        return view;
    }

    public void bind() {
        // Status "1" means free, and the free label replaces both prices; any other status shows
        // the prices.
        bindPriceState("1".equals(data.getStatus()), data.getType());
        ImageLoadUtils.displayWithOptions(data.getCoverUrl(), image, ImageLoadUtils.getSizedOptions(DimenUtils.dpToPx(4.0F)));
        discount.setVisibility(StringUtils.isEmpty(data.getDiscount()) ? View.GONE : View.VISIBLE);
        // The label text is set even when the discount is empty and the view is hidden.
        discount.setText(context.getString(com.jalrevo.pay.R.string.article_discount, data.getDiscount()));
        area.setText(data.getArea());
        state.setText(data.getStateText());
        title.setText(data.getTitle());

        // Falls back to the discount price when the regular price is empty; for example, a price
        // of "" and a discount price of "99" shows "99".
        price.setText(
                StringUtils.isEmpty(data.getPrice()) ?
                data.getDiscountPrice() :
                data.getPrice());
        discountPrice.setText(data.getDiscountPrice());
        discountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        userName.setText(data.getUserName());
        courseTime.setText(context.getString(com.jalrevo.pay.R.string.course, data.getCourseTime()));
        // Type "1" (salon) shows the course area and hides the time line; every other type does
        // the reverse.
        showCourseArea("1".equals(data.getType()));
        // Only type "2" (course) shows the video overlays.
        videoStop.setVisibility("2".equals(data.getType()) ? View.VISIBLE : View.GONE);
        videoAlpha.setVisibility("2".equals(data.getType()) ? View.VISIBLE : View.GONE);

        userName.setOnClickListener(itemClickListener);
        view.setOnClickListener(itemClickListener);
        // Course and camp titles get a tag span that replaces the plain title set above; other
        // types keep the plain text.
        if (TYPE_COURSE.equals(data.getType())) {
            new TitleTagSpanBuilder(context)
                    .setTextView(title)
                    .setText(data.getTitle())
                    .showCourseTag(true)
                    .applyToView();
        } else if (TYPE_CAMP.equals(data.getType())) {
            new TitleTagSpanBuilder(context)
                    .setTextView(title)
                    .setText(data.getTitle())
                    .showCampTag(true)
                    .applyToView();
        } else {
            title.setText(data.getTitle());
        }
        title.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Before layout there is nothing to measure; returning false cancels this draw and
                // keeps the listener registered for the next pass.
                if (title == null || title.getLayout() == null) {
                    return false;
                }
                // A title that wraps, for example onto two lines, limits the digest to two lines;
                // a one-line title allows three.
                digest.setMaxLines(title.getLayout().getLineCount() > 1 ? 2 : 3);
                digest.setEllipsize(TextUtils.TruncateAt.END);
                digest.setText(data.getDigest());
                // Removed after the first measured pass so the digest is sized only once.
                // Returning false skips this frame so that the next one draws with the digest
                // text.
                title.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private void showCourseArea(boolean show) {
        courseArea.setVisibility(show ? View.VISIBLE : View.GONE);
        courseTimeContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void bindPriceState(boolean free, String type) {
        if (free) {
            showFree();
        } else {
            showPrice(type);
        }
    }

    private void showPrice(String type) {
        price.setVisibility(View.VISIBLE);
        // The struck-through discount price appears only when there is a discount value.
        discountPrice.setVisibility(StringUtils.isEmpty(data.getDiscount()) ? View.GONE : View.VISIBLE);
        free.setVisibility(View.GONE);
    }

    private void showFree() {
        free.setCompoundDrawables(null, null, null, null);
        free.setText(com.jalrevo.pay.R.string.free);
        free.setVisibility(View.VISIBLE);
        price.setVisibility(View.GONE);
        discountPrice.setVisibility(View.GONE);
    }

    /**
     * Shared by the root view and the user name, but only a view whose id is item reaches the
     * navigation branch.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item:
                    if (isSelected()) {
                        EventTracker.trackEvent(context, EventIds.SELECTED_COURSE_ITEM_CLICK);
                    }
                    // These events fire for every handled tap, even when the type matches none of
                    // the three codes and no screen opens.
                    EventTracker.trackEvent(context, EventIds.COURSE_ITEM_CLICK);
                    EventTracker.trackEvent(context, EventIds.COURSE_DETAIL_ENTER);
                    Intent intent = null;
                    // Each type opens its own screen with its own extra: the salon id, the course
                    // period id or the camp id.
                    if (TYPE_SALON.equals(data.getType())) {
                        intent = new Intent(context, SalonDetailActivity.class);
                        intent.putExtra("SALON_ID", data.getId());
                    } else if (TYPE_COURSE.equals(data.getType())) {
                        intent = new Intent(context, CourseDetailActivity.class);
                        intent.putExtra("PERIOD_ID", data.getPeriodId());
                    } else if (TYPE_CAMP.equals(data.getType())) {
                        intent = new Intent(context, TutorialCampIntroductionActivity.class);
                        intent.putExtra("camp_id", data.getId());
                    }
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    };

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
