/*
 * Shows an article shared from a chat room as a tappable card. onAttach looks up the title,
 * source, abstract and portrait views in the inflated layout, gives the portrait a fixed drawable,
 * and makes the whole card clickable. setArticle stores the JSON and copies its fields into those
 * views, keeping the article URL as the root view's tag. A click reads that tag back and opens
 * WebViewActivity on it. setArticle has to run after onAttach, because bindArticle writes into
 * views that onAttach assigns.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import org.json.JSONObject;

/**
 * 文章，聊天室分享到通讯组
 */
public class ChatShareArticleView extends BaseViewGroup {
	private ImageView portraitView;
	private TextView titleView;
	private TextView abstractView;
	private TextView sourceView;
	private JSONObject articleJson;

	public ChatShareArticleView(Context context) {
		super(context);
	}

	@Override
	public void onAttach() {
		super.onAttach();
		titleView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.article_name);
		sourceView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.article_source);
		abstractView = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.article_abstract);
		portraitView = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.article_portrait);
		portraitView.setImageDrawable(getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.share_subject));
		getRootView().setOnClickListener(itemClickListener);
	}

	@Override
	public int getLayoutId() {
		return com.caibuluo.app.R.layout.chat_share_article_and_news;
	}

	/** 跳转至文章正文 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getContext(), WebViewActivity.class);
			// The URL is whatever bindArticle left in the root's tag.
			intent.putExtra("URL", (String)v.getTag());
			intent.putExtra("title_height",getContext().getResources().getDimensionPixelSize(R.dimen.gap_300));
			getContext().startActivity(intent);
		}
	};

	public void setArticle(JSONObject article) {
		this.articleJson = article;
		bindArticle();
	}

	private void bindArticle() {
		titleView.setText(articleJson.optString("special_title"));
		// The source name is inserted into a localized format string rather than shown bare.
		sourceView.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.source), articleJson.optString("special_src")));
		abstractView.setText(articleJson.optString("special_summary"));
		// optString returns an empty string for a missing key, so a missing URL is stored as ""
		// rather than null.
		getRootView().setTag(articleJson.optString("special_url"));
	}

}
