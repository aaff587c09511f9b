/*
 * Sends text, voice and image chat messages through StudioApi as RxJava chains. A voice or image
 * message without a remote URL is uploaded first, and the upload result is zipped into the
 * message. Every message then goes through dispatchSend. On subscribe it is marked in progress,
 * tracked and added to the conversation; it is then posted, and the server id and time or a
 * failure are recorded. At the end the conversation is updated and listeners are notified.
 * resendMessage resets a message and sends it through the same paths by type.
 */
package com.jalrevo.moerfinance.studio.helper;

import android.text.TextUtils;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.studio.StudioApi;
import com.jalrevo.moerfinance.core.studio.data.SendResult;
import com.jalrevo.moerfinance.core.studio.data.UploadResult;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.studio.chat.MessageNotifier;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.chat.message.ImageMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.VoiceMessageBody;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONArray;

public class StudioMessageSender {

    private static final String TAG = "StudioMessageSender";

    /**
     * A single API and a single factory are shared by every send.
     */
    private static StudioApi messageApi = new StudioApi();

    private static MessageFactory messageFactory = new MessageFactory();

    public static void sendMessageWithExtras(String txtMsg, String roomId, int chatRoomType, StudioMessage.ChatType chatType, JSONArray jsonArray) {
        StudioMessage message = messageFactory.createTextMessage(txtMsg, roomId, chatRoomType, chatType);
        // Ext objects must be set before sending, because buildExtraMap is built later when the
        // chain runs.
        message.setExtObjects(jsonArray);
        sendTextMessage(message);
    }


    /**
     * An empty voice URI is ignored and no message is created.
     */
    public static void sendVoiceMessage(String voiceUri, int length, String roomId, int chatRoomType, StudioMessage.ChatType chatType) {
        if (TextUtils.isEmpty(voiceUri)) {
            return;
        }
        StudioMessage message = messageFactory.createVoiceMessage(voiceUri, length, roomId, chatRoomType, chatType);

        uploadVoiceAndSend(message);
    }


    public static void sendImageMessage(String imagePath, String roomId, int chatRoomType, StudioMessage.ChatType chatType) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        StudioMessage message = messageFactory.createImageMessage(imagePath, roomId, chatRoomType, chatType);

