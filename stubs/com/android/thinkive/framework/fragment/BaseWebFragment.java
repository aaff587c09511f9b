// Stand-in for the Thinkive framework's H5 container com.android.thinkive.framework.fragment.BaseWebFragment
// (no registry serves it). A fragment holding one WebView that loads the "url" argument; messages
// for the page are handed to its window.onAppMessage(json) function when the page defines one.
package com.android.thinkive.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.message.AppMessage;

import org.json.JSONObject;

public class BaseWebFragment extends Fragment {
    protected WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        WebViewManager.getInstance().add(mWebView);
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        if (url != null && url.length() > 0) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            WebViewManager.getInstance().remove(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    public void sendMessageToH5(AppMessage message) {
        if (mWebView == null || message == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", message.getMsgId());
            json.put("params", message.getContent() == null ? new JSONObject() : message.getContent());
        } catch (org.json.JSONException e) {
            return;
        }
        final String script = "window.onAppMessage && window.onAppMessage(" + json + ")";
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.evaluateJavascript(script, null);
                }
            }
        });
    }
}
