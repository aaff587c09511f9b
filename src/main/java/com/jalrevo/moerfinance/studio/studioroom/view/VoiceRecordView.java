/*
 * Shows the voice-recording overlay and turns press, move and release gestures on a record button
 * into start, cancel or send actions. handleTouch is the entry point: a press starts VoiceRecorder
 * and holds a dim-screen wake lock, and dragging more than 30dp above the touched view switches
 * the hint to release-to-cancel. Lifting there cancels; lifting anywhere else stops and reports
 * the duration to the RecordListener passed in. Messages on the handler given to VoiceRecorder
 * update the volume and countdown frames or finish the recording. The listener is dropped after
 * each finish or cancel, so every gesture must supply it again.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.VoiceRecorder;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.studio.studioroom.VoicePlayer;
import com.jalrevo.moerfinance.studio.studioroom.view.chatrow.VoicePlayClickListener;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.lang.ref.WeakReference;

public class VoiceRecordView extends BaseViewGroup {

    /**
     * True while countdown frames are shown. While it is set, a move back below the cancel
     * threshold does not rewrite the hint text.
     */
    private boolean releaseHint = false;

    public boolean isReleaseHint() {
        return releaseHint;
    }

    public void setReleaseHint(boolean releaseHint) {
        this.releaseHint = releaseHint;
    }

    public boolean isCancelling() {
        return cancelling;
    }

    public void setCancelling(boolean cancelling) {
        this.cancelling = cancelling;
    }

    public android.widget.TextView getRecordingHint() {
        return recordingHint;
    }

    /**
     * Set by showReleaseToCancel and cleared at the start of every touch event; while it is set,
     * volume messages do not replace the cancel image.
     */
    private boolean cancelling;

    private VoiceRecorder voiceRecorder;
    private ImageView recorderImage;
    private TextView recordingHint;

    private android.graphics.drawable.Drawable[] recordingFrames;
    private android.graphics.drawable.Drawable[] countdownFrames;

    private PowerManager.WakeLock wakeLock;

    public VoiceRecordView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.voice_tip;
    }

    /**
     * A static handler holding only a weak reference, so pending messages do not keep the view
     * alive; onInit passes it to VoiceRecorder.
     */
    private Handler handler = new RecordHandler(this);

    private static class RecordHandler extends Handler {
        private final WeakReference<VoiceRecordView> owner;

        RecordHandler(VoiceRecordView view) {
            owner = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // The view may already have been collected; a late message is then dropped.
            VoiceRecordView view = owner.get();
            if (view == null) {
                return;
            }
            if (msg.what == 1) {
                view.setReleaseHint(false);
                if (!view.isCancelling()) {
                    // 正常录制阶段.
                    view.showVolumeFrame(msg.arg1);
                }
            } else if (msg.what == 2) {
                view.setReleaseHint(true);
                // arg1 is shifted down by one to index the countdown frames: 10 selects the tenth
                // frame at index 9, 1 selects index 0, and 0 becomes -1, which is clamped to 0.
                view.showCountdownFrame(msg.arg1 - 1);
            } else if (msg.what == 3) {
                // Ends the recording from a message, taking the same path as lifting the finger.
                view.setReleaseHint(false);
                // 录制完毕，发送.
                view.finishRecording();
            }
        }
    }

    /**
     * 停止录音并按录音时长通知监听器.
     */
    private void finishRecording() {
        // Branches are checked in order: 1 or more sends, ERROR_DURATION shows a
        // missing-permission toast, and above 0 but under 1 reports too short. Zero or another
        // negative value reports nothing.
        double duration = stopAndGetDuration();
        if (duration >= 1) {
            if (recordListener != null) {
                recordListener.onRecorded(getFilePath(), (int) duration);
            }
        } else if (duration == VoiceRecorder.ERROR_DURATION) {
            Toast.makeText(getContext(), "没有录音权限", Toast.LENGTH_SHORT).show();
        } else if (duration > 0 && duration < 1) {
            if (recordListener != null) {
                recordListener.onTooShort();
            }
        }
        // Checked separately, so a 60.4 second recording first calls onRecorded with 60 (the int
        // cast truncates) and then onMaxDurationReached.
        if (duration >= 60) {
            // 录音倒计时完成，录音结束.
            if (recordListener != null) {
                recordListener.onMaxDurationReached();
            }
        }
        // Cleared so a second finish or cancel for the same gesture cannot report again.
        recordListener = null;
    }

    public interface RecordListener {
        void onMaxDurationReached();

        void onRecorded(String filePath, int seconds);

        void onTooShort();
    }

    private RecordListener recordListener;

    public void showVolumeFrame(int frameIndex) {
        // Clamps the index into range: with the 14 volume frames, 20 shows index 13 and -3 shows
        // index 0.
        if (frameIndex >= recordingFrames.length) {
            frameIndex = recordingFrames.length - 1;
        } else if (frameIndex < 0) {
            frameIndex = 0;
        }
        recorderImage.setImageDrawable(recordingFrames[frameIndex]);
    }

    public void showCountdownFrame(int frameIndex) {
        if (frameIndex >= countdownFrames.length) {
            frameIndex = countdownFrames.length - 1;
        } else if (frameIndex < 0) {
            frameIndex = 0;
        }
        recorderImage.setImageDrawable(countdownFrames[frameIndex]);
    }

    @Override
    public void onInit() {
        voiceRecorder = new VoiceRecorder(handler);
        recorderImage = (ImageView) getRootView().findViewById(R.id.recorder_image);
        recordingHint = (TextView) getRootView().findViewById(R.id.recording_hint);
        recordingFrames = new android.graphics.drawable.Drawable[]{
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_a),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_b),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_c),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_d),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_e),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_f),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_g),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_h),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_i),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_j),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_k),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_l),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_m),
                getContext().getResources().getDrawable(R.drawable.voice_fasongyuyin_m)};
        countdownFrames = new android.graphics.drawable.Drawable[]{
                getContext().getResources().getDrawable(R.drawable.voice_count_down_one),
                getContext().getResources().getDrawable(R.drawable.voice_count_down_two),
                getContext().getResources().getDrawable(R.drawable.voice_count_down_three),
                getContext().getResources().getDrawable(R.drawable.voice_count_down_four),
                getContext().getResources().getDrawable(R.drawable.voice_count_down_five),
                getContext().getResources().getDrawable(R.drawable.voice_count_down_six),
                getContext().getResources().getDrawable(R.drawable.voice_count_down_seven),
                getContext().getResources().getDrawable(R.drawable.voice_count_down_eight),
                getContext().getResources().getDrawable(R.drawable.voice_count_down_nine),
                getContext().getResources().getDrawable(R.drawable.voice_count_down_ten),
        };
        // A dim-screen wake lock, acquired in startRecording and released whenever recording stops
        // or fails to start.
        wakeLock = ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "VoiceRecorder");
    }

    /**
     * Negative, so cancelling needs the finger more than 30dp above the top of the touched view,
     * not merely anywhere inside it.
     */
    private int cancelThreshold = -DimenUtils.dpToPx(30);

    public boolean handleTouch(View view, MotionEvent event, RecordListener recordListener) {
        // Reset and re-stored on every event, so a move has to re-establish cancelling each time
        // and the latest listener is always the one used.
        setCancelling(false);
        this.recordListener = recordListener;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // 停止正在播放的语音.
                    if (VoicePlayer.playing) {
                        VoicePlayClickListener.currentPlayer.stopPlaying();
                    }
                    view.setPressed(true);
                    // A failure here only un-presses the button; startRecording handles its own
                    // errors, and the event is still consumed.
                    startRecording();
                } catch (Exception e) {
                    view.setPressed(false);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Above the threshold, switch to the cancel prompt; below it, restore the move-up
                // prompt unless countdown is running.
                if (event.getY() < cancelThreshold) {
                    showReleaseToCancel();
                } else {
                    if (!isReleaseHint()) {
                        showMoveUpToCancel();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                // UP and CANCEL share this branch, so a system-cancelled gesture also sends unless
                // the finger was above the threshold.
                if (event.getY() < cancelThreshold) {
                    // 手指移动超过阈值，录音取消.
                    cancelRecording();
                } else {
                    // 抬起手指发送语音.
                    try {
                        finishRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            default:
                // Any other action stops recording without sending.
                cancelRecording();
                return true;
        }
    }

    public void startRecording() {
        // Recording needs mounted external storage; without it nothing is acquired or shown, so
        // there is nothing to undo.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getContext(), "需要SD卡", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            wakeLock.acquire();
            getRootView().setVisibility(View.VISIBLE);
            recordingHint.setText(getContext().getString(com.jalrevo.pay.R.string.move_up_to_cancel));
            recordingHint.setBackgroundColor(Color.TRANSPARENT);
            voiceRecorder.start(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes whatever of the setup had already run before the failure: the wake lock, the
            // recorder and the overlay.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (voiceRecorder != null) {
                voiceRecorder.stop();
            }
            getRootView().setVisibility(View.INVISIBLE);
            Toast.makeText(getContext(), com.jalrevo.pay.R.string.recoding_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void showReleaseToCancel() {
        setCancelling(true);
        recordingHint.setText(getContext().getString(com.jalrevo.pay.R.string.release_to_cancel));
        recordingHint.setBackgroundResource(com.jalrevo.pay.R.color.color1);
        recorderImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.cancel_sending));
    }

    public void showMoveUpToCancel() {
        recordingHint.setText(getContext().getString(com.jalrevo.pay.R.string.move_up_to_cancel));
        recordingHint.setBackgroundColor(Color.TRANSPARENT);
    }

    public void cancelRecording() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            // 仅在录音中时停止录音.
            if (voiceRecorder.isRecording()) {
                voiceRecorder.stop();
            }
            getRootView().setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
        // Dropped so a later finish message from the handler cannot report a cancelled recording.
        recordListener = null;
    }

    public double stopAndGetDuration() {
        // Hides the overlay and releases the wake lock before asking the recorder for the
        // duration.
        getRootView().setVisibility(View.INVISIBLE);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        return voiceRecorder.stopAndGetDuration();
    }

    public String getFilePath() {
        return voiceRecorder.getFilePath();
    }

    public String getFileName() {
        return voiceRecorder.getFileName();
    }

    public boolean isRecording() {
        return voiceRecorder.isRecording();
    }

    @Override
    public void release() {
        cancelRecording();
        super.release();
        // Clears queued handler messages after cancelling, so no late finish or frame update runs
        // once the view is released.
        handler.removeCallbacksAndMessages(null);
    }

}
