// Stand-in for GSYVideoPlayer's player base com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
// (not served by Maven Central). A plain FrameLayout that inflates the subclass's layout, finds its
// parts by id name (start, thumb, layout_top, layout_bottom, loading, progress, current, total,
// fullscreen, title, back, bottom_progressbar, lock_screen, surface_container), keeps the url and
// title it is given, and plays through the platform VideoView.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.Timer;

/**
 * Plays through a platform VideoView that each player creates for itself; the library routes
 * playback through its shared video manager and player kernels. No caching is done here, so the
 * cacheWithPlay flag given to setUp is only stored.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements View.OnClickListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    /**
     * This stub never sets the buffering state, because its VideoView listeners report only
     * prepared, completion and error; the library enters this state while the stream buffers.
     */
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mThumbPlay;
    protected boolean mHideKey = true;
    protected boolean mShowVKey;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mTouchingProgressBar;
    protected boolean mShowPauseCover;
    protected int mEnlargeImageRes = -1;
    protected int mShrinkImageRes = -1;
    protected Timer mDismissControlViewTimer;

    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected View mFullscreenButton;
    protected TextView mTitleTextView;
    protected View mBackButton;
    protected ImageView mLockScreen;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mTextureViewContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;

    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    private VideoView videoView;
    private GSYBaseVideoPlayer fullscreenPlayer;
    private GSYBaseVideoPlayer smallPlayer;
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING && videoView != null) {
                setTextAndProgress(videoView.getBufferPercentage());
                postDelayed(this, 500);
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        int layout = getLayoutId();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
        mStartButton = find("start");
        mLoadingProgressBar = find("loading");
        mFullscreenButton = find("fullscreen");
        mTitleTextView = find("title");
        mBackButton = find("back");
        mLockScreen = find("lock_screen");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        mTextureViewContainer = find("surface_container");
        mThumbImageViewLayout = find("thumb");
        mProgressBar = find("progress");
        mBottomProgressBar = find("bottom_progressbar");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        if (mStartButton != null) mStartButton.setOnClickListener(this);
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setOnClickListener(this);
        if (mTitleTextView == null) mTitleTextView = new TextView(context);
        if (mFullscreenButton == null) mFullscreenButton = new ImageView(context);
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = false;
                    if (videoView != null && getDuration() > 0) {
                        videoView.seekTo(seekBar.getProgress() * getDuration() / 100);
                    }
                }
            });
        }
        setOnClickListener(v -> onClickUiToggle());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        mCurrentState = CURRENT_STATE_NORMAL;
        if (mTitleTextView != null && title != null) mTitleTextView.setText(title);
        return true;
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public Context getActivityContext() {
        return CommonUtil.scanForActivity(getContext());
    }

    /**
     * Builds a new bridge over this player's own VideoView on each call; the library returns its
     * shared video manager instead.
     */
    public GSYVideoViewBridge getGSYVideoManager() {
        return () -> videoView == null ? 0 : videoView.getBufferPercentage();
    }

    public int getCurrentPositionWhenPlaying() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView == null ? 0 : Math.max(0, videoView.getDuration());
    }

    /**
     * Always false in this stub, so no mobile-network prompt is ever shown; the library checks
     * whether the device is on Wi-Fi and whether the source is a local file.
     */
    protected boolean isShowNetConfirm() {
        return false;
    }

    /**
     * Starts playback straight away in this stub; the library's standard player first shows a
     * dialog asking whether to play over mobile data.
     */
    protected void showWifiDialog() {
        startPlayLogic();
    }

    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }
        if (videoView == null) {
            videoView = new VideoView(getContext());
            ViewGroup container = mTextureViewContainer != null ? mTextureViewContainer : this;
            container.addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoView.setOnPreparedListener(mp -> {
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
            });
            videoView.setOnCompletionListener(mp -> {
                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
            });
            videoView.setOnErrorListener((mp, what, extra) -> {
                setStateAndUi(CURRENT_STATE_ERROR);
                return true;
            });
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        videoView.setVideoPath(mUrl);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                    || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                startPlayLogic();
            } else if (mCurrentState == CURRENT_STATE_PLAYING) {
                onVideoPause();
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
                    else mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                }
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                onVideoResume();
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
                    else mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                }
            }
        } else if (v == mThumbImageViewLayout && mThumbPlay && mCurrentState == CURRENT_STATE_NORMAL) {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        if (videoView != null && mCurrentState == CURRENT_STATE_PLAYING) {
            videoView.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (videoView != null && mCurrentState == CURRENT_STATE_PAUSE) {
            videoView.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(progressTicker);
        switch (state) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                post(progressTicker);
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                changeUiToNormal();
                break;
        }
        updateStartImage();
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void setSecondaryProgress(int secProgress) {
        if (mProgressBar != null && secProgress != 0) mProgressBar.setSecondaryProgress(secProgress);
        if (mBottomProgressBar != null && secProgress != 0) mBottomProgressBar.setSecondaryProgress(secProgress);
    }

    protected void setTextAndProgress(int secProgress) {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = duration == 0 ? 0 : position * 100 / duration;
        if (mProgressBar != null && !mTouchingProgressBar) mProgressBar.setProgress(progress);
        setSecondaryProgress(secProgress);
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
        if (mGSYVideoProgressListener != null) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, position, duration);
        }
    }

    protected void onClickUiToggle() {
        if (mBottomContainer == null) {
            return;
        }
        if (mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
        } else {
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
            startDismissControlViewTimer();
        }
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    /**
     * Empty here, so the controls stay visible until they are tapped away; the library schedules a
     * timer that hides them after a short delay.
     */
    protected void startDismissControlViewTimer() {
    }

    protected void cancelDismissControlViewTimer() {
        if (mDismissControlViewTimer != null) {
            mDismissControlViewTimer.cancel();
            mDismissControlViewTimer = null;
        }
    }

    protected abstract void updateStartImage();

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    /**
     * Shows a full-screen copy of this player (same class, built with the (Context, Boolean)
     * constructor) over the activity's content, continuing from the current position.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar flags are ignored, and no system bars are hidden. The
        // library carries on with the running playback, while here the copy opens its own
        // VideoView and seeks to the saved position.
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return null;
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (Exception e) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mGSYVideoProgressListener = mGSYVideoProgressListener;
        full.mThumbPlay = mThumbPlay;
        full.smallPlayer = this;
        full.setUp(mUrl, mCache, mTitle);
        fullscreenPlayer = full;
        boolean wasPlaying = mCurrentState == CURRENT_STATE_PLAYING;
        final int position = getCurrentPositionWhenPlaying();
        onVideoPause();
        if (wasPlaying) {
            full.startPlayLogic();
            if (full.videoView != null) full.videoView.seekTo(position);
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    /**
     * Removes the full-screen copy (whether called on it or on the player it was opened from).
     */
    protected void clearFullscreenLayout() {
        GSYBaseVideoPlayer full = mIfCurrentIsFullscreen ? this : fullscreenPlayer;
        if (full == null) {
            return;
        }
        full.removeCallbacks(full.progressTicker);
        if (full.videoView != null) full.videoView.stopPlayback();
        if (full.getParent() instanceof ViewGroup) {
            ((ViewGroup) full.getParent()).removeView(full);
        }
        GSYBaseVideoPlayer small = full.smallPlayer;
        if (small != null) {
            small.fullscreenPlayer = null;
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, small);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressTicker);
        cancelDismissControlViewTimer();
        super.onDetachedFromWindow();
    }
}
