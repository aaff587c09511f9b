/*
 * Renders one row of the home page course list and, in one row only, an ad below the course. bind
 * takes the lesson at the row's position from the course list held by HomeFeedManager and puts a
 * fresh CourseItemView into the course slot. The ad content is hidden on every bind, and only the
 * row at AD_POSITION requests an "E2" ad. When that ad parses and has an image URL, an AdItemView
 * is placed in the ad slot, the content is shown and a show event is tracked; a failed request
 * leaves the ad hidden.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.course;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.CourseItemView;
import com.jalrevo.moerfinance.core.statistics.AdInfo;
import com.jalrevo.moerfinance.core.ad.manager.AdManager;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.course.Lesson;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.homepage.CourseListInfo;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.SizeUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.advertisement.AdItemView;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.List;

public class CourseItemViewHolder extends BaseRecyclerViewViewHolder {
    private FrameLayout courseContainer;
    private FrameLayout adContainer;
    private View adContentView;
    private AdInfo adInfo;
    /**
     * Zero-based row index whose bind requests the ad; the course in that row is passed the number
     * 3, because CourseItemView gets pos + 1.
     */
    private static final int AD_POSITION = 2;

    public CourseItemViewHolder(Context context, View itemView) {
        super(context, itemView);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.course_ad_item, null);
        // The inflated layout replaces whatever the base holder's container held, so the row shows
        // only this course-and-ad layout.
        container.removeAllViews();
        container.addView(contentView);
        courseContainer = (FrameLayout) contentView.findViewById(R.id.course);
        adContainer = (FrameLayout) contentView.findViewById(R.id.ad);
        adContentView = contentView.findViewById(R.id.ad_content);
    }

    @Override
    public void bind(Context context, int pos) {
        final CourseListInfo courseListInfo = HomeFeedManager.getInstance().getCourseList();
        if (courseListInfo != null) {
            final List<Lesson> lessonList = courseListInfo.getLessons();
            // Every row clears first, so a rebound row holds one course view.
            courseContainer.removeAllViews();
            Lesson lesson = lessonList.get(pos);
            // CourseItemView receives the one-based number pos + 1, so row 0 passes 1.
            CourseItemView courseItemView = new CourseItemView(getContext(), lesson, pos + 1);
            courseContainer.addView(courseItemView.getView());
        }
        // Holders are reused, so a row that showed an ad and is later rebound to another position
        // must be hidden again here.
        adContentView.setVisibility(View.GONE);
        if (pos == AD_POSITION) {
            loadAd();
        }
    }

    private void loadAd() {
        // The requested size is the same scaled 75 by 12 pair that AdItemView applies to its
        // image.
        Pair<Integer, Integer> sizePair = SizeUtils.getScaledSize(75, 12);
        AdManager.getInstance().requestAd("E2", sizePair.first, sizePair.second, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> t) {
                try {
                    adInfo = AdManager.getInstance().parseAd(t.result.toString());
                    // Without a parsed ad or with an empty image URL nothing is added, and the
                    // content stays hidden as bind left it.
                    if (adInfo != null && !StringUtils.isEmpty(adInfo.getImageUrl())) {
                        AdItemView adItemView = new AdItemView(getContext(), adInfo.getLinkUrl(), adInfo.getImageUrl(), EventIds.COURSE_AD_CLICK);
                        // adContainer is cleared first, so the slot holds one ad view.
                        adContainer.removeAllViews();
                        adContainer.addView(adItemView.view);
                        adContentView.setVisibility(View.VISIBLE);
                        EventTracker.onEvent(getContext(), EventIds.COURSE_AD_SHOW);
                    }
                } catch (MoerException e) {
                    // 广告解析失败时不展示广告
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
            }
        });
    }
}
