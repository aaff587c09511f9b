/*
 * Carries a recording's file path and its length in milliseconds across Bundles as a Parcelable.
 * The parcel constructor reads the fields in the same order writeToParcel writes them, and CREATOR
 * rebuilds instances on the receiving side.
 */
package cn.com.solrinix.kaihu.fragment.previewvideo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A finished recording to preview: the file and how long it ran (ms).
 */
public class PreviewVideoDataBean implements Parcelable {

    private String videoPath;
    private long recordTime;

    public PreviewVideoDataBean(String videoPath, long recordTime) {
        this.videoPath = videoPath;
        this.recordTime = recordTime;
    }

    /**
     * Field order must match writeToParcel exactly: a string, then a long. Reading them in another
     * order corrupts both values.
     */
    protected PreviewVideoDataBean(Parcel in) {
        videoPath = in.readString();
        recordTime = in.readLong();
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getRecordTime() {
        return recordTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeLong(recordTime);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<PreviewVideoDataBean> CREATOR = new Creator<PreviewVideoDataBean>() {
        @Override
        public PreviewVideoDataBean createFromParcel(Parcel in) {
            return new PreviewVideoDataBean(in);
        }

        @Override
        public PreviewVideoDataBean[] newArray(int size) {
            return new PreviewVideoDataBean[size];
        }
    };
}
