/*
 * A video player view built on the library's standard player. It adds its own top bar, a separate
 * play icon, a rotating loading indicator and its own timer for hiding the controls. init wires
 * the click handlers and a library callback whose hooks show or hide the play icon and set or
 * clear the window's fullscreen flag as playback starts, pauses, resumes, completes or changes
 * screen mode. The fullscreen copy returned by startWindowFullscreen is kept in fullscreenVideo,
 * so a pause in fullscreen restarts that copy's hide timer. Hiding always goes through
 * scheduleDismissTimer, which cancels any pending Timer and HideTask before it schedules a new
 * one.
 */
package com.jalrevo.moerfinance.college.video;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Timer;
import java.util.TimerTask;

import moe.codeest.enviews.ENDownloadView;
import moe.codeest.enviews.ENPlayView;

@SuppressLint({"ClickableViewAccessibility", "ViewConstructor"})
public class CustomVideo extends StandardGSYVideoPlayer implements View.OnClickListener {
    // Overlay icon looked up in init; while it is visible, onVideoResume does not resume playback.
    private ImageView playIcon;
    private View topLayout;
    private ObjectAnimator loadingAnimator;
    // Set only when detaching cancels a spinner that was running, so that onAttachedToWindow
    // restarts it; an explicit stopLoadingAnimation leaves it false.
    private boolean loadingRunningOnDetach;
    // Player instance returned by the base startWindowFullscreen; it stays null until fullscreen
    // has been entered once.
    private CustomVideo fullscreenVideo;
    // The pending hide task, cancelled together with mDismissControlViewTimer.
    protected HideTask hideTask;
    // Milliseconds before the controls hide: 5000, or 5 s.
    private static final int dismissDelay = 5000;
    // Optional listener that onPrepared notifies.
    private VideoCallback callback;
    @Override
    public int getLayoutId(){
        return R.layout.custom_video;
    }

