/*
 * Hosts the account-opening H5 page in an EssenceKhWebView and, once handed a data bundle,
 * requests the permissions it lists before starting the capture screen it selects. onCreate reads
 * url, title and skin from the Intent, builds the web view, title bar, error view and loading
 * view, then colours the bars. The web view reports load state and errors back through the
 * listener methods here, which swap between the web container and a second container holding
 * either the loading or the error view. The pageLoaded flag gates those swaps so that a failed
 * load keeps its error view until reload.
 */
package cn.com.solrinix.kaihu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrinix.kaihu.BaseFragmentActivity;
import cn.com.solrinix.kaihu.EssenceKhActivity;
import cn.com.solrinix.kaihu.dialog.ConfirmDialog;
import cn.com.solrinix.kaihu.h5request.H5Requester;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.kaihu.listener.KhListener;
import cn.com.solrinix.kaihu.log.Logger;
import cn.com.solrinix.kaihu.permission.PermissionHelper.PermissionCallback;
import cn.com.solrinix.kaihu.utils.OpenAccountController.Skin;
import cn.com.solrinix.kaihu.webview.EssenceKhWebView;
import cn.com.solrinix.kaihu.webview.WebCloseListener;
import cn.com.solrinix.sdk.kaihu.R;

public class OpenAccountActivity extends BaseFragmentActivity implements EssenceKhWebView.WebErrorListener, EssenceKhWebView.WebLoadStateListener {

	/**
	 * Passed to startActivityForResult for EssenceKhActivity and matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_ESSENCE = 100;
	private static final String ID_CARD_DIR = Environment.getExternalStorageDirectory() + "/idcardscan/";

	/**
	 * Static, so it is shared by every instance; when false, onActivityResult finishes this
	 * activity after any result comes back.
	 */
	public static boolean finishOnBack = true;
	// 关闭按钮
	private TextView closeTextView;
	private TextView titleText;

	private LinearLayout toolBar;
	private RelativeLayout titleBar; // 要换颜色的title
	private EssenceKhWebView webView;
	// 开户H5地址
	private String url;
	private KhListener listener;
	private KhDataBean khData;

	public static final String TRIMMED_CARD_PATH = Environment.getExternalStorageDirectory() + "/trimedcard.jpg"; // 裁剪后的图片
	public static final String ORIGINAL_CARD_PATH = Environment.getExternalStorageDirectory() + "/origianlcard.jpg"; // 原始的图片

	private H5Requester loader;

