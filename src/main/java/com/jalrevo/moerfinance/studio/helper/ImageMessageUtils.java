package com.jalrevo.moerfinance.studio.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.photoalbum.zoom.ImageDetailsActivity;
import com.jalrevo.moerfinance.studio.StudioAgency;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.chat.conversation.StudioConversation;
import com.jalrevo.moerfinance.studio.chat.message.ImageMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.io.File;

public class ImageMessageUtils {

    /**
     * 如果是已经发送的,直接使用本地图片
     * 若是接收到的消息：
     * 1.原图已下载，直接加载原图，
     * 2.原图未下载，则获取服务器链接
     */
    public static String getImageUri(StudioMessage message) {
        // Stays null for any message that is not an image.
        String imageUri = null;
        // The body is cast only once the message is known to be an image; other types give null.
        if (message.getMessageType() == StudioMessage.Type.IMAGE) {
            ImageMessageBody body = (ImageMessageBody) message.getBody();
            // For sent images the local path is used without checking that the file exists.
            if (message.getDirection() == StudioMessage.Direct.SEND) {
                final String url = body.getLocalUrl();
                imageUri = "file://" + url;

            } else {
                String imgUrl = body.getRemoteUrl();
                String localUrl = body.getLocalUrl();
                // A received message with no local path uses the remote URL.
                if (localUrl != null && new File(localUrl).exists()) {
                    imageUri = "file://" + localUrl;
                } else {
                    imageUri = imgUrl;
                }
            }
        }
        return imageUri;

    }


    /**
     * 获取消息要显示的图片的url
     */
    public static String getImageDisplayUri(StudioMessage message) {
        // Unlike getImageUri, this does not check the message type: both branches cast the body to
        // ImageMessageBody, so a non-image message throws ClassCastException.
        return message.getDirection() == StudioMessage.Direct.SEND
                ? getSentImageUri(message) : getReceivedImageUri(message);
    }


    /**
     * 如果是接收到的消息：
     * 1.原图已下载，直接加载原图，
     * 2.原图未下载，则获取服务器链接
     */
    public static String getReceivedImageUri(StudioMessage message) {
        // A local path that is set but whose file does not exist also falls back to the remote
        // URL.
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        String uri = body.getRemoteUrl();
        // A null local path gives the remote URL.
        if (body.getLocalUrl() != null) {
            uri = body.getRemoteUrl();
            File file = new File(body.getLocalUrl());
            if (file.exists()) {
                uri = "file://" + body.getLocalUrl();
            }
        }
        return uri;
    }

    public static String getSentImageUri(StudioMessage message) {
        ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
        String uriString = imageBody.getLocalUrl();
        // The thumbnail path is built only when a local path exists; without one (a picture the
        // user sent from another device) the remote URL is shown.
        if (uriString != null) {
            String thPath = getThumbnailPath(imageBody.getLocalUrl());
            if (new File(thPath).exists()) {
                uriString = thPath;
            } else if (!TextUtils.isEmpty(imageBody.getThumbnailUrl())) {
                uriString = "file://" + uriString;
            }
        }
        return uriString != null ? uriString : imageBody.getRemoteUrl();
    }

    /**
     * Example: /sdcard/x/photo.jpg gives the image directory plus /thphoto.jpg. A path with no
     * slash keeps its whole name, because lastIndexOf returns -1 and substring then starts at 0.
     */
    public static String getThumbnailPath(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return StudioAgency.getInstance().getImageDir() + "/th" + fileName;
    }

    /**
     * Fills ImageUtils' selected-path list with the conversation's image set chosen by from: 0
     * uses getImagePaths, 2 uses getChatRoomImagePaths, and 1 or any other value uses
     * getHistoryImagePaths. It then opens ImageDetailsActivity at the index of path in that list.
     * If the conversation is not found, nothing is opened.
     */
    public static void startImageDetailsActivity(Context context, int from, StudioMessage message, String path) {
        Intent intent = new Intent(context, ImageDetailsActivity.class);
        StudioConversation conversation =
                ConversationManager.getInstance().getConversation(message.getConversationId());
        if (conversation == null) {
            return;
        }
        if (from == 0) {
            ImageUtils.replaceSelectedPaths(conversation.getImagePaths());
        } else if (from == 2) {
            ImageUtils.replaceSelectedPaths(conversation.getChatRoomImagePaths());
        } else if (from == 1) {
            ImageUtils.replaceSelectedPaths(conversation.getHistoryImagePaths());
        } else {
            ImageUtils.replaceSelectedPaths(conversation.getHistoryImagePaths());
        }

        intent.putExtra("currentItem", ImageUtils.indexOfSelectedPath(path));
        intent.putStringArrayListExtra("images", ImageUtils.getSelectedPaths());
        context.startActivity(intent);
    }
}
