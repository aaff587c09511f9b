package cn.com.solrinix.kaihu.h5request;

/**
 * What a capture request is: 0 picture, 4 video, 5 video-old (see {@link KhDataBean}).
 */
public interface PictureParams {
    int getMediaType();
}
