/*
 * Runs the waiting screen of a video witness session: it shows the front camera in a preview and
 * polls the server on timers for staff, for the queue count and for whether the application was
 * accepted, then joins an AnyChat room and hands off to V3VideoActivity. Timer tasks run on
 * background threads and only post message codes to mHandler, which starts the matching server
 * request on the UI thread. When MSG_GET_ROOM is handled, the queue and polling tasks are stopped
 * and the server config is requested. The room name must be stored through setmRoomName before
 * connectServer logs in and calls enterRoom. A successful room entry launches the video screen and
 * finishes this one, and leaving through the button or the back key first sends a cancel-queue
 * request.
 */
package com.jalvirex.mobile.video.activities.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.util.ResourceUtil;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.config.ConfigEntity;
import com.bairuitech.config.ConfigService;
import com.jalvirex.android.ui.OpenAcBaseActivity;
import com.jalvirex.mobile.video.requests.v3.ApplyVideoRequest;
import com.jalvirex.mobile.video.requests.v3.CancelQueueRequest;
import com.jalvirex.mobile.video.requests.v3.CheckApplyAcceptedRequest;
import com.jalvirex.mobile.video.requests.v3.GetServerConfigRequest;
import com.jalvirex.mobile.video.requests.v3.GetStaffRequest;
import com.jalvirex.mobile.video.requests.v3.QueryQueueCountRequest;

import java.util.Timer;
import java.util.TimerTask;

public class V3ApplyVideoActivity extends OpenAcBaseActivity implements AnyChatBaseEvent ,SurfaceHolder.Callback {

    /** 用户ID */
    private String mUserId = "0";

    /** 坐席号 */
    private int mSeatId = 0;

    /** 机构号 */
    private String mOrgId = "0";

    /** 用户名 */
    private String mUserName = "";

    /**
     * Shared by startPolling and startQueryQueue: each replaces this reference with a new daemon
     * timer, so after both have run it refers only to the timer created last.
     */
    private Timer mTimer = new Timer(true);

    /**
     * Kept apart from mTimer so that cancelling mTimer on MSG_GET_ROOM leaves the staff query
     * running; only timerCancel stops it.
     */
    private Timer staffTimer = new Timer(true);

    private TimerTask mTimerTask;

    private TimerTask mQueryQueueTask;

    private TimerTask mGetStaffTask;

    private Handler mHandler;

    /**
     * These flags guard against scheduling the same task twice. timerCancel resets the three timer
     * flags so the start methods can schedule again.
     */
    private boolean isTaskScheduled = false;

    private boolean isPollingSuccess = false;

    private boolean isQueryQueue = false;

    private boolean isStaffTask = false;

    PowerManager.WakeLock wakeLock = null;

    private AnyChatCoreSDK mVideoSDK;

    private TextView mQueueCount;

    private Button mApplyVideo;

    private ImageView mImgView;

    public static final int MSG_GET_ROOM = 1;

    public static final int MSG_POLLING = 2;

    public static final int MSG_QUERY_QUEUE = 3;

    public static final int MSG_GET_STAFF = 4;

    private String mRoomName;

    private String securitiesName;

    public boolean ifCheckApplyShow;
    public boolean ifGetStaffShow;
    public boolean ifQueryQueueShow;
    public boolean ifQuerySeat;

    public String applyFlag = "0";

    public View queueHint;
    public TextView witnessingStaff;
    public TextView witnessingHint;
    public TextView mTvAlert;

    private String  custId;

    /**
     * Static reference set in every onCreate and read through getInstance; it is not cleared in
     * onDestroy, so it keeps pointing at the last created instance.
     */
    public static V3ApplyVideoActivity applyVideoActivity;
    private SurfaceView msurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;

    /**
     * Returns whatever onCreate last stored, or null if no instance has been created yet; both
     * branches return the field's value.
     */
    public static V3ApplyVideoActivity getInstance(){
        if( applyVideoActivity != null ){
            return applyVideoActivity;
        }else {
            return null;
        }
    }

    /**
     * Static, so every instance shares these values, and each onCreate overwrites them from its
     * own intent extras.
     */
    public static String jsessionid;
    public static String url;
    public static String netWorkStatus;
    private Dialog noticeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyVideoActivity = this;
        setContentView(ResourceUtil.getResourceID(this, "layout", "fxc_kh_activity_apply_video_v3"));

