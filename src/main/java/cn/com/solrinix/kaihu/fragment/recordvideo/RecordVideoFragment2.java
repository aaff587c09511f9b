/*
 * Defines the video recording page. The page class names the record fragment and presenter; the
 * presenter reads the request from the page arguments and supplies the texts, the time limit and a
 * fresh file path. The fragment runs the camera and MediaRecorder: the camera opens when the
 * preview surface is created and is freed when the surface is destroyed. A tap, the end of the
 * countdown or a pause stops recording, and the presenter then swaps in the preview page with the
 * file and its length.
 */
package cn.com.solrinix.kaihu.fragment.recordvideo;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.BaseFragment;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.BasePresenter;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPage;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPresenter;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentProvider;
import cn.com.solrinix.kaihu.fragment.previewvideo.PreviewVideoDataBean;
import cn.com.solrinix.kaihu.fragment.previewvideo.PreviewVideoFragment;
import cn.com.solrinix.kaihu.fragment.previewvideo.PreviewVideoPresenter;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.kaihu.log.Logger;
import cn.com.solrinix.kaihu.utils.IntervalCountdown;
import cn.com.solrinix.sdk.kaihu.R;

import java.io.File;

/**
 * The video record page (arguments: the request under "RECORDVIDEO"): records with the front camera
 * up to the request's maxLongTime seconds, then opens the preview page with the recording.
 */
public class RecordVideoFragment2 extends FragmentPage {

    /** Used when the request gives no maximum length. */
    static final int DEFAULT_MAX_SECONDS = 30;

    public RecordVideoFragment2(Bundle arguments) {
        super(arguments);
    }

    @Override
    public Class<? extends FragmentProvider> getFragmentClass() {
        return RecordFragment.class;
    }

    @Override
    public Class<? extends FragmentPresenter> getPresenterClass() {
        return RecordPresenter.class;
    }

    /** The preview page of a finished recording. */
    static FragmentPage previewPage(Bundle arguments) {
        // An anonymous page, so the preview fragment and presenter open through the same
        // FragmentPage route as this page. onRecorded passes the request under "PREVIEWVIDEO" as
        // its arguments.
        return new FragmentPage(arguments) {
            @Override
            public Class<? extends FragmentProvider> getFragmentClass() {
                return PreviewVideoFragment.class;
            }

            @Override
            public Class<? extends FragmentPresenter> getPresenterClass() {
                return PreviewVideoPresenter.class;
            }
        };
    }

    /**
     * Holds the request read in onCreate. Every getter falls back to empty text or the default
     * length when the arguments carried no request.
     */
    public static class RecordPresenter extends BasePresenter<RecordFragment> {
        private KhDataBean khData;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // init passes the page's arguments here, so this Bundle is the arguments rather than
            // saved state. The request is read from the key "RECORDVIDEO".
            khData = savedInstanceState == null ? null : (KhDataBean) savedInstanceState.getParcelable("RECORDVIDEO");
        }

        public String getTipsText() {
            return khData == null ? "" : khData.getTipsText();
        }

        public String getVideoText() {
            return khData == null ? "" : khData.getVideoText();
        }

        public long getMaxMillis() {
            // No request, or a maxLongTime of zero or less, means the 30-second default. For
            // example, 15 gives 15000 ms and 0 gives 30000 ms. Multiplying by 1000L does the math
            // in long.
            int seconds = khData == null ? 0 : khData.getMaxLongTime();
            return (seconds > 0 ? seconds : DEFAULT_MAX_SECONDS) * 1000L;
        }

        public String newVideoPath() {
            // Files go under DCIM/browser-videos in public external storage. If the directory
            // cannot be made, the failure shows up when the recorder is prepared or started, and
            // startRecording's catch reports it.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "browser-videos");
            dir.mkdirs();
            // Each recording gets a fresh name from the current time in milliseconds.
            return dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        }

