/*
 * Decides what the preview page does with a recorded video and reports the user's confirmation.
 * onCreate reads a KhDataBean from the "PREVIEWVIDEO" argument, takes the video path and record
 * time from its preview data, then creates the result handler; each step reads the field that the
 * step before it set. On every resume, the duration check either has the view play the file or
 * routes back to a fresh recording page. Confirming sends the path with true to the handler.
 */
package cn.com.solrinix.kaihu.fragment.previewvideo;

import android.app.Activity;
import android.os.Bundle;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.BasePresenter;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPage;
import cn.com.solrinix.kaihu.fragment.recordvideo.RecordVideoFragment2;
import cn.com.solrinix.kaihu.h5request.H5Requester;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.kaihu.listener.KhListener;
import cn.com.solrinix.kaihu.log.Logger;
import cn.com.solrinix.sdk.kaihu.R;

import java.io.File;

/**
 * 预览视频界面Presenter
 */

public class PreviewVideoPresenter<T extends PreviewVideoView>
        extends BasePresenter<T>
{
    private KhDataBean khData;
    private PreviewVideoDataBean previewData;
    private String videoPath = null; // 视频文件路径
    private long recordTime = 0;
    /**
     * The threshold is compared directly with recordTime, so both use the same unit.
     */
    private long minRecordTime = 3000;
    private KhListener recordHelper;
    private H5Requester khRequester;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //获取传递过来的参数
        readArguments(savedInstanceState);
        //加载PreviewVideo参数
        loadPreviewData();
        //初始化预览数据
        initPreviewData();
        //初始化khListener
        initRecordHelper();
    }
    
    /**
     * 初始化recordHelper
     */
    private void initRecordHelper()
    {
        if(khData!=null){
            // The handler is built against the hosting activity and stored both as the requester
            // and as the KhListener that receives results.
            khRequester = khData.createHandler((Activity) activity);
            setRecordHelper(khRequester);
        }
    }
    
    /**
     * 从预览数据中读取视频路径与录制时间
     */
    private void initPreviewData()
    {
        setVideoPath(previewData.getVideoPath());
        setRecordTime(previewData.getRecordTime());
    }
    
    private void readArguments(Bundle b)
    {
        khData = (KhDataBean) b.getParcelable("PREVIEWVIDEO");
    }
    
    private void loadPreviewData()
    {
        previewData = khData.getPreviewVideo();
    }
    
    /**
     * 检查录制时间是否符合规定
     */
    private void checkRecordDuration()
    {
        
        File file = new File(videoPath); // 从指定路径获取录制好的视频文件
        // With recordTime 5000 the video plays; with 2000 a toast appears and then a recording
        // page; with 0, exactly 3000 or no file, it goes straight back to recording without a
        // toast.
        if (file.exists() && recordTime > minRecordTime)
        { // 录制时间大于最小阈值
            view.playVideo(videoPath);
        }
        else if (file.exists() && recordTime < minRecordTime && recordTime != 0)
        { // 录制时间未达到最小阈值
            view.showToast("录制时间过短");
            saveVideo(videoPath, false);
        }
        else
        {
            saveVideo(videoPath, false);
        }
    }
    
    /**
     * 设置录制时间
     * 
     * @param recordTime
     */
    public void setRecordTime(long recordTime)
    {
        
        this.recordTime = recordTime;
        Logger.info("kaihu", "recordTime==" + this.recordTime);
    }
    
    /**
     * 设置视频路径
     * 
     * @param path
     */
    public void setVideoPath(String path)
    {
        videoPath = path;
    }
    
    /**
     * 确认视频,调用保存方法保存录制文件
     */
    public void confirmVideo()
    {
        view.pauseVideo(); // 暂停视频播放
        // With true, the path goes to the handler; if no handler exists, saveVideo falls through
        // to the same return to recording that a failed check uses.
        saveVideo(videoPath, true);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        checkRecordDuration();
    }
    
    private void setRecordHelper(KhListener khrequester){
        this.recordHelper = khrequester;
    }
    
    /**
     * 设置时设置传递的action为确定，重录等
     * 
     * @param path 视频路径
     * @param active 动作（确定or重录)
     */
    private void saveVideo(String path, boolean active)
    {
        if(active&&recordHelper!=null){
            videoPath = path;
            this.recordHelper.onVideoResult(path, active);
            return;
        }
        // Without khData there is nothing to build a recording page from, so the call does
        // nothing.
        if(khData == null){
            return;
        }
        FragmentPage recordVideoFragment = createRecordFragment();
        replaceFragment(R.id.fl_camera, recordVideoFragment);
    }
    
    /**
     * 生成录制视频页面
     *
     * @return  返回录制视频页面
     */
    public FragmentPage createRecordFragment()
    {
        Bundle arguments = new Bundle();
        // The whole KhDataBean is passed on so the new recording page starts from the same data
        // this preview received.
        arguments.putParcelable("RECORDVIDEO",khData);
        return new RecordVideoFragment2(arguments);
    } 
    
}