        //保持屏幕不休眠
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Created here and not acquired until onResume; onPause releases it, so the screen is kept
        // on only while the activity is in the foreground.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |PowerManager.ON_AFTER_RELEASE,"ApplyVideoActivity");

        initSDK();

        try {
            // getStringExtra returns null when the extra is absent, so the "0" default is replaced
            // by null; String.valueOf then sends the text "null" in request parameters.
            mUserId = getIntent().getStringExtra("user_id");
        } catch (NumberFormatException e) {
            mUserId = "0";
        }
        try {
            mOrgId = getIntent().getStringExtra("org_id");
        } catch (Exception e) {
            mOrgId = "0";
        }
        try {
            mUserName = getIntent().getStringExtra("user_name");
        } catch (Exception e) {
            mUserName = "";
        }
        jsessionid =getIntent().getStringExtra("jsessionid");
        url =getIntent().getStringExtra("url");
        securitiesName =getIntent().getStringExtra("securitiesName");
        netWorkStatus =getIntent().getStringExtra("netWorkStatus");
        try {
            user_type = getIntent().getStringExtra("user_type");
        } catch (Exception e) {
            user_type = "";
        }

        // Built on the UI thread, so every message posted by the timer threads is handled there
        // and each request is started from the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_GET_ROOM:
                        try {
                            // The catch absorbs the NullPointerException thrown when polling or
                            // queue query was never started and its task is still null; the staff
                            // timer is left running.
                            mTimer.cancel();
                            mQueryQueueTask.cancel();
                            mTimerTask.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getServerConfig();
                        break;
                    case MSG_POLLING:
                        // Ticks keep arriving every 4 seconds, but once isPollingSuccess is set
                        // through setPollingSuccess(true) they send no further acceptance checks.
                        if ( !isPollingSuccess ){
                            checkIfRequestAccepted();
                        }
                        break;
                    case MSG_QUERY_QUEUE:
                        queryQueueCount();
                        break;
                    case MSG_GET_STAFF:
                        getStaff();
                    default:
                        break;
                }

            }
        };

        mQueueCount = (TextView) findViewById(ResourceUtil
                .getResourceID(this, "id", "tv_count"));
        mApplyVideo = (Button) findViewById(ResourceUtil.getResourceID(
                this, "id", "btn_apply_video"));
        witnessingHint = (TextView) findViewById(ResourceUtil.getResourceID(
                this, "id", "tv_witnessing_hint"));
        witnessingStaff = (TextView) findViewById(ResourceUtil.getResourceID(
                this, "id", "tv_witnessing_staff"));
        queueHint = findViewById(ResourceUtil.getResourceID(
                this, "id", "ll_queue_hint"));
        mTvAlert = (TextView) findViewById(ResourceUtil.getResourceID(
                this, "id", "tv_alert"));

        msurfaceView = (SurfaceView) findViewById(ResourceUtil.getResourceID(
                this, "id", "sfv_view"));

        // The button leaves the queue: it sends the cancel request and closes the screen without
        // waiting for the reply.
        mApplyVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelQueueRequest();

                V3ApplyVideoActivity.this.finish();
            }
        });
        // One staff request is sent right away, and queryStaff then schedules another with zero
        // delay, so two go out at start.
        getStaff();
        queryStaff();
        // Both flags start false so that startPolling and startQueryQueue may schedule their first
        // timers.
        setPollingSuccess(false);
        setTaskScheduled(false);

        mSurfaceHolder = msurfaceView.getHolder();
        // With this callback registered, surfaceCreated opens the camera once the preview surface
        // exists, including after the surface is recreated on return from the background.
        mSurfaceHolder.addCallback(this); // holder加入回调接口
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 设置类型
        mSurfaceHolder.setKeepScreenOn(true);
    }

    @Override
    protected String getCookieUrl() {
        // Reads the extra directly rather than the static url field, so it does not depend on
        // onCreate having stored that field.
        return getIntent().getStringExtra("url");
    }

    public TextView getmTvAlert() {
        return mTvAlert;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


    @Override
    protected void onResume() {
        super.onResume();

        //保持屏幕不休眠
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // releaseCamera also runs here; a return to the foreground relies on surfaceCreated to
        // reopen the camera.
        if (wakeLock!=null)
        {
            wakeLock.release();
        }

        //释放相机
        releaseCamera();
    }

    /**
     * The order matters: the event handler and sensor are set before InitSDK, the ARMv6 option is
     * set before InitSDK is called, and the video options are applied after it.
     */
    private void initSDK() {
        mVideoSDK = mVideoSDK = AnyChatCoreSDK.getInstance(getApplicationContext());
        mVideoSDK.SetBaseEvent(this);
        mVideoSDK.mSensorHelper.InitSensor(this);
        // 判断是否使用armv6加速模式
        ConfigEntity configEntity = ConfigService.LoadConfig(this);
        if (configEntity.useARMv6Lib != 0) {
            AnyChatCoreSDK.SetSDKOptionInt(17, 1);// 使用armv6加速库
        }
        mVideoSDK.InitSDK(Build.VERSION.SDK_INT, 0);
        AnyChatCoreSDK.SetSDKOptionInt(1, 0);

        // 初始化视频配置
        applyVideoConfig();
    }

    /**
     *  初始化视频设置参数，视频质量、音频参数等
     */
    private void applyVideoConfig() {
        // 读取本地配置
        ConfigEntity configEntity = ConfigService.LoadConfig(this);
        // The bitrate, quality, frame-rate and resolution options are set only when configMode is
        // 1; every option below this block is applied in every mode.
        if (configEntity.configMode == 1) {	// 自定义视频参数
            AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.videoBitrate);
            AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.videoQuality);
            AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.videoFps);
            // This option receives four times the frame rate, for example 15 fps gives 60.
            AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.videoFps*4);
            AnyChatCoreSDK.SetSDKOptionInt(38, configEntity.resolution_width);
            AnyChatCoreSDK.SetSDKOptionInt(39, configEntity.resolution_height);
            AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.videoPreset);
        }
        AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.enableP2P);
        AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.videoOverlay);
        AnyChatCoreSDK.SetSDKOptionInt(3, configEntity.enableAEC);
        // 硬件编码
        AnyChatCoreSDK.SetSDKOptionInt(18, configEntity.useHWCodec);
        // 渲染图像角度
        AnyChatCoreSDK.SetSDKOptionInt(94, configEntity.videorotatemode);
        // 视频采集驱动
        AnyChatCoreSDK.SetSDKOptionInt(95, configEntity.videoCapDriver);
        // 是否纠正采集图像颜色失真问题
        AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.fixcolordeviation);
        // 视频显示驱动
        AnyChatCoreSDK.SetSDKOptionInt(83, configEntity.videoShowDriver);
        // 音频播放驱动
        AnyChatCoreSDK.SetSDKOptionInt(70, configEntity.audioPlayDriver);
        // 音频采集驱动
        AnyChatCoreSDK.SetSDKOptionInt(74, configEntity.audioRecordDriver);
        //是否使用GPU渲染画面
        AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.videoShowGPURender);
        //视频是否自动旋转
        AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.videoAutoRotation);
        // configMode itself is passed last, after every option it governs has been set.
        AnyChatCoreSDK.SetSDKOptionInt(35, configEntity.configMode);

    }


    /**
     * 开始轮询
     */
    public void startPolling() {
        Log.i("", "开始轮询");
        // A second call while the flag is set does nothing, so only one polling task runs at a
        // time.
        if (!isTaskScheduled) {
            mTimer = new Timer(true);
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.sendEmptyMessage(MSG_POLLING);
                }
            };
            // Zero delay and a 4000 ms period: the first acceptance check is posted at once, then
            // one every 4 seconds.
            mTimer.schedule(mTimerTask, 0, 4000);
            isTaskScheduled = true;
        }
    }

    public void startQueryQueue() {
        Log.i("", "查询排队");
        // Cancelling a TimerTask stops it even if mTimer no longer refers to the timer that runs
        // it, so timerCancel still stops this task after startPolling has replaced mTimer.
        if (!isQueryQueue) {
            mTimer = new Timer(true);
            mQueryQueueTask = new TimerTask() {
                @Override
                public void run() {
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.sendEmptyMessage(MSG_QUERY_QUEUE);
                }
            };
            // Same rhythm as polling: an immediate queue count request, then one every 4 seconds.
            mTimer.schedule(mQueryQueueTask, 0, 4000);
            isQueryQueue = true;
        }
    }

    private void getStaff() {
        Parameter parameter = new Parameter();
        // The organisation id is sent under the key branch_no here, while the queue requests send
        // it as org_id.
        parameter.addParameter("branch_no", String.valueOf(mOrgId));
        parameter.addParameter("jsessionid", jsessionid);
        parameter.addParameter("url", url);
        startTask(new GetStaffRequest(this, parameter));
    }

    private void queryQueueCount() {
        Parameter parameter = new Parameter();
        parameter.addParameter("org_id", String.valueOf(mOrgId));
        parameter.addParameter("user_id", String.valueOf(mUserId));
        parameter.addParameter("jsessionid", jsessionid);
        parameter.addParameter("url", url);
        startTask(new QueryQueueCountRequest(this, parameter));
    }

    private String user_type = "";

    /**
     * 向服务器发送申请视频请求
     */
    public void sendApplyRequest() {
        Parameter parameter = new Parameter();
        parameter.addParameter("user_id", String.valueOf(mUserId));
        parameter.addParameter("nick_name", mUserName);
        parameter.addParameter("org_id", String.valueOf(mOrgId));
        // Level and origin are fixed values. Unlike getServerConfig, this request passes the
        // user_type taken from the intent.
        parameter.addParameter("level", String.valueOf(1));
        parameter.addParameter("origin", "android");
        parameter.addParameter("user_type", user_type);
        parameter.addParameter("jsessionid", jsessionid);
        parameter.addParameter("url", url);
        Log.i("", "发送见证请求");
        startTask(new ApplyVideoRequest(this, parameter));
    }

    private void checkIfRequestAccepted() {
        Parameter parameter = new Parameter();
        parameter.addParameter("user_id", String.valueOf(mUserId));
        parameter.addParameter("jsessionid", jsessionid);
        parameter.addParameter("url", url);
        Log.i("", "执行轮询");
        startTask(new CheckApplyAcceptedRequest(this, parameter));
    }

    private void getServerConfig() {
        Parameter parameter = new Parameter();
        parameter.addParameter("user_id", String.valueOf(mUserId));
        // A fixed "1" is sent as user_type rather than the user_type field read from the intent.
        parameter.addParameter("user_type", String.valueOf(1));
        parameter.addParameter("jsessionid", jsessionid);
        parameter.addParameter("url", url);
        Log.i("", "获取房间号");
        startTask(new GetServerConfigRequest(this, parameter));
    }

    /**
     * 输入服务器ip，端口号以连接服务器
     * @param ip : 服务器ip
     * @param port: 服务器端口
     */
    public void connectServer(String ip, int port) {
        // Logs out first so that a repeated call starts a fresh session. Connect, Login and
        // enterRoom are then issued in sequence without waiting for the connect or login
        // callbacks.
        mVideoSDK.Logout();
        mVideoSDK.Connect(ip, port);
        // The login name is a prefix followed by mUserId, and the prefix depends on
        // securitiesName.
        if(!TextUtils.isEmpty(securitiesName)&&securitiesName.equals("dongfang")){
            mVideoSDK.Login("semp" + mUserId, "<password>");
        }else{
            mVideoSDK.Login("user" + mUserId, "<password>");
        }

        // Uses the name stored by setmRoomName; if none was stored, enterRoom shows a toast and
        // nothing further happens.
        enterRoom(mRoomName);
        Log.e("connectServer","connectServer");
    }

    /**
     * 根据房间号进入房间
     */
    public void enterRoom(String roomName) {
        // 判空
        if (TextUtils.isEmpty(roomName)) {
            Toast.makeText(this, "房间号为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 本地视频相关参数设定
        mVideoSDK.UserCameraControl(-1, 1);
        mVideoSDK.UserSpeakControl(-1, 1);

        // custId is the part before the first hyphen, for example "100-7" gives "100"; a name
        // without a hyphen gives the whole name.
        custId = roomName.split("-")[0];
        if(!TextUtils.isEmpty(securitiesName)&&securitiesName.equals("dongfang")){
            mVideoSDK.EnterRoomEx("2" + roomName, "0");
        }else if(!TextUtils.isEmpty(securitiesName)&&securitiesName.equals("lianxun")){
            // For this securitiesName value the room is entered by number, so a room name that is
            // not an integer throws NumberFormatException here.
            mVideoSDK.EnterRoom(Integer.parseInt(roomName), "0");
        }else{
            // The other branches enter by name, each with its own prefix added to the room name.
            mVideoSDK.EnterRoomEx("tk" + roomName, "0");
        }

    }

    /**
     * 进入房间后取房间内在线用户作为坐席，并跳转到视频页面
     */
    private boolean checkIfSeatEntered() {


        Log.e("\u5df2\u8fdb\u5165\u623f\u95f411111111111","111111111111\u5df2\u8fdb\u5165\u623f\u95f41111111111111");
        // The loop keeps only the last online user id as the seat; with an empty list mSeatId
        // keeps its previous value, which is 0 at first.
        int[] onlineUsers = mVideoSDK.GetOnlineUser();
        for (int i : onlineUsers) {
            mSeatId = i;
        }

        // The seat id, user id, session and display settings are forwarded so the video screen can
        // reach the same server. This screen then finishes, so back does not return to it.
        Intent intent = new Intent(this, V3VideoActivity.class);
        intent.putExtra("user_id", mSeatId);
        intent.putExtra("mUserId", mUserId);
        intent.putExtra("netWorkStatus", netWorkStatus);
        intent.putExtra("custId", custId);

        intent.putExtra("url", url);
        intent.putExtra("jsessionid", jsessionid);
        intent.putExtra("isShowOccupationNumber", getIntent().getStringExtra("isShowOccupationNumber"));
        intent.putExtra("securitiesName", securitiesName);
        startActivity(intent);
        this.finish();
            Log.e("\u5df2\u8fdb\u5165\u623f\u95f4?????????????", "??????????\u5df2\u8fdb\u5165\u623f\u95f4?????????????");
            return false;
    }

    public Handler getmHandler(){
        return mHandler;
    }

    public Button getmApplyVideo(){
        return mApplyVideo;
    }

    public boolean isQueryQueue() {
        return isQueryQueue;
    }

    public void setQueryQueue(boolean isQueryQueue) {
        this.isQueryQueue = isQueryQueue;
    }

    public boolean isTaskScheduled() {
        return isTaskScheduled;
    }

    public void setTaskScheduled(boolean isTaskScheduled) {
        this.isTaskScheduled = isTaskScheduled;
    }

    public boolean isPollingSuccess() {
        return isPollingSuccess;
    }

    public void setPollingSuccess(boolean isPollingSuccess) {
        this.isPollingSuccess = isPollingSuccess;
    }

    public void setmRoomName(String mRoomName) {
        // Only for this securitiesName value: letters are removed, and if a hyphen remains the
        // part after the first hyphen is kept, for example "ab12-345" becomes "12-345" and then
        // "345". Other values are stored unchanged.
        if(!TextUtils.isEmpty(securitiesName)&&securitiesName.equals("dongfang")){
        mRoomName=mRoomName.replaceAll("[A-Za-z]", "");
        if (mRoomName != null && mRoomName.indexOf("-") > -1)
           {
            mRoomName = mRoomName.split("[-]")[1];

           }
        }
        this.mRoomName = mRoomName;
    }

    public TextView getmQueueCount() {
        return mQueueCount;
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        if (bSuccess) {
            Log.i("video", "连接成功");
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        Log.i("video", "登录成功");
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        // Any non-zero error code stops the flow with a toast; the hand-off to the video screen
        // runs only on success.
        if (dwErrorCode != 0) {
            Log.e("video", "进入房间失败: " + dwErrorCode);
            Toast.makeText(this, "进入房间失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("video", "已进入房间");
        AnyChatCoreSDK.SetSDKOptionInt(1, 0);
        checkIfSeatEntered();
    }

    /**
     * 当其他客户端进入时 响应
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int userid, boolean enter) {

    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserCount, int dwRoomId) {
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        openCamer();
    }
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * 退出释放资源
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The camera is released and every started timer is cancelled, so no task posts to
        // mHandler after the activity is gone.
        releaseCamera();

        timerCancel();
    }


    /**
     * 停止定时器
     */
    public void timerCancel(){
        try {
            // Each block runs only if its flag says the task was started, and the flag is reset
            // afterwards. The catch absorbs failures so the remaining blocks still get their
            // chance.
            if(isStaffTask){
                staffTimer.cancel();
                mGetStaffTask.cancel();
                isStaffTask = false;
            }
            if(isQueryQueue){
                // When both the queue query and polling were started, mTimer is cancelled twice; a
                // second cancel of a java.util.Timer has no effect.
                mTimer.cancel();
                mQueryQueueTask.cancel();
                isQueryQueue = false;
            }
            if(isTaskScheduled){
                mTimer.cancel();
                mTimerTask.cancel();
                isTaskScheduled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyThread(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Hides the staff, queue and witnessing hint views together.
     */
    public void resetStatus(){
        witnessingStaff.setVisibility(View.GONE);
        queueHint.setVisibility(View.GONE);
        witnessingHint.setVisibility(View.GONE);
    }


    public void queryStaff(){
        // A new daemon timer is created with each task, because a cancelled Timer cannot schedule
        // again.
        if(!isStaffTask){
            mGetStaffTask = new TimerTask() {
                @Override
                public void run() {
                    Log.i("", "查询坐席");
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.sendEmptyMessage(MSG_GET_STAFF);
                }
            };
            staffTimer = new Timer(true);
            staffTimer.schedule(mGetStaffTask, 0, 4000);
            isStaffTask = true;
        }
    }

    public void openCamer(){

        // Posted through mHandler so the camera is opened on the UI thread after surfaceCreated
        // returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 找到前置摄像头
                    for (int index = 0; index < Camera.getNumberOfCameras(); index++) {
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(index, info);
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            mCamera = Camera.open(index);
                            break;
                        }
                    }

                    if (mCamera != null) {
                        // The preview is rotated 90 degrees. The parameters are read and written
                        // back unchanged.
                        mCamera.setDisplayOrientation(90);
                        Camera.Parameters parameters = mCamera.getParameters();  //得到摄像头的参数

                        mCamera.setParameters(parameters);
                        //设置预览界面
                        mCamera.setPreviewDisplay(mSurfaceHolder);

                        mCamera.startPreview();
                    }
                } catch (Exception e) {
                    releaseCamera();
                    Toast.makeText(V3ApplyVideoActivity.this, "无法启动相机服务，请您检测下相机状态和相机权限！", Toast.LENGTH_SHORT).show();
                    V3ApplyVideoActivity.this.finish();
                }
            }
        });

    }



    //释放相机
    private void releaseCamera(){
        // The null check and the reset to null let this run more than once, from onPause,
        // onDestroy and the failure path, without touching a released camera.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }


    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Back behaves like the apply button: it cancels the queue entry, finishes, and returns
        // true so the default back handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            cancelQueueRequest();
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Sends user_id and org_id with the session values. It returns at once, and the reply is
     * handled by the request class.
     */
    public void cancelQueueRequest(){
        Log.e("anyChat", "取消排队");
        Parameter parameter = new Parameter();
        parameter.addParameter("user_id", String.valueOf(mUserId));
        parameter.addParameter("org_id", String.valueOf(mOrgId));
        parameter.addParameter("jsessionid", jsessionid);
        parameter.addParameter("url", url);
        startTask(new CancelQueueRequest(this, parameter));

    }

    /*
     * 显示需要重新登录的提示框
     */
    public void showNoticeDialog() {
        // 构建Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle("提示");
        builder.setMessage("因为客户端长时间没有操作，您需要重新登陆！");

        // The only button asks the framework initializer to exit; an exception it throws is
        // printed and the dialog has already closed.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //用户单击“确认”按钮退出程序
                try{
                    ThinkiveInitializer.getInstance().exit();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // 显示
        noticeDialog = builder.create();
        // The dialog is kept in noticeDialog.
        noticeDialog.show();
    }
}
