/*
 * Shows the salon banner image in the college list. bind treats the ArticleInfo as a SalonInfo and
 * loads its image URL into the holder's image view through ImageLoadUtils.
 */
package com.jalrevo.moerfinance.college.salon.subblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.college.subblock.BaseCollegeViewHolder;
import com.jalrevo.moerfinance.core.college.ArticleInfo;
import com.jalrevo.moerfinance.core.college.SalonInfo;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;

/**
 * @Description: 沙龙顶部banner ViewHolder。
 *
 */
public class TopBannerViewHolder extends BaseCollegeViewHolder {

    /**
     * banner
     */
    private ImageView bannerImage ;

    public TopBannerViewHolder(Context context, View itemView) {
        super(context, itemView);
        if(bannerImage == null){
            // The image view is looked up once per holder and reused on every bind.
            bannerImage = (ImageView) itemView.findViewById(R.id.image);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public void bind(ArticleInfo articleInfo) {
        // A null item leaves the banner that was bound before in place.
        if(articleInfo != null) {
            ImageLoadUtils.displayBanner(((SalonInfo)articleInfo).getImageUrl(),bannerImage);
        }
    }
}
