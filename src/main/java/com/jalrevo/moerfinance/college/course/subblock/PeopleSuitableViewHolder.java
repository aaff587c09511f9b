/*
 * Renders one of three text sections of a course from the same layout, chosen by the type given at
 * construction: 2 for the introduction, 4 for suitable people and 5 for purchase notes. The
 * constructor sets the heading text and icon once, and bindData only fills the content text for
 * that type.
 */
package com.jalrevo.moerfinance.college.course.subblock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.college.subblock.BaseCollegeViewHolder;
import com.jalrevo.moerfinance.core.college.CollegeInfo;
import com.jalrevo.moerfinance.core.college.Course;
import com.jalrevo.pay.R;

/**
 * 课程详情，适合人群
 */

public class PeopleSuitableViewHolder extends BaseCollegeViewHolder {
    private View rootView;
    private int type;

    public PeopleSuitableViewHolder(Context context, View itemView, int type) {
        super(context, itemView);
        this.type = type;
        this.rootView = itemView;
        switch (type) {
            case 2:
                ((TextView) itemView.findViewById(com.caibuluo.app.R.id.course_type)).setText(R.string
                        .course_introduction);
                setIcon(((TextView) itemView.findViewById(com.caibuluo.app.R.id.course_type)), com.caibuluo.app.R.drawable
                        .course_introduction_icon);
                break;
            case 4:
                ((TextView) itemView.findViewById(com.caibuluo.app.R.id.course_type)).setText(R.string.people_suitable);
                setIcon(((TextView) itemView.findViewById(com.caibuluo.app.R.id.course_type)), com.caibuluo.app.R.drawable.tutorial_introduction_commened_user);
                break;
            case 5:
                ((TextView) itemView.findViewById(com.caibuluo.app.R.id.course_type)).setText(R.string.purchase_notes);
                setIcon(((TextView) itemView.findViewById(com.caibuluo.app.R.id.course_type)), com.caibuluo.app.R.drawable.tutorial_introduction_purchase_note);
                break;
            default:
                break;
        }

    }

    /**
     * setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
     * size first; the icon goes to the left of the heading.
     */
    private void setIcon(TextView textView, int ivNum) {
        Drawable drawableTop = getContext().getResources().getDrawable(ivNum);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(),
                drawableTop.getMinimumHeight());
        textView.setCompoundDrawables(drawableTop, null, null, null);
    }

    @Override
    public void bindData(CollegeInfo article) {
        // Types 4 and 5 cast the article to Course and need one, while type 2 reads only
        // CollegeInfo. Any other type or a null article leaves the view unchanged.
        if (article != null) {
            switch (type) {
                case 2:
                    ((TextView) rootView.findViewById(com.jalrevo.lib.R.id.content)).setText(article.getIntroduction());
                    break;
                case 4:
                    ((TextView) rootView.findViewById(com.jalrevo.lib.R.id.content)).setText(((Course) article)
                            .getSuitablePeople());
                    break;
                case 5:
                    ((TextView) rootView.findViewById(com.jalrevo.lib.R.id.content)).setText(((Course) article)
                            .getPurchaseNotes());
                    break;
                default:
                    break;
            }

        }
    }
}
