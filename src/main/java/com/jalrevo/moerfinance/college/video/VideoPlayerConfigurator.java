/*
 * Sizes a CustomVideo to full screen width at a 16:9 height and sets fixed library options on it.
 * applyLayout is the entry point and calls configurePlayer after setting the size.
 */
package com.jalrevo.moerfinance.college.video;

import android.content.Context;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 视频播放器配置类
 *
 */
public class VideoPlayerConfigurator {

    /**
     * 应用布局配置到视频播放器
     */
    public static void applyLayout(Context context, CustomVideo player) {
        // The layout params must be non-null, so the player must already have them. Example: a
        // width of 1080 gives 1080*9/16 = 607 after integer division.
        ViewGroup.LayoutParams lp = player.getLayoutParams();
        lp.width = DimenUtils.screenWidth;
        lp.height = (lp.width * 9) / 16;
        player.setLayoutParams(lp);

        configurePlayer(context, player);
    }

    /**
     * 配置播放器参数
     */
    private static void configurePlayer(Context context, StandardGSYVideoPlayer player) {
        player.setAutoFullWithSize(true);
        player.setReleaseWhenLossAudio(false);
        player.setShowFullAnimation(false);
        player.setIsTouchWiget(false);
        // This is a static library setting, so it affects every player, not only this one.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);

        // A null context skips only the volume dialog drawable.
        if (context != null) {
            player.setDialogVolumeProgressBar(context.getResources()
                    .getDrawable(R.drawable.custom_video_progress_volum));
        }

        player.setThumbPlay(true);
        player.setRotateWithSystem(false);
    }
}
