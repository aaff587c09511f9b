/*
 * Fills a salon sign-up block with the suitable-audience text, the purchase notes and one row per
 * lesson. bind casts the item to SalonInfo for the two texts and rebuilds the lesson list from
 * scratch on each call.
 */
package com.jalrevo.moerfinance.college.salon.subblock;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.subblock.BaseCollegeViewHolder;
import com.jalrevo.moerfinance.core.college.ArticleInfo;
import com.jalrevo.moerfinance.core.college.Lesson;
import com.jalrevo.moerfinance.core.college.SalonInfo;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.List;

/**
 * @Description: 沙龙报名 适合人群、购买须知及全部课程
 *
 */
public class WelfareViewHolder extends BaseCollegeViewHolder {

    /**
     * 适合人群textView
     */
    private TextView peopleSuitableView;

    /**
     * 购买须知textView
     */
    private TextView purchaseNotesView;

    /**
     * 全部课程Container
     */
    private LinearLayout allClassContainer;

    public WelfareViewHolder(Context context, View itemView) {
        super(context, itemView);
        if(peopleSuitableView == null){
            peopleSuitableView = (TextView)itemView.findViewById(R.id.people_suitable);
            purchaseNotesView = (TextView)itemView.findViewById(R.id.purchase_notes);
            allClassContainer = (LinearLayout)itemView.findViewById(R.id.all_class_container);
        }
    }

    @Override
    public void bind(ArticleInfo articleInfo) {
        // For a null item all three views keep their earlier content.
        if(articleInfo != null) {
            peopleSuitableView.setText(((SalonInfo)articleInfo).getPeopleSuitable());
            purchaseNotesView.setText(((SalonInfo)articleInfo).getPurchaseNotes());

            // Clearing the container first stops a recycled holder from piling rows from earlier
            // items onto the new ones.
            allClassContainer.removeAllViews();
            List<Lesson> lessons = articleInfo.getLessons();
            if(lessons != null){
                // Each lesson adds two children, a title TextView and a spacer 20dp high. Three
                // lessons therefore give six children.
                for(Lesson lesson : lessons){

                    TextView courseTitle = new TextView(getContext());
                    courseTitle.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color6));
                    // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX and
                    // not scaled a second time.
                    courseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.text_14));
                    courseTitle.setText(lesson.getTitle());
                    allClassContainer.addView(courseTitle);
                    View view = new View(getContext());
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(20.0F)));
                    allClassContainer.addView(view);
                }
            }
        }
    }
}