        uploadImageAndSend(message);
    }


    /**
     * Text has nothing to upload, so the message goes straight to dispatchSend.
     */
    private static void sendTextMessage(StudioMessage message) {
        dispatchSend(Observable.just(message), message);
    }

    private static void uploadVoiceAndSend(StudioMessage message) {
        final Observable<StudioMessage> plainMessageObservable = Observable.just(message);
        final VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        //没有服务器路径表示需要上传
        Observable<StudioMessage> messageObservable = plainMessageObservable;
        // A message that already has a remote URL, such as a resend after an earlier upload
        // succeeded, skips the upload.
        if (TextUtils.isEmpty(body.getRemoteUrl())) {
            BiFunction<StudioMessage, UploadResult, StudioMessage> zipper = (zippedMessage, uploadResult) -> applyVoiceUpload(body, zippedMessage, uploadResult);
            //上传语音
            final Observable<UploadResult> uploadResultObservable = messageApi.uploadVoice(body.getLocalUrl());
            // zip pairs one item from each source. Since just emits once, the message is emitted
            // when the upload result arrives, and an upload error fails the whole chain into
            // onSendError.
            messageObservable = Observable.zip(
                    plainMessageObservable, uploadResultObservable, zipper);
        }

        dispatchSend(messageObservable, message);
    }

    private static StudioMessage applyVoiceUpload(VoiceMessageBody body, StudioMessage message, UploadResult uploadResult) throws Exception {
        // The duration reported by the upload replaces the length the caller gave, and the upload
        // path is cleared.
        body.setLength(uploadResult.getDuration());
        body.setRemoteUrl(uploadResult.getUrl());
        body.setUploadPath("");
        return message;
    }

    private static void uploadImageAndSend(StudioMessage message) {
        final Observable<StudioMessage> plainMessageObservable = Observable.just(message);
        final ImageMessageBody body = (ImageMessageBody) message.getBody();
        //没有服务器路径表示需要上传
        Observable<StudioMessage> messageObservable = plainMessageObservable;
        if (TextUtils.isEmpty(body.getRemoteUrl())) {
            BiFunction<StudioMessage, UploadResult, StudioMessage> zipper = (zippedMessage, uploadResult) -> applyImageUpload(body, zippedMessage, uploadResult);
            //上传原图
            Observable<UploadResult> responseObservable = null;
            // uploadImage may throw before any Observable exists. In that case a toast is shown
            // and the message is never added to the conversation or marked failed.
            try {
                responseObservable = messageApi.uploadImage(body.getLocalUrl());

            } catch (Exception e) {
                ToastUtils.showToast(R.string.image_file_is_error);
                return;
            }

            messageObservable = Observable.zip(
                    plainMessageObservable, responseObservable, zipper);
        }

        dispatchSend(messageObservable, message);
    }


    private static StudioMessage applyImageUpload(ImageMessageBody body, StudioMessage message, UploadResult uploadResult) throws Exception {
        // The width and height come from the upload result, not from the local file.
        body.setWidth(uploadResult.getWidth());
        body.setHeight(uploadResult.getHeight());
        body.setRemoteUrl(uploadResult.getUrl());
        body.setUploadPath("");
        return message;
    }

    /**
     * buildExtraMap runs only when the chain reaches this point, after any upload has filled in
     * the body, so the posted map carries the remote URL.
     */
    private static ObservableSource<SendResult> sendToServer(StudioMessage message) {

        return messageApi.sendMessage(message.buildExtraMap());
    }


    /**
     * No scheduler is applied in this method, and the Disposable that subscribe returns is not
     * kept; the subscription's disposable is registered with MessageUploader in markInProgress.
     */
    private static void dispatchSend(Observable<StudioMessage> messageObservable, final StudioMessage message) {
        // Runs before any upload starts, so the message already shows in the conversation as in
        // progress while the upload is running.
        messageObservable.doOnSubscribe((Consumer<Disposable>) disposable ->
                        markInProgress(message, disposable))
                .flatMap((Function<StudioMessage, ObservableSource<SendResult>>) StudioMessageSender::sendToServer)
                .doAfterTerminate(() -> onSendTerminated(message))
                .subscribe(sendMessageResult -> onSendSuccess(message, sendMessageResult),
                        throwable -> onSendError(message, throwable));
    }

    private static void markInProgress(StudioMessage message, Disposable disposable) throws Exception {
        message.setDeliveryStatus(StudioMessage.Status.INPROGRESS);
        // The local id is kept as originalId because onSendSuccess replaces msgId with the
        // server's id, while tracking is keyed by the local id.
        message.setOriginalId(message.getMsgId());
        MessageUploader.getInstance().track(message.getMsgId(), disposable);
        addToConversation(message);
    }


    /**
     * 更新下状态啥的
     */
    private static void onSendTerminated(StudioMessage message) throws Exception {
        // Untracks by originalId, because msgId may already hold the server's id by this point.
        MessageUploader.getInstance().untrack(message.getOriginalId());
        updateMessage(message);
    }


    private static void onSendSuccess(final StudioMessage message, final SendResult sendMessageResult) throws Exception {
        Logger.debug(TAG, "sendMessage() onNext() called with: sendMessageResult = [" + sendMessageResult + "]");
        // The server's id and timestamp replace the local ones.
        message.setMsgId(sendMessageResult.getMsgId());
        message.setTimestamp(sendMessageResult.getTimestamp());
        message.setDeliveryStatus(StudioMessage.Status.SUCCESS);
    }


    private static void onSendError(final StudioMessage message, final Throwable throwable) throws Exception {
        Logger.debug(TAG, "sendMessage() onError called with: throwable = [" + throwable + "]");

        // The error is passed to ExceptionHandler with null as the first argument, and the message
        // is then marked FAIL.
        ExceptionHandler.getInstance().handle(null, throwable);
        message.setDeliveryStatus(StudioMessage.Status.FAIL);
    }

    /**
     * 把StudioMessage添加到会话
     */
    private static void addToConversation(StudioMessage studioMessage) {
        Logger.debug(TAG, "addToConversation() called with: studioMessage = [" + studioMessage + "]");

        ConversationManager.getInstance().addMessage(studioMessage);
    }

    /**
     * 更新StudioMessage的状态
     */
    private static void updateMessage(StudioMessage studioMessage) {
        Logger.debug(TAG, "updateMessage() called with: studioMessage = [" + studioMessage + "]");

        ConversationManager.getInstance().updateMessage(studioMessage);
        MessageNotifier.getInstance().notifyMessageChanged(studioMessage);
    }

    /**
     * The status is reset to CREATE and saved before sending; dispatchSend then sets INPROGRESS on
     * subscribe. Any type other than text, voice or image is marked FAIL at once without being
     * sent.
     */
    public static void resendMessage(StudioMessage message) {
        message.setDeliveryStatus(StudioMessage.Status.CREATE);
        message.setOriginalId(message.getMsgId());

        ConversationManager.getInstance().updateMessage(message);

        switch (message.getMessageType()) {
            case TXT:
                sendTextMessage(message);
                break;
            case VOICE:
                uploadVoiceAndSend(message);
                break;
            case IMAGE:
                uploadImageAndSend(message);
                break;
            default:
                message.setDeliveryStatus(StudioMessage.Status.FAIL);
                ConversationManager.getInstance().updateMessage(message);
                break;
        }
    }
}
