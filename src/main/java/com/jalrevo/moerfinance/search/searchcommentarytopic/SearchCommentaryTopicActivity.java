/*
 * Hosts CommentaryTopicSearchView under a title bar with a cancel text and returns the chosen
 * topic to the caller. initContentView inflates the view, makes this activity its
 * TopicSelectListener and adds it to the content container. onTopicSelected puts name, id and text
 * into a result Intent and finishes. Cancel finishes without setting a result.
 */
package com.jalrevo.moerfinance.search.searchcommentarytopic;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.search.listener.TopicSelectListener;
import com.jalrevo.moerfinance.search.model.CommentaryTopic;
import com.jalrevo.search.R;

public class SearchCommentaryTopicActivity extends BaseActivity implements TopicSelectListener {
	
	private final String logTag = "SearchCommentaryTopicActivity";

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.left_text == viewId) {
			// Only the cancel text is handled; finishing without setResult leaves the caller with
			// RESULT_CANCELED.
			finish();
		}
	}

	@Override
	protected void onUpdate(int type) {
		
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.search_activity_commentary_topic;
	}
	
	@Override
	protected void initTitleBar() {
		ImageView leftIcon = (ImageView) findViewById(R.id.left_icon);
		leftIcon.setVisibility(View.GONE);
		LinearLayout rightLayout = (LinearLayout) findViewById(R.id.right);
		rightLayout.setVisibility(View.GONE);
		TextView leftText = (TextView) findViewById(R.id.left_text);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.choose_topic);
		leftText.setText(R.string.cancel);
		leftText.setOnClickListener(getClickListener());
	}

	@Override
	protected View createTitleView() {
		return null;
	}

	@Override
	protected void initContentView() {
		FrameLayout container = (FrameLayout) findViewById(R.id.content_container);
		CommentaryTopicSearchView content = new CommentaryTopicSearchView(this);
		content.inflateRootView(null);
		// The callback is set before the view is attached and shown, so no selection can happen
		// without it.
		content.setCallback(this);
		content.onAttach();
		container.addView(content.getRootView());
	}

	@Override
	protected void initData() {}

	@Override
	protected void initListeners() {}
	
	private void returnTopicResult(CommentaryTopic topic) {
		Intent intent = new Intent();
		// For a newly created topic, topic_id holds the name, because the add listener has already
		// copied the name into the id.
		intent.putExtra("topic_name", topic.getTopicName());
		intent.putExtra("topic_id", topic.getId());
		intent.putExtra("topic_text", topic.getText());
		// The result code is this literal rather than RESULT_OK, so the caller must check for the
		// same number.
		setResult(134774785, intent);
		finish();
	}

	@Override
	public void onTopicSelected(final CommentaryTopic topic) {
		returnTopicResult(topic);
	}
}
