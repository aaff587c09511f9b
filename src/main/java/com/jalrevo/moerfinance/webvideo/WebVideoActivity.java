/*
 * Shows the web page named by the "src" intent extra in a WebView, and closes when the exit button
 * is tapped or when the page enters or leaves a custom full-screen view. initViews finds the
 * WebView and calls setupWebView, which applies settings and clients and then loads the URL. The
 * lifecycle overrides reload, resume and tear down that same view. Back first hides any custom
 * view, then walks the WebView history, then finishes. The customView fields, FullscreenContainer
 * and the show/hide helpers overlay a view on the window's decor and toggle the window's
 * full-screen flag.
 */
package com.jalrevo.moerfinance.webvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.pay.R;

public class WebVideoActivity extends BaseActivity {

	private WebView webView;

	public static final String EXTRA_SRC = "src";

	private String url;

	/**
	 * Shared by showCustomView for both the custom view inside its container and the container
	 * inside the decor, so both fill their parent.
	 */
	protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	@Override
	protected int getLayoutResId() {
		return com.caibuluo.app.R.layout.web_video_activity;
	}

	@Override
	protected boolean parseIntent() {
		url = getIntent().getStringExtra(EXTRA_SRC);
		// Returns false when the extra is absent or empty; when true, url holds the non-empty
		// address that setupWebView loads.
		return !StringUtils.isEmpty(url);
	}

	@Override
	protected View getContentView() {
		return null;
	}

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected void initViews() {
		// Must be assigned before setupWebView, which reads this field's settings and loads into
		// it.
		webView = findViewById(R.id.webview);
		setupWebView();
		findViewById(com.caibuluo.app.R.id.fullscreen_exit).setOnClickListener(view -> onFullscreenExitClick(view));
	}

	@Override
	protected void afterInitViews() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reloads the current page every time the activity stops, so page state such as scroll or
		// playback position is not kept.
		webView.reload();
	}


	@Override
	protected void onResume() {
		super.onResume();
		/** 恢复WebView的活动状态 **/
		webView.onResume();

		/** 激活WebView为活跃状态，能够动态处理网页 **/
		webView.resumeTimers();
	}

	@Override
	protected void handleRequest(int requestCode) {

	}

	@Override
	public void onClick(View v) {
	}


	private void onFullscreenExitClick(final View view) {
		finish();
	}


	/**
	 * 处理物理按键，比如back按键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// 4 is KeyEvent.KEYCODE_BACK; returning true consumes the key in all three branches so
			// the default back handling does not also run.
			case 4: {
				// customView is non-null only between showCustomView and hideCustomView, so an
				// overlay is dismissed before history is touched.
				if (this.customView != null) {
					hideCustomView();
				} else if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops loading and detaches both clients before the field is nulled, so no further page
		// callbacks reach this activity.
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView = null;
	}


	public void setupWebView() {

		// 2. 设置一个WebChromeClient
		WebChromeClient mWebChromeClient = new WebChromeClient();
		WebSettings settings = webView.getSettings();

		// Wide viewport plus overview mode lays the page out at its own width and zooms out to fit
		// the screen; LOAD_NO_CACHE makes each load go to the network.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(mWebChromeClient);

		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// 重定向
				webView.loadUrl(url);
				return true;
			}
		};

		// 3. 设置WebViewClient
		webView.setWebViewClient(client);

		// 4. WebChromeClient的方法
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public View getVideoLoadingProgressView() {
				// A blank full-size frame is shown in place of a loading indicator while a video
				// buffers.
				FrameLayout frameLayout = new FrameLayout(WebVideoActivity.this);
				frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Entering or leaving a custom full-screen view closes the activity.
				finish();
			}

			@Override
			public void onHideCustomView() {
				finish();
			}
		});
		// Loaded last, so the first navigation already goes through the clients set above.
		webView.loadUrl(url);
	}

	private FrameLayout customViewContainer;

	private View customView;

	private WebChromeClient.CustomViewCallback customViewCallback;

	/**
	 * Black full-screen backing for a custom view; consuming every touch keeps touches from
	 * falling through to the views beneath it in the decor.
	 */
	static class FullscreenContainer extends FrameLayout {

		@SuppressLint("ResourceAsColor")
		@SuppressWarnings("deprecation")
		public FullscreenContainer(Context ctx) {
			super(ctx);

			this.setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			// this is the important thing, this will disallow all touch events for the incoming view
			return true;
		}
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		WebVideoActivity.this.getWindow().getDecorView();
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		customViewContainer = new FullscreenContainer(WebVideoActivity.this);
		customViewContainer.addView(view, FULL_SCREEN_PARAMS);
		// The container goes on the window's decor, above the whole content layout rather than
		// inside the WebView's parent.
		decor.addView(customViewContainer, FULL_SCREEN_PARAMS);
		customView = view;
		setFullScreenFlag(false);
		customViewCallback = callback;
	}

	private void hideCustomView() {
		if (customView == null) {
			return;
		}
		// Reverses showCustomView: clears the full-screen flag, removes the container, then
		// reports the view as hidden after the fields are reset.
		setFullScreenFlag(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(customViewContainer);
		customViewContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		// Show the content view.
		webView.setVisibility(View.VISIBLE);
	}

	private void setFullScreenFlag(boolean exit) {
		// exit=true gives setFlags(0, FLAG_FULLSCREEN), which clears the flag; exit=false sets it.
		// Only the bit in the mask changes.
		int newFlag = exit ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		int mask = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = getWindow();
		window.setFlags(newFlag, mask);
	}

}