    @Override
    public int getShrinkImageRes() {
        return -1;
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            // Outside fullscreen these views finish the hosting Activity, and the cast assumes the
            // view's context is one. In fullscreen the case falls through into the play handling
            // below.
            case R.id.back:case R.id.moer_back:case R.id.moer_title:case com.jalrevo.pay.R.id.title:
                if (!mIfCurrentIsFullscreen){
                    ((Activity)getContext()).finish();
                    break;
                }
            // Rewrites the clicked view's id to R.id.start so the base onClick treats it as the
            // start button, then falls through.
            case R.id.custom_play_icon:prepareStartView(view);
            // Playback starts here only when thumb play is enabled and a URL is set; otherwise the
            // method returns without reaching the base class.
            case R.id.thumb:playIcon.setVisibility(GONE);if (!mThumbPlay){return;}
                if (TextUtils.isEmpty(mUrl)){return;}
                // From the idle or completed state, both branches start playback, because
                // showWifiDialog is overridden to call startPlayLogic. The else branch then falls
                // through to default.
                if (mCurrentState==CURRENT_STATE_NORMAL||mCurrentState==CURRENT_STATE_AUTO_COMPLETE){
                    if (isShowNetConfirm()){showWifiDialog();return;}else {
                        startPlayLogic();
                        prepareStartView(view);
                    }

                }
            // Every path that has not returned ends here. An empty URL shows a toast, but the
            // click still goes to the base class, which acts on the view's possibly rewritten id.
            default:if (StringUtils.isEmpty(mUrl)){
                ToastUtils.showToast(getContext().getResources().getString(com.jalrevo.pay.R.string.video_address_is_empty));}
                super.onClick(view);
                break;
        }
    }

    // The id change is permanent, so later clicks on the same view arrive as R.id.start and go
    // straight to the default branch.
    private void prepareStartView(View view){
        view.setId(R.id.start);
        playIcon.setVisibility(GONE);
    }

    public CustomVideo(Context context, Boolean fullFlag){
        super(context, fullFlag);
    }

    public CustomVideo(Context context){
        super(context);
    }

    public CustomVideo(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    @Override
    protected void init(final Context context){
        // Must run first: the views looked up below come from the layout the base init inflates.
        super.init(context);
        topLayout = findViewById(R.id.moer_layout_top);
        playIcon = findViewById(R.id.custom_play_icon);
        findViewById(R.id.moer_back).setOnClickListener(this);
        findViewById(R.id.moer_title).setOnClickListener(this);
        setShowPauseCover(true);
        getTitleTextView().setOnClickListener(this);
        // Opens fullscreen with neither action bar nor status bar.
        getFullscreenButton().setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
                // full screen
                startWindowFullscreen(getContext(), false, false);
            }
        });
        // video listener
        setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack(){
            // Puts the hosting Activity window in fullscreen, shows the title and hides the
            // fullscreen button. It assumes the context passed to init is an Activity.
            @Override
            public void onEnterFullscreen(String s, Object... objects){
                super.onEnterFullscreen(s, objects);
                // 全屏
                ((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getTitleTextView().setText(mTitle);
                // 隐藏全屏按钮
                getFullscreenButton().setVisibility(GONE);
            }

            @Override
            public void onQuitFullscreen(String s, Object... objects){
                // Undoes onEnterFullscreen: it clears the flag, sets the title back to the back
                // label, shows the button and top bar again, and hides the other controls.
                super.onQuitFullscreen(s, objects);
                // 退出全屏
                ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // back
                getTitleTextView().setText(getContext().getResources().getString(R.string.back));
                getFullscreenButton().setVisibility(VISIBLE);
                topLayout.setVisibility(VISIBLE);
                hideAllWidget();

            }

            @Override
            public void onClickStop(String s, Object... objects){
                super.onClickStop(s, objects);
                // A pause shows the play icon and schedules the hide with a delay of 0, so the
                // controls clear almost at once.
                showControlsDelayed(0);

            }

            @Override
            public void onClickResume(String s, Object... objects){
                super.onClickResume(s, objects);
                playIcon.setVisibility(GONE);
            }

            @Override
            public void onClickStopFullscreen(String s, Object... objects){
                super.onClickStopFullscreen(s, objects);
                // 显示控制条
                if (mIfCurrentIsFullscreen){
                    fullscreenVideo.startDismissControlViewTimer();
                    playIcon.setVisibility(VISIBLE);
                }else{
                    showControlsDelayed(dismissDelay);
                }
            }

            @Override
            public void onClickResumeFullscreen(String s, Object... objects){
                super.onClickResumeFullscreen(s, objects);
                playIcon.setVisibility(GONE);
            }

            @Override
            public void onPrepared(String s, Object... objects){
                super.onPrepared(s, objects);
                // Runs on every prepare, including a replay after completion.
                if (callback !=null) {
                    callback.onVideoEvent();
                }
                playIcon.setVisibility(GONE);
                setViewShowState(mStartButton, GONE);
            }

            @Override
            public void onAutoComplete(String s, Object... objects){
                super.onAutoComplete(s, objects);
                // Leaves fullscreen first, so the icon and the hidden controls apply to this
                // inline view.
                if (mIfCurrentIsFullscreen){clearFullscreenLayout();}
                showControlsDelayed(0);
                hideAllWidget();
            }

        });
        playIcon.setOnClickListener(this);
        // The spinner turns once every 800 ms and repeats until stopLoadingAnimation cancels it
        // or the view leaves the window; it starts again when the view is attached again.
        loadingAnimator = ObjectAnimator.ofFloat(mLoadingProgressBar, "rotation", 0f, 359f);
        loadingAnimator.setDuration(800);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setRepeatCount(Animation.INFINITE);
        loadingAnimator.start();
    }

    /** 退出全屏*/
    public void exitFullscreen(){
        // Does nothing when not in fullscreen.
        if (mIfCurrentIsFullscreen){clearFullscreenLayout();}
    }



    // Shows the play icon at once; the delay applies only to hiding the controls through HideTask.
    private void showControlsDelayed(long dismissDelay)  {
        scheduleDismissTimer(dismissDelay);
        playIcon.setVisibility(VISIBLE);
    }

    /**
     * set data source and cover
     */
   public void setUpWithCover(String url, String cover, String title){
        // Sets up the URL without caching. It then inflates a cover layout, loads the image into
        // it and installs it as the thumbnail. The cover's own custom_play_icon is wired to
        // onClick and is a different view from the playIcon field.
        super.setUp(url, false, title);

        @SuppressLint("InflateParams")
        View coverView = LayoutInflater.from(mContext).inflate(R.layout.custom_item_video_cover, null);
        ImageLoadUtils.loadImage(cover, (ImageView) coverView.findViewById(R.id.iv_video_cover));
        setThumbImageView(coverView);
        coverView.findViewById(R.id.custom_play_icon).setOnClickListener(this);
        getTitleTextView().setText(getContext().getResources().getString(R.string.back));
    }

    /**
     * 全屏
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar){
        // The cast assumes the library creates its fullscreen copy as a CustomVideo. The copy
        // starts its own hide timer and hides its top bar. If super returns null, the previously
        // stored fullscreenVideo (or null) is returned instead.
        GSYBaseVideoPlayer goyVideo = super.startWindowFullscreen(context, actionBar, statusBar);
        if (goyVideo!=null){
            fullscreenVideo = (CustomVideo)goyVideo;
            fullscreenVideo.startDismissControlViewTimer();
            fullscreenVideo.topLayout.setVisibility(GONE);

        }
        return fullscreenVideo;
    }

    @Override
    public int getEnlargeImageRes(){
        // A value of -1 means no image was set, so the fullscreen icon drawable is used.
        if (mEnlargeImageRes==-1){
            return R.drawable.video_full_screen_icon;
        }
        return mEnlargeImageRes;
    }

    @Override
    protected void updateStartImage(){
        // ENPlayView animates over 500 ms: play only while playing, pause for every other state.
        // An ImageView keeps its current image on error.
        if (mStartButton instanceof ENPlayView){
            ENPlayView enPlayView = (ENPlayView)mStartButton;
            enPlayView.setDuration(500);
            if (mCurrentState==CURRENT_STATE_PLAYING){
                enPlayView.play();
            }else if (mCurrentState==CURRENT_STATE_ERROR){
                enPlayView.pause();
            }else{
                enPlayView.pause();
            }
        }else if (mStartButton instanceof ImageView){
            ImageView imageView = (ImageView)mStartButton;
            if (mCurrentState==CURRENT_STATE_PLAYING){
                imageView.setImageResource(R.drawable.custom_video_click_pause);
            }else if (mCurrentState==CURRENT_STATE_ERROR){
            }else{
                imageView.setImageResource(R.drawable.custom_video_click_play);
            }
        }
    }

    @Override
    public void onVideoResume(){
        // A video the user paused (play icon visible) stays paused when the host resumes.
        if (playIcon.getVisibility()!=VISIBLE){super.onVideoResume();}
    }

    @Override
    public void onVideoPause(){
        super.onVideoPause();
    }

    public void stopLoadingAnimation(){
        // Because the animator is no longer started, a later detach does not set
        // loadingRunningOnDetach and the spinner stays stopped after reattach.
        loadingAnimator.cancel();
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        if (loadingAnimator!=null&&loadingRunningOnDetach){
            loadingRunningOnDetach=false;
            loadingAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        // Records that the spinner was running before cancelling it, so the attach path can
        // restart it.
        if (loadingAnimator!=null&&loadingAnimator.isStarted()){
            loadingRunningOnDetach=true;
            loadingAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }


    @Override
    protected void startDismissControlViewTimer(){
        // Replaces the base hide timer with a 5 s HideTask.
        scheduleDismissTimer(dismissDelay);
    }

    protected void scheduleDismissTimer(long time){

        cancelDismissControlViewTimer();
        // A new Timer is created each time because a cancelled java.util.Timer cannot schedule
        // again.
        mDismissControlViewTimer = new Timer();
        hideTask=new HideTask();
        mDismissControlViewTimer.schedule(hideTask,time);
    }

    @Override
    protected void cancelDismissControlViewTimer(){
        // Both the timer and the task are cancelled and nulled, so repeated calls do no harm.
        if (mDismissControlViewTimer!=null){
            mDismissControlViewTimer.cancel();
            mDismissControlViewTimer = null;
        }
        if(hideTask!=null){
            hideTask.cancel();
            hideTask=null;
        }

    }
    // Runs on the Timer thread and posts to the UI thread through the Activity. If there is no
    // activity context, nothing is hidden. In fullscreen it also hides the nav keys when both key
    // flags are set.
    private class HideTask extends TimerTask{
        @Override
        public void run() {
            if (getActivityContext() != null) {
                ((Activity)getActivityContext()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideAllWidget();
                        setViewShowState(mLockScreen, GONE);
                        if (mHideKey && mIfCurrentIsFullscreen && mShowVKey) {
                            CommonUtil.hideNavKey(mContext);
                        }
                    }
                });
            }
        }
    };
    @Override
    protected void showWifiDialog(){
        startPlayLogic();
    }

    public void setVideoCallBack(VideoCallback callBack){
        this.callback=callBack;
    }
     // Implemented by hosts that need to know when a video has been prepared.
     public interface VideoCallback{
        void onVideoEvent();
    }

    @Override
    protected void onClickUiToggle() {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer!=null){
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToClear();
                } else {
                    changeUiToPreparingShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer!=null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer!=null){
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPauseClear();
                } else {
                    changeUiToPauseShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (this.mBottomContainer!=null) {

                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToCompleteClear();
                } else {

                    changeUiToCompleteShow();
                    // Only the completed state schedules a 5 s hide when the controls are shown by
                    // a tap.
                    scheduleDismissTimer(dismissDelay);
                }
            }
        }else if(mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START){
            if (mBottomContainer!=null) {
                if (this.mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
            }
        }
    }

    /**
     * Hides the controls but keeps the start button and loading view visible.
     */
    protected void changeUiToClear(){
        // Unlike the base clear variants, the start button and loading view stay visible.
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        // Returns the download animation to its initial state.
        if(mLoadingProgressBar instanceof ENDownloadView) ((ENDownloadView) mLoadingProgressBar).reset();
    }

    @Override
    protected void changeUiToPreparingShow(){
        super.changeUiToPreparingShow();
        // Keeps the start button visible while preparing.
        setViewShowState(mStartButton, VISIBLE);
    }
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingClear(){
        // Leaves every other view as it is and only makes sure the start button is visible.
        setViewShowState(mStartButton, VISIBLE);
    }
    @Override
    protected void setTextAndProgress(int secProgress){
        float getPosition = getCurrentPositionWhenPlaying();
        float getDuration = getDuration();
        // Percentage played; a duration of 0 is replaced by 1 to avoid dividing by zero. Example:
        // 30000 ms of 120000 gives 25.
        float progress=getPosition*100/(getDuration==0?1:getDuration);
        float secondaryProgress=secProgress;
        updateProgressUi(progress,secondaryProgress,getPosition,getDuration);
        updateProgressUi(progress,secondaryProgress,getPosition,getDuration);
    }

    protected void updateProgressUi(float progress, float secondaryProgress,float position,float duration){
        // The listener gets integer-truncated values, and only while playing.
        if (mGSYVideoProgressListener!=null&&mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress((int) progress, (int) secondaryProgress,(int)position,(int)duration);
        }
        // Without the progress bar and both time labels, nothing else on screen is updated.
        if (mProgressBar==null||mTotalTimeTextView==null||mCurrentTimeTextView==null){return;}
        if (!mTouchingProgressBar) {
            // 进度在0到1之间时按1显示
            if (progress != 0) mProgressBar.setProgress((progress >= 1) ? (int) progress : 1);
        }
        // 缓冲进度
        secondaryProgress = getGSYVideoManager().getBufferedPercentage() > 0 ? getGSYVideoManager().getBufferedPercentage() : secondaryProgress;
        // The manager's buffered percentage wins when it is positive. Anything above 94 shows as
        // 100; for example 95 becomes 100 and 94 stays 94.
        int bufferedProgress = (int) (secondaryProgress > 94 ? 100 : secondaryProgress);
        setSecondaryProgress(bufferedProgress);

        mTotalTimeTextView.setText(CommonUtil.stringForTime((int) duration));
         // The current time label keeps its previous text until the position is positive.
         if (position > 0) {
        mCurrentTimeTextView.setText(CommonUtil.stringForTime((int) position));
    }
        if (mBottomProgressBar!=null) {
            // Mirrors the main bar: values between 0 and 1 show as 1, and 0 leaves the bar
            // unchanged.
            if (progress!= 0) mBottomProgressBar.setProgress((int) (progress >= 1 ? progress : 1));
            setSecondaryProgress(bufferedProgress);
        }
    }

    @Override
    protected void changeUiToError(){
        // Does not call the base method; it only resets the spinner and refreshes the start image
        // for the error state.
        if(mLoadingProgressBar instanceof ENDownloadView) ((ENDownloadView) mLoadingProgressBar).reset();
        updateStartImage();
    }

}
