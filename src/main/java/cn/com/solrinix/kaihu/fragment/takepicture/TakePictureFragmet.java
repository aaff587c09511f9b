/*
 * Drives the views of the capture screen, while a presenter holds the capture state. onCreateView
 * inflates the layout, wires the three buttons, applies the camera or avatar layout, copies the
 * camera direction into CameraView and then adds a CameraView whose display callback is the
 * presenter. Clicks go to the presenter, which calls back through showPicture, showBitmap,
 * enablePictureButton and refreshView. The screen is in one of three visibility states (camera,
 * avatar or upload), and each is set wholly by its own method.
 */
package cn.com.solrinix.kaihu.fragment.takepicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.BaseFragment;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.kaihu.view.CameraView;
import cn.com.solrinix.sdk.kaihu.R;

/**
 * The bound on T makes the cast of presenter to CameraView.DisplayCallback in onCreateView
 * succeed, since TakePicturePresenter implements that interface.
 */
public class TakePictureFragmet<T extends TakePicturePresenter> extends BaseFragment<T> implements View.OnClickListener, TakePictureView<T>{

    private View rootView;

    private ImageView backgroundImage;
    private TextView tipsText;

    private CameraView cameraView;
    private TextView cancelButton;
    private TextView uploadButton;
    private ImageView pictureButton;
    private FrameLayout cameraContainer;

    private ImageView uploadPicture;//显示拍完的图片
    private ImageView avatarPicture;
    private Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.ax_fragment_webview_takepicture_new, null);

        context = getActivity();
        cameraContainer = (FrameLayout) rootView.findViewById(R.id.flDispaly);
        backgroundImage = (ImageView) rootView.findViewById(R.id.ivBackground);
        tipsText = (TextView) rootView.findViewById(R.id.tips_msg);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        uploadButton = (TextView) rootView.findViewById(R.id.btn_upload);
        pictureButton = (ImageView) rootView.findViewById(R.id.btn_picture);
        avatarPicture = (ImageView) rootView.findViewById(R.id.avatar_picture);
        uploadPicture = (ImageView) rootView.findViewById(R.id.upload_picture);

        pictureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);

        // Both calls run before the CameraView below is constructed, so
        // CameraView.defaultBackCamera already holds the presenter's direction at that point.
        refreshView();
        syncCameraState();

        cameraView = new CameraView(getActivity());
        // The presenter receives each capture result through onDisplayPicture.
        cameraView.setDisplayPicture((CameraView.DisplayCallback) presenter);
        cameraContainer.addView(cameraView);

        tipsText.setText(presenter.getTipsText());
        return rootView;
    }

    @Override
    public void reset() {
        // Does nothing here; the presenter calls it after a capture that delivers no bitmap.
        return;
    }

    @Override
    public void refreshView() {
        // pictureEnabled is true only when the bean's direction is "behind". Only ID-card and
        // bank-card types get the card outline, and other back-camera types keep the layout's
        // background. For example, pictype "bankcard" with "behind" shows bank_card in the camera
        // state, while "front" shows the facebg avatar overlay whatever the pictype.
        if(presenter != null){
            boolean isPictureEnabled = presenter.isPictureEnabled();
            String picType = presenter.getPicType();

            if(isPictureEnabled){//后置摄像头
                if(KhDataBean.ID_CARD_FRONT.equals(picType) ||
                        KhDataBean.ID_CARD_BEHIND.equals(picType) ||
                        KhDataBean.BANKCARD.equals(picType)){
                    backgroundImage.setImageResource(R.drawable.bank_card);
                }
                showCameraState();
            }else{//前置摄像头
                showAvatarState();
                avatarPicture.setImageResource(R.drawable.facebg);
            }
        }
    }

    /**
     * The target is a static field, so the value is shared process-wide rather than held per view.
     */
    private void syncCameraState() {
        if(presenter != null){
            CameraView.defaultBackCamera = presenter.isPictureEnabled();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_cancel) {
            presenter.handleBack();
        } else if(id == R.id.btn_picture) {
            // Stays unclickable until the presenter's onDisplayPicture calls enablePictureButton,
            // so repeated taps cannot start a second capture while one is pending.
            setPictureButtonClickable(false);
            presenter.takePicture();
        } else if(id == R.id.btn_upload) {
            presenter.confirm();
        }
    }

    public String getPhotoPath() {
        return presenter.getPhotoPath();
    }

    public long getBitmapSize() {
        return presenter.getBitmapSize();
    }

    @Override
    public void setBackgroundImage(int resId) {
        backgroundImage.setImageResource(resId);
    }
    @Override
    public void setTipsText(String str) {
        tipsText.setText(str);
    }
    @Override
    public void showPicture(String photoPath) {
        // Starts the capture into the path the presenter built; the result comes back through the
        // presenter's onDisplayPicture.
        cameraView.takePicture(photoPath);
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // The upload state is switched on first so the preview is visible, and black fills any
        // area the bitmap leaves empty.
        showUploadState();

        uploadPicture.setBackgroundColor(Color.BLACK);
        uploadPicture.setImageBitmap(bitmap);
    }

    @Override
    public void showUploadState() {
        uploadPicture.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.VISIBLE);

        avatarPicture.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        pictureButton.setVisibility(View.GONE);
    }

    @Override
    public void showCameraState() {
        uploadPicture.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);

        avatarPicture.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        pictureButton.setVisibility(View.VISIBLE);
    }

    /**
     * Used for front-camera shots: it shows the shutter and avatar outline and hides the card
     * background, tips and upload controls.
     */
    public void showAvatarState(){
        uploadPicture.setVisibility(View.GONE);
        pictureButton.setVisibility(View.VISIBLE);
        avatarPicture.setVisibility(View.VISIBLE);

        uploadButton.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
    }

    @Override
    public void enablePictureButton() {
        setPictureButtonClickable(true);
    }

    private void setPictureButtonClickable(boolean bool) {
        // The null check lets presenter callbacks arrive before onCreateView has bound the views.
        if(pictureButton != null) {
            pictureButton.setClickable(bool);
        }
    }

}
