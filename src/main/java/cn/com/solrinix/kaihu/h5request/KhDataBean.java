/*
 * Parses the H5 page's JSON request into a media type, camera direction, texts and permissions,
 * and builds the fragment, presenter and H5Requester that serve the request. The JSON constructor
 * parses first and picks permissions second, since the permission step depends on mediaType.
 * parseArgs maps the type to 0 for picture, 4 for video and 5 for old video. A value of -1 marks
 * an unknown type, and each factory method returns null for it. The bean reaches fragments as a
 * Parcelable, so the read and write orders below must stay identical.
 */
package cn.com.solrinix.kaihu.h5request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPage;
import cn.com.solrinix.kaihu.fragment.previewvideo.PreviewVideoDataBean;
import cn.com.solrinix.kaihu.fragment.recordvideo.RecordVideoFragment2;
import cn.com.solrinix.kaihu.fragment.takepicture.TakePictureFragment;
import cn.com.solrinix.kaihu.log.Logger;
import cn.com.solrinix.kaihu.permission.PermissionGroups;
import cn.com.solrinix.sdk.kaihu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class KhDataBean implements Parcelable, PictureParams{
    /**
     * -1 remains only when the JSON type is none of the three known strings. The no-argument
     * constructor sets 6 instead, which createFragment treats as video and createPresenter treats
     * as picture.
     */
    private int mediaType = -1;
    final String PICTURE_TYPE = "picture";//支持拍照
    final String VIDEO_TYPE = "video";//支持录像
    final String VIDEO_OLD_TYPE = "video-old";
    final String FRONT_DIRECTION = "front";
    final String BEHIND_DIRECTION = "behind";
    public final static String ID_CARD_FRONT = "idcard-front";
    public final static String ID_CARD_BEHIND = "idcard-behind";
    public final static String BANKCARD = "bankcard";
    private int maxLongTime;
    private float ratio;
    private String callback, titleString, direction, position, rationale, defaultBgImage;
    private String[] permissions;
    private PreviewVideoDataBean previewVideo;

    private String tipsText;
    private String videoText;
    private String picType;

    public KhDataBean() {
        mediaType = 6;
    }
    /**
     * Reads the fields in exactly the order writeToParcel writes them. position, titleString and
     * defaultBgImage are not in the parcel and stay null in a copy built here.
     */
    protected KhDataBean(Parcel in) {
        mediaType = in.readInt();
        maxLongTime = in.readInt();
        ratio = in.readFloat();
        callback = in.readString();
        direction = in.readString();
        permissions = in.createStringArray();
        rationale = in.readString();
        previewVideo = in.readParcelable(PreviewVideoDataBean.class.getClassLoader());
        tipsText = in.readString();
        videoText = in.readString();
        picType = in.readString();
    }
    public KhDataBean(String params, Context context) {
        parseArgs(params);
        initPermissions(context);
    }

    private void initPermissions(Context context) {
        int type = getMediaType();
        if(type == -1) return;
        // Only type 4 gets the video permission set and rationale; 0, 5 and 6 all get the camera
        // ones.
        if(type == 4) {
            permissions = PermissionGroups.VIDEO_PERMISSIONS;
            rationale = context.getString(R.string.rationale_im_video);
        } else {
            permissions = PermissionGroups.CAMERA_PERMISSIONS;
            rationale = context.getString(R.string.rationale_im_camera);
        }
    }
    public H5Requester createHandler(Activity activity) {
        return new H5Requester(this, activity);
    }
    public FragmentPage createFragment() {
        int type = getMediaType();
        if(type == -1) return null;
        Bundle args = new Bundle();
        FragmentPage page;
        // The picture presenter reads "PICTRUEBEAN" back in onCreate, so the spelling must match
        // on both sides.
        if(type == 0) {//拍照
            args.putParcelable("PICTRUEBEAN", this);
            page = new TakePictureFragment(args);
        } else {
            args.putParcelable("RECORDVIDEO", this);
            page = new RecordVideoFragment2(args);
        }
        return page;
    }
    public H5Presenter createPresenter(String callback) {
        int type = getMediaType();
        if(type == -1) return null;
        H5Presenter presenter;
        // Only type 4 gets the video presenter; 0, 5 and 6 get the picture presenter.
        if(type == 4) {
            presenter = new VideoH5Presenter(callback);
        } else {
            presenter = new PictureH5Presenter(callback);
        }
        return presenter;
    }

    /**
     * Only the exact string "behind" gives true; null, "front" or any other value gives false,
     * which makes the picture screen use the front camera and the avatar overlay.
     */
    public boolean isBehind() {
        String direction = getDirection();
        if(direction == null) return false;
        if(direction.equals(FRONT_DIRECTION)) return false;
        else if(direction.equals(BEHIND_DIRECTION)) return true;
        return false;
    }

    private void parseArgs(String params) {
        try {
            JSONObject object = new JSONObject(params);
            // getString throws JSONException when "callback" or "type" is missing, so both are
            // required. The optional keys fall back to "", or 0 for maxLongTime, when absent.
            String callback = object.getString("callback");
            String type = object.getString("type");
            String direction = object.optString("direction", "behind");//图片类型：前置还是后置  front 前置，behind 后置，默认后置
            picType = object.optString("pictype");//默认（不填）没有传值，idcard-front 身份证人像面，idcard-behind 身份证国徽面，bankcard银行卡类型

            int maxLongTime = object.optInt("maxLongTime");
            String tipsText = object.optString("tipsText");
            String videoText = object.optString("videoText");
            String ratio = object.optString("ratio");
            position = object.optString("position");
            titleString = object.optString("titleString");
            defaultBgImage = object.optString("addDefaultBGImageView");

            // mediaType is set before the default texts below because both defaults depend on it.
            // For example, {"callback":"cb","type":"video"} gives mediaType 4 plus the default
            // tips and video texts, while "video-old" gets only the tips default.
            if(type != null) {
                if (type.equals(PICTURE_TYPE)) {//校验
                    mediaType = 0;
                } else if (type.equals(VIDEO_TYPE)) {
                    mediaType = 4;
                } else if (type.equals(VIDEO_OLD_TYPE)) {
                    mediaType = 5;
                }
            }
            setTipsText(tipsText);
            if(TextUtils.isEmpty(tipsText) && (mediaType == 4 || mediaType == 5)) {
                this.setTipsText("请将您的头部、肩部与轮廓区域贴合,请在录制时大声朗读“本人自愿开户”");
            }
            setVideoText(videoText);
            if(TextUtils.isEmpty(videoText) && mediaType == 4) {
                setVideoText("请用普通话朗读|本人自愿开户");
            }
            // An empty or missing ratio becomes 1f.
            setRatio(TextUtils.isEmpty(ratio) ? 1f : Float.parseFloat(ratio));
            setCallback(callback);
            setDirection(direction);
            setMaxLongTime(maxLongTime);
        } catch (JSONException e) {
            Logger.info("TAGlog", e.getMessage());
            // The JSON error is logged and rethrown as an unchecked IllegalArgumentException
            // subtype, so the JSON constructor declares no checked exception.
            throw new KhDataArgumentException("解析数据异常");
        }
    }

    public boolean isRecordable() {
        // Only picture (0) and old video (5) are non-recordable; 4, 6 and even -1 count as
        // recordable.
        return !(mediaType == 0 || mediaType == 5);
    }

    public String getPosition() { return position; }
    public String getTitleString() { return titleString; }
    public String getDefaultBgImage() { return defaultBgImage; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public String getRationale() { return rationale; }
    @Override
    public int getMediaType() { return mediaType; }
    public int getMaxLongTime() { return maxLongTime; }
    public void setMaxLongTime(int maxLongTime) { this.maxLongTime = maxLongTime; }
    public void setRatio(float ratio) { this.ratio = ratio; }
    public String getCallback() { return callback; }
    public void setCallback(String callback) { this.callback = callback; }

    public void setTipsText(String tipsText) { this.tipsText = tipsText; }
    public String getTipsText() { return tipsText; }
    public void setVideoText(String videoText) { this.videoText = videoText; }
    public String getVideoText() { return videoText; }
    public String[] getPermissions() { return permissions; }
    public PreviewVideoDataBean getPreviewVideo() { return previewVideo; }
    public float getRatio() { return ratio; }
    public void setPreviewVideo(PreviewVideoDataBean previewVideo) { this.previewVideo = previewVideo; }
    public String getPicType() { return picType; }

    @Override
    public int describeContents() { return 0; }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeInt(maxLongTime);
        dest.writeFloat(ratio);
        dest.writeString(callback);
        dest.writeString(direction);
        dest.writeStringArray(permissions);
        dest.writeString(rationale);
        dest.writeParcelable(previewVideo, flags);
        dest.writeString(tipsText);
        dest.writeString(videoText);
        dest.writeString(picType);
    }
    /**
     * Bundle.getParcelable uses CREATOR to rebuild the bean through the Parcel constructor.
     */
    public static final Creator<KhDataBean> CREATOR = new Creator<KhDataBean>() {
        @Override
        public KhDataBean createFromParcel(Parcel in) {
            return new KhDataBean(in);
        }
        @Override
        public KhDataBean[] newArray(int size) {
            return new KhDataBean[size];
        }
    };

    public static class KhDataArgumentException extends IllegalArgumentException {
        public KhDataArgumentException(String s) { super(s); }
    }
}