        /** A recording ended: show it on the preview page. */
        public void onRecorded(String path, long recordTime) {
            // Without a request there is nothing to carry to the preview page, so the file stays
            // on disk and this page stays open.
            if (khData == null) {
                return;
            }
            // The recording rides inside the request itself, so the preview page receives both the
            // original request and the new media in one Parcelable.
            khData.setPreviewVideo(new PreviewVideoDataBean(path, recordTime));
            Bundle args = new Bundle();
            args.putParcelable("PREVIEWVIDEO", khData);
            // Goes through the host's openFragment, which happens only when the presenter's
            // context is a FragmentView.
            replaceFragment(R.id.fl_camera, previewPage(args));
        }
    }

    /**
     * Owns the camera and the recorder. A non-null recorder means recording is in progress;
     * onClick and onPause use that as the state flag.
     */
    public static class RecordFragment extends BaseFragment<RecordPresenter>
            implements SurfaceHolder.Callback, View.OnClickListener {

        private static final String TAG = "RecordVideoFragment2";

        private SurfaceHolder holder;
        private TextView timeText;
        private TextView recordButton;
        private Camera camera;
        /**
         * -1 means no camera has been chosen yet.
         */
        private int cameraId = -1;
        private MediaRecorder recorder;
        private IntervalCountdown countdown;
        private String videoPath;
        /**
         * Set only after recorder.start() succeeds, so the measured length leaves out setup time.
         */
        private long startTime;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Called to set context; its return value is discarded in favour of the inflated
            // layout.
            super.onCreateView(inflater, container, savedInstanceState);
            View rootView = inflater.inflate(R.layout.ax_fragment_recordvideo, null);
            SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.record_surface);
            TextView tipsText = (TextView) rootView.findViewById(R.id.record_tips);
            TextView readText = (TextView) rootView.findViewById(R.id.record_read_text);
            timeText = (TextView) rootView.findViewById(R.id.record_time);
            recordButton = (TextView) rootView.findViewById(R.id.record_button);
            // Uses presenter directly, so attachPresenter must have run before the view is
            // created.
            tipsText.setText(presenter.getTipsText());
            readText.setText(presenter.getVideoText());
            // Shows the limit in whole seconds, for example 30000 ms shows "30".
            timeText.setText(String.valueOf(presenter.getMaxMillis() / 1000));
            recordButton.setText("开始录制");
            recordButton.setOnClickListener(this);
            holder = surfaceView.getHolder();
            // Camera work waits for the surface: surfaceCreated opens the camera and
            // surfaceDestroyed frees it and the recorder.
            holder.addCallback(this);
            return rootView;
        }

        @Override
        public void onClick(View v) {
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            openCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releaseRecorder();
            releaseCamera();
        }

        /**
         * Leaving the page mid-recording stops it, which also finishes the file and moves on to
         * the preview page.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (recorder != null) {
                stopRecording();
            }
        }

        private void openCamera() {
            try {
                // The loop keeps overwriting cameraId, so with several front cameras the last one
                // wins. With none, camera 0 is used if any camera exists.
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = i;
                    }
                }
                if (cameraId < 0 && Camera.getNumberOfCameras() > 0) {
                    cameraId = 0;
                }
                if (cameraId < 0) {
                    showToast("没有可用的摄像头");
                    return;
                }
                camera = Camera.open(cameraId);
                // Rotates only the on-screen preview by 90 degrees. The recorded file gets its own
                // hint in startRecording.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                Logger.error(TAG, "open camera: " + e.getMessage());
                releaseCamera();
                showToast("无法启动相机，请检查相机权限");
            }
        }

        private void startRecording() {
            // camera stays null when opening failed or no camera exists, so recording cannot
            // begin.
            if (camera == null) {
                showToast("无法启动相机，请检查相机权限");
                return;
            }
            videoPath = presenter.newVideoPath();
            try {
                // MediaRecorder can use the camera only after it is unlocked; releaseRecorder
                // locks it again.
                camera.unlock();
                recorder = new MediaRecorder();
                recorder.setCamera(camera);
                // The order follows MediaRecorder's state machine: sources, then profile, then
                // output file and preview surface, then prepare and start. Calling these out of
                // order throws IllegalStateException.
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                // QUALITY_LOW picks the lowest camcorder profile this camera supports.
                recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW));
                // Stored as a rotation tag that players apply on playback; the frames themselves
                // are not rotated.
                recorder.setOrientationHint(270);
                recorder.setOutputFile(videoPath);
                recorder.setPreviewDisplay(holder.getSurface());
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                Logger.error(TAG, "start recording: " + e.getMessage());
                releaseRecorder();
                showToast("录制失败");
                return;
            }
            startTime = System.currentTimeMillis();
            recordButton.setText("停止录制");
            // Each tick shows the whole seconds left, for example 12500 ms left shows "12". When
            // the countdown finishes, it stops the recording just as a tap would.
            countdown = new IntervalCountdown(presenter.getMaxMillis(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeText.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    stopRecording();
                }
            }.start();
        }

        /**
         * Called only while recording: onClick and onPause check recorder first, and the countdown
         * calls it only while it is running.
         */
        private void stopRecording() {
            // The countdown is stopped first so that it no longer drives this method once the
            // recorder is freed.
            if (countdown != null) {
                countdown.stop();
                countdown = null;
            }
            long recordTime = System.currentTimeMillis() - startTime;
            boolean stopped = true;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopping right after starting leaves no valid file.
                stopped = false;
            }
            releaseRecorder();
            recordButton.setText("开始录制");
            // A failed stop reports a length of 0, yet the preview page still opens with that
            // path.
            presenter.onRecorded(videoPath, stopped ? recordTime : 0);
        }

        private void releaseRecorder() {
            if (recorder != null) {
                // reset returns the recorder to its idle state before release. Relocking hands the
                // camera back from MediaRecorder so the preview can go on or the camera can be
                // released.
                recorder.reset();
                recorder.release();
                recorder = null;
                if (camera != null) {
                    camera.lock();
                }
            }
        }

        private void releaseCamera() {
            if (camera != null) {
                // Stops the preview before releasing the camera, and nulls the field so a repeated
                // call does nothing.
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        private void showToast(String msg) {
            // context is null before onCreateView runs, so a toast requested earlier is skipped.
            if (context != null) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
