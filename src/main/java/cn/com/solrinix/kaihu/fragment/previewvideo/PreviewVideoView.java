package cn.com.solrinix.kaihu.fragment.previewvideo;

import android.widget.TextView;

/**
 * The video preview page as its presenter drives it.
 */
public interface PreviewVideoView<T> {

    void playVideo(String path);

    void showToast(String msg);

    void pauseVideo();

    TextView getRestartView();
}
