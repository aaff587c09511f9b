/*
 * Shows a recorded video for review and turns the user's taps into presenter calls. When the
 * presenter's resume check accepts the recording, it calls playVideo, which sets a frame from near
 * the start as the cover, loads the file into the VideoView and arms the play icon. The cover
 * stays until the player reports that rendering has started, and the play icon comes back when
 * playback completes. Exit finishes the host activity, re-record swaps a new recording page into
 * R.id.fl_camera, and confirm passes the decision to the presenter.
 */
package cn.com.solrinix.kaihu.fragment.previewvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.BaseFragment;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPage;
import cn.com.solrinix.sdk.kaihu.R;

/**
 * 预览视频Fragment
 */

public class PreviewVideoFragment<T extends PreviewVideoPresenter> extends BaseFragment<T>
        implements View.OnClickListener, PreviewVideoView<T>
{
    private TextView exitText; // 退出录制按钮
    private TextView restartText; // 重录按钮
    private VideoView videoView; // 视频展示试图
    private ImageView playImage;  // 播放按钮,用于点击播放视频
    private TextView confirmText; // 确定按钮
    private ImageView coverImage; // 视频封面图
    private LinearLayout choosePage;  //点击播放与重录页面
    private View rootView;  // 根View 用于生成View及获取子View
    private TextView statusText;
    private MediaPlayer mediaPlayer;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.ax_fragment_previewvideo, null);
        choosePage = (LinearLayout) rootView.findViewById(R.id.choosePage);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        confirmText = (TextView) rootView.findViewById(R.id.confirm);
        restartText = (TextView) rootView.findViewById(R.id.restrat_tv);
        confirmText.setOnClickListener(confirmClickListener);
        // The completion listener reads playImage only when playback ends, so registering it
        // before playImage is looked up below is fine.
        setupCompletionListener();
        playImage = (ImageView) rootView.findViewById(R.id.playId);
        exitText = (TextView) rootView.findViewById(R.id.exit_vidio_tv);
        exitText.setOnClickListener(this);
        restartText.setOnClickListener(this);
        coverImage = (ImageView) rootView.findViewById(R.id.suoleiimg);
        return rootView;
    }
    
    /**
     * 注册视频播放完成事件,重新设置播放图标
     */
    private void setupCompletionListener()
    {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // 当播放完成也就是播放时间到最后的时候，播放图标重新设置显示
                playImage.setVisibility(View.VISIBLE);
            }
        });
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Playback is only paused here, never released; on return, the presenter's resume check
        // runs again and may reload the video.
        videoView.pause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // The presenter's onResume rechecks the recording on every resume, so coming back to this
        // page can replay the video or move on to a recording page.
        presenter.onResume();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        presenter.onStop();
    }
    
    @Override
    public void playVideo(String path)
    {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        // The time is in microseconds, so 1 with OPTION_CLOSEST_SYNC picks the sync frame nearest
        // the start; if no frame can be read, bm is null and the cover is cleared.
        Bitmap bm = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        coverImage.setImageBitmap(bm);    //设置本地截图为封面
        try {
            media.release();
        } catch (java.io.IOException e) {
            // release on newer platforms declares IOException; the cover is already taken
        }
        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            
            @Override
            public void onPrepared(MediaPlayer play)
            {
                
                // The info listener is attached to the prepared player because rendering-start
                // events come from it and not from the VideoView.
                play.setOnInfoListener(new MediaPlayer.OnInfoListener()
                {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra)
                    {
                        // Hiding the cover only once the first frame is drawn keeps the screen
                        // from going blank between start() and the first rendered frame; true
                        // marks this event as handled.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                        {
                            coverImage.setVisibility(View.GONE); //隐藏封面图
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        // After a completed playback, start() plays the video again from the beginning, so the
        // icon shown by the completion listener works as a replay button.
        playImage.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            { // 点击视频播放按钮之后
                videoView.start(); // 视频开始播放
                playImage.setVisibility(View.GONE); // 将播放图标设为隐藏
            }
        });
        videoView.requestFocus();
    }
    
    @Override
    public void showToast(String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        
    }
    
    @Override
    public void pauseVideo()
    {
        videoView.pause();
    }
    
    @Override
    public TextView getRestartView()
    {
        return restartText;
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the exit and re-record buttons use this listener, so any other id does nothing.
        int id = v.getId();
        if (id == R.id.exit_vidio_tv)
        {
            getActivity().finish();
        }
        else if (id == R.id.restrat_tv)
        {
            // The presenter builds the new recording page from its own data, and replacing it into
            // fl_camera takes the place of this preview page.
            FragmentPage recordVideoFragment = presenter.createRecordFragment();
            presenter.replaceFragment(R.id.fl_camera, recordVideoFragment);
        }
    }
    
    /**
     * Field initializers run when the fragment is constructed, so this listener already exists
     * when onCreateView attaches it.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            presenter.confirmVideo();
        }
    };
}
