package cn.com.solrinix.kaihu.h5request;

import android.app.Activity;
import android.widget.Toast;

import cn.com.solrinix.kaihu.EssenceKhActivity;
import cn.com.solrinix.kaihu.listener.KhListener;
import cn.com.solrinix.kaihu.webview.EssenceKhWebView;

/**
 * Hands what a photo or video page produced back to the H5 page that asked for it (its callback
 * function, through the request's {@link H5Presenter}) and closes the capture page.
 */
public class H5Requester implements KhListener {

    private final KhDataBean data;
    private final Activity activity;

    public H5Requester(KhDataBean data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public void onResult(String path, boolean success) {
        if (path == null && !success) {
            // The capture failed; the page stays open so the user can try again.
            Toast.makeText(activity, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (path == null || path.length() == 0) {
            sendToH5(H5Presenter.CODE_CANCEL, "用户取消", null);
        } else {
            sendToH5(H5Presenter.CODE_SUCCESS, "", path);
        }
        closeCapturePage();
    }

    @Override
    public void onVideoResult(String path, boolean active) {
        if (active) {
            sendToH5(H5Presenter.CODE_SUCCESS, "", path);
        } else {
            sendToH5(H5Presenter.CODE_CANCEL, "用户取消", null);
        }
        closeCapturePage();
    }

    private void sendToH5(int code, String msg, String path) {
        H5Presenter presenter = data.createPresenter(data.getCallback());
        if (presenter == null) {
            return;
        }
        EssenceKhWebView.callH5(presenter.getCallback(), presenter.buildResult(code, msg, path));
    }

    private void closeCapturePage() {
        if (activity instanceof EssenceKhActivity) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
