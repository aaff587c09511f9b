/*
 * Records microphone audio into an AMR narrowband file in the studio voice directory and reports
 * progress to the Handler passed to the constructor. start() builds a new MediaRecorder, names the
 * file from the current user's id and the current time, begins recording and then launches a
 * polling thread. While the shared recording flag stays true, that thread sends volume levels,
 * then a countdown, then a single time-up message. stop() discards the file, while
 * stopAndGetDuration() keeps a non-empty file and returns the elapsed seconds. Both of them clear
 * the recording flag, which is what ends the polling loop.
 */
package com.jalrevo.moerfinance.core.studio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.studio.StudioAgency;

import java.io.File;
import java.util.Date;

public class VoiceRecorder {

    /**
     * 直播消息TAG
     */
    static final String TAG = "voice";

    /**
     * 空串
     */
    static final String EMPTY = "";

    /**
     * voice time error
     */
    public static final int ERROR_DURATION = -401;

    /**
     * Audio Recorder
     */
    private MediaRecorder recorder;

    /**
     * output file for voice recorder
     */
    private File outputFile;

    /**
     * is recording
     */
    private boolean recording = false;

    /**
     * start time in mill seconds
     */
    private long startTime;

    /**
     * voice message handler
     */
    private Handler handler;

    /**
     * 录音文件存储路径
     */
    private String filePath = null;

    /**
     * 文件名称
     */
    private String fileName = null;

    public VoiceRecorder(Handler handler){
        this.handler = handler;
    }

    /**
     * start voice recorder
     *
     * @param context
     */
    public String start(Context context) {
        outputFile = null;

        try {
            // A recorder left over from an earlier start() is released before a new one is built,
            // so its native resources are not left held.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }

            recorder = new MediaRecorder();

            //设置音频录入源
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            //设置文件格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // MediaRecorder needs its setters in this order: audio source, then output format,
            // then encoder settings, then output file, and prepare() comes last.
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);// 设置一个声道，音频被录制到文件中
            recorder.setAudioSamplingRate(8000);// 设置音频录制的采样率

            //设置音频的编码格式率
            recorder.setAudioEncodingBitRate(64);

            //录制文件保存路径
            fileName = buildFileName(UserManager.getInstance().getUserProfile().getId());
            // The full path is the voice directory plus "/" plus the built name, with no extension
            // added; filePath and fileName keep these values for the getters.
            filePath = StudioAgency.getInstance().getVoiceDirectory() + "/" + fileName;
            outputFile = new File(filePath);
            recorder.setOutputFile(outputFile.getAbsolutePath());

            //准备录制
            recorder.prepare();
            //录音标志
            recording = true;
            //开始录制
            recorder.start();
        } catch (java.io.IOException e) {
            Logger.exception(TAG, "prepare() failed", e);
            // A failed prepare() becomes an unchecked exception, so start() returns nothing and
            // the polling thread is never launched.
            throw new IllegalStateException("prepare() failed", e);
        }

        // startTime is read both by the polling thread and by stopAndGetDuration(), so it is set
        // before the thread starts.
        startTime = new Date().getTime();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (recording) {
                        // The elapsed milliseconds are cast to int and then divided, so the
                        // seconds are truncated; for example 52,300 ms gives 52.
                        int seconds = (int) (new Date().getTime() - startTime) / 1000;

                        //60秒子线程发送消息：1 音量，2 剩余秒数，3 时间到
                        Message message;
                        // For the first 50 seconds, a what=1 message goes out every 100 ms with
                        // the peak amplitude scaled from 0..32767 down to 0..13 in integer math;
                        // for example 16384*13/32767 = 6.
                        if (seconds < 50) {
                            message = new Message();
                            message.what = 1;
                            message.arg1 = recorder.getMaxAmplitude() * 13 / 0x7fff;
                            handler.sendMessage(message);
                            SystemClock.sleep(100);
                        } else if (seconds < 60) {
                            message = new Message();
                            message.what = 2;
                            message.arg1 = 60 - seconds;
                            handler.sendMessage(message);
                            SystemClock.sleep(1000);
                        } else {
                            // At 60 seconds, a what=3 message is sent only once and the loop ends,
                            // but the recorder keeps running until the handler stops it.
                            message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                            // 时间到只发一次，由handler停止录音.
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception raised while polling is logged and ends the thread, and the
                    // recorder is left untouched.
                    Logger.exception(TAG, e.toString(), e);
                }
            }
        }).start();

        Logger.debug(TAG, "start voice recording to file:" + outputFile.getAbsolutePath());
        return outputFile == null ? null : outputFile.getAbsolutePath();
    }

    /**
     * stop the recorder
     */
    public void stop() {
        // This path deletes the recording. The recorder is stopped and released only while
        // recording is true, and the RuntimeException that stop() raises after too short a capture
        // is swallowed so that release still runs.
        if (recorder != null) {
            try {
                if (recording) {
                    try {
                        recorder.stop();
                    } catch (RuntimeException e) {
                    }
                    recorder.release();
                }
                recorder = null;
                if (outputFile != null && outputFile.exists() && !outputFile.isDirectory()) {
                    outputFile.delete();
                }
            } catch (RuntimeException e) {

            }
            // Clearing the flag makes the polling loop exit on its next check.
            recording = false;
        }
    }

    /**
     * stop the recorder
     */
    public double stopAndGetDuration() {
        // Returns 0 when no recorder exists. The flag is cleared before stopping so the polling
        // thread ends, and the file is kept for the caller.
        if (recorder != null) {
            if (recording) {
                recording = false;
                try {
                    // stop throws when no data was recorded yet; the recorder is released all the same.
                    recorder.stop();
                } catch (RuntimeException e) {
                }
                recorder.release();
            }
            recorder = null;
            if (outputFile != null && outputFile.exists() && outputFile.isFile()) {
                // An empty file is deleted and ERROR_DURATION (-401) is returned; a missing file
                // also yields ERROR_DURATION, but it has nothing to delete.
                if (outputFile.length() == 0) {
                    outputFile.delete();
                    return ERROR_DURATION;
                }
                // The duration is wall-clock time since start(), in fractional seconds; for
                // example 12,345 ms gives 12.345.
                double seconds = (new Date().getTime() - startTime) / 1000.0;
                Logger.debug(TAG, "voice recording finished. seconds:" + seconds + " file length:" + outputFile.length());
                return seconds;

            }
            return ERROR_DURATION;
        }
        return 0;
    }

    /**
     * Releases a recorder that was never stopped through stop() or stopAndGetDuration() once this
     * object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (recorder != null) {
            recorder.release();
        }
    }

    /**
     * The name is the user id followed by the first 15 characters of Time.toString(), its compact
     * date and time down to the second; appending EMPTY changes nothing.
     */
    private String buildFileName(String userId) {
        Time time = new Time();
        time.setToNow();
        return userId + time.toString().substring(0, 15) + EMPTY;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