	private FrameLayout webContainer;
	private FrameLayout otherViewContainer; // 装loadingview或errorview
	/**
	 * Set false by the error callbacks and back to true by initWebView and the reload button;
	 * showWebContent and showLoadingState do nothing while it is false.
	 */
	private boolean pageLoaded = true; // 用来标记是否加载成功
	private String title;
	private Skin skin;
	private final String tag = getClass().getSimpleName(); // 当前实例化类的类名
	private View errorView;
	private Button reloadButton;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_accout_activity);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		// A missing extra gives 0, which initSkin maps to the day skin.
		int skin = intent.getIntExtra("skin", 0);

		this.url = url;
		this.title = title;

		// initViews must run before applyTitleBarColor, which needs toolBar and titleBar;
		// initErrorView and initLoadingView fill the views that showErrorView and showLoadingView
		// dereference.
		this.initSkin(skin);
		this.initWebView();
		this.initViews();
		this.initErrorView();

		this.initLoadingView();
		// 给主要布局设置背景色
		applyTitleBarColor();

	}

	private void initViews() {
		closeTextView = (TextView) findViewById(R.id.activity_closewebview_tv);

		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});

		titleBar = (RelativeLayout) findViewById(R.id.kaihu_title);
		toolBar = (LinearLayout) findViewById(R.id.ll_bar);
		titleText = (TextView) findViewById(R.id.activity_title_tv);
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}

	private void initWebView() {
		pageLoaded = true; // 重置状态
		webContainer = (FrameLayout) findViewById(R.id.frameLayout);

		otherViewContainer = (FrameLayout) findViewById(R.id.otherViewLayout);

		// Built in code and added to webContainer rather than taken from the layout, so
		// showErrorView can detach it and the reload button can add it back.
		webView = new EssenceKhWebView(OpenAccountActivity.this);

		webView.setKhUrl(url); // 加载H5地址
		webView.setStartActivityInter(OpenAccountActivity.this);
		webView.setOtherViewLister(OpenAccountActivity.this);
		webView.setWebCloseListener(new WebCloseListener() {
			@Override
			public void onWebClose() {
				OpenAccountActivity.this.finish();
			}
		});
		webContainer.addView(webView);
	}

	@Override
	public void onBackPressed() {
		// Steps back through the page history first and leaves the activity only when there is
		// nothing left to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void loadData(Bundle arguments) {
		this.requestPermissionsThenStart(arguments);
	}

	/** 获取权限是否允许 */
	private void requestPermissionsThenStart(final Bundle arguments) {
		if (arguments != null) {
			// With null arguments khData keeps its earlier value.
			this.khData = arguments.getParcelable("data");
		}
		// Must follow the khData assignment, because the loader is built from the data bean.
		prepareLoader();

		String[] needPermissions = khData.getPermissions();
		String rationale = khData.getRationale();

		requestPermissions(needPermissions, rationale, new PermissionCallback() {

			@Override
			public void onGranted(String[] grantedPermissions) {// 权限允许
				// 下一步处理
				startNextStep(arguments);
			}

			@Override
			public void onDenied() {// 权限拒绝
				// Refusing any permission ends the whole flow.
				finish();
			}
		});
	}

	public void startNextStep(Bundle arguments) {
		// mediaType 0 starts EssenceKhActivity for a result, mediaType 4 starts
		// RecordVideoActivity without one, and any other value starts nothing.
		if (khData.getMediaType() == 0) {
			startEssenceKh(khData.getTipsText());
		} else if (khData.getMediaType() != 1 && khData.getMediaType() == 4) {
			final Intent intent = new Intent(OpenAccountActivity.this, RecordVideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", khData);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/*
	 * 打开开户界面
	 */
	public void startEssenceKh(String tipsText) {
		Intent intent = new Intent(OpenAccountActivity.this, EssenceKhActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", khData);
		intent.putExtras(bundle);
		// Started for a result so that onActivityResult can decide whether this activity should
		// finish.
		startActivityForResult(intent, REQUEST_CODE_ESSENCE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		Logger.error("requestCode", "requestCode:" + requestCode + ",resultCode:" + resultCode);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ESSENCE && khData.getMediaType() != 2
				&& khData.getMediaType() != 3) {
			khData.getMediaType();
		}
		// Runs for every request and result code, including a cancelled one.
		if (!finishOnBack) {
			finish();
		}

	}

	private void prepareLoader() {
		if (this.khData != null) {
			// The H5Requester is kept both as loader and as the KhListener.
			this.loader = this.khData.createHandler(this);
			Log.i("TAG", "hfhd==0=" + this.loader);
			setKhListener(this.loader);
		}
	}

	public void setKhListener(KhListener listener) {
		this.listener = listener;
	}

	private void showExitDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setOutsideCancelable(true);
		dialog.setTitleText("系统提示");
		dialog.setMessageText("是否退出当前开户流程？");
		dialog.setCancelText("取消");
		dialog.setConfirmText("确定");
		dialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new Handler().postDelayed(new Runnable() {// 延迟200毫秒关闭当前页面
					@Override
					public void run() {
						finish();
					}

				}, 200);
			}
		});

		// Window animation resource 0 means the dialog appears and disappears without animation.
		dialog.getWindow().setWindowAnimations(0);
		dialog.show();
	}

	private void initSkin(int skin) {
		// Any value other than 0 selects night, so for example 1 or 2 both give Skin.NIGHT.
		this.skin = Skin.DAY;
		if (skin == 0) {
			this.skin = Skin.DAY;
		} else {
			this.skin = Skin.NIGHT;
		}
	}

	private void applyTitleBarColor() {
		if (this.skin == Skin.DAY) {
			int color = getResources().getColor(R.color.skin_day);
			if (toolBar != null && titleBar != null) {
				toolBar.setBackgroundColor(color);
				titleBar.setBackgroundColor(color);
			}
		} else if (this.skin == Skin.NIGHT) {
			int color = getResources().getColor(R.color.skin_night);
			if (toolBar != null && titleBar != null) {
				toolBar.setBackgroundColor(color);
				titleBar.setBackgroundColor(color);
			}
		}

	}

	protected void initErrorView() {
		// Inflated without a parent, so the view has no layout params until the show methods give
		// it MATCH_PARENT ones.
		this.errorView = LayoutInflater.from(OpenAccountActivity.this).inflate(R.layout.web_load_error_layout, null, false);
		reloadButton = (Button) errorView.findViewById(R.id.web_reload_btn);
	}

	protected void initLoadingView() {
		this.loadingView = LayoutInflater.from(OpenAccountActivity.this).inflate(R.layout.loading_view, null, false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
		pageLoaded = false; // 设置状态
		// This callback carries no request, so unlike the two below it does not filter to the main
		// frame.
		view.loadUrl("about:blank");// 避免出现默认的错误界面
		showErrorView(failingUrl);
	}

	@Override
	public void onMainFrameError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Failures of sub-resources such as images or scripts are ignored, so only a failed page
		// load replaces the content with the error view.
		if (request.isForMainFrame()) {
			pageLoaded = false;
			view.loadUrl("about:blank");
			showErrorView(request.getUrl().toString());
		}
	}

	@Override
	public void onMainFrameHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		if (request.isForMainFrame()) {
			pageLoaded = false;
			view.loadUrl("about:blank");
			showErrorView(request.getUrl().toString());
		}
	}

	@Override
	public void showWebContent() {
		// While pageLoaded is false the error view stays on screen even if the blank page later
		// reports it has finished.
		if (pageLoaded) {
			webView.setVisibility(View.VISIBLE);
			webContainer.setVisibility(View.VISIBLE);
			otherViewContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void showLoadingState() {

		if (pageLoaded) {
			showLoadingView();
			webContainer.setVisibility(View.GONE);
			otherViewContainer.setVisibility(View.VISIBLE);
		}
	}

	/** 显示loading状态 */
	public void showLoadingView() {
		// Clearing first detaches whichever view was shown; adding a view that still has a parent
		// would throw IllegalStateException.
		otherViewContainer.removeAllViews();
		if (loadingView.getLayoutParams() == null) {
			loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		otherViewContainer.addView(loadingView);
		otherViewContainer.setVisibility(View.VISIBLE);
	}

	public void showErrorView(final String failedUrl) {
		otherViewContainer.removeAllViews();
		// Detaches the web view so that only the error view is visible.
		webContainer.removeAllViews();
		if (errorView.getLayoutParams() == null) {
			errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// The listener is replaced on each error, so the button always retries the most recent
		// failing URL.
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Set before loading again so that the load-state callbacks for the retry are
				// honoured.
				pageLoaded = true;
				showLoadingView();

				webContainer.removeAllViews();
				otherViewContainer.removeAllViews();
				webView.loadUrl(failedUrl);
				// The web view goes back into its container after loadUrl, because showErrorView
				// removed it.
				webContainer.addView(webView);

			}
		});
		otherViewContainer.addView(errorView);
		otherViewContainer.setVisibility(View.VISIBLE);
	}
}
