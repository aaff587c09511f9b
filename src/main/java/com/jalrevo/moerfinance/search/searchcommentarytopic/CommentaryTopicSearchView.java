/*
 * Lets the user search for a commentary topic or create a new one. Each edit of the search bar
 * trims the text into keyword. Empty text clears the list and shows the recommended-topics panel,
 * text with an illegal character shows a toast, and any other text calls presenter.searchTopics.
 * Results come back through showTopics to the adapter, which hides the panel. When no result
 * equals the typed keyword, the adapter puts a synthetic row for it on top, marked with
 * newTopicId. A tap on any row, or on the synthetic row's add button, hands the topic to the
 * listener set by setCallback.
 */
package com.jalrevo.moerfinance.search.searchcommentarytopic;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.SearchBarHelper;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.listener.TopicSelectListener;
import com.jalrevo.moerfinance.search.model.CommentaryTopic;
import com.jalrevo.moerfinance.search.searchcommentarytopic.recommended.RecommendedTopicFragment;
import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommentaryTopicSearchView extends BaseViewGroup<CommentaryTopicContract.CommentaryTopicPresenter> implements CommentaryTopicContract.CommentaryTopicView {
	private final String logTag = "SearchCommentaryTopicViewGroup";
	
	/**
	 * Marks the synthetic row built from keyword; getView and the item click listener both test
	 * for this exact id.
	 */
	private final String newTopicId = "00000";
	
	private RecommendedTopicFragment recommendView;

	/**
	 * Set by afterTextChanged before any search is issued; updateTopics and highlightKeyword read
	 * it later, so the results are matched against the latest text.
	 */
	private String keyword;
	private TopicSelectListener callback;
	private TopicListAdapter topicAdapter;

	public CommentaryTopicSearchView(Context context) {
		super(context);
	}

	@Override
	public void init() {
		presenter = new CommentaryTopicPresenterImpl(new SearchModel());
		presenter.attachView(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.search_commentary_topic;
	}

	@Override
	public void onInit() {
		SearchBarHelper wrapper = new SearchBarHelper(getContext());
		wrapper.setRootView(getRootView().findViewById(R.id.search_bar));
		wrapper.onAttach();
		wrapper.addTextWatcher(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				keyword = s.toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					// Rejected text starts no search, so the list keeps whatever it showed before.
					if (hasIllegalChars()) {
						ToastUtils.show("不能包含特殊字符");
					} else {
						searchTopics();
					}
				} else {
					// Clearing also shows the recommended panel again, so an empty box always
					// shows the recommendations.
					topicAdapter.clearTopics();
				}
			}
		});
		
		ListView listView = (ListView) getRootView().findViewById(R.id.search_result);
		topicAdapter = new TopicListAdapter();
		listView.setAdapter(topicAdapter);
		listView.setOnItemClickListener(itemClickListener);
		
		recommendView = new RecommendedTopicFragment(getContext());
		// The fragment is inflated with no parent and attached, and its root is then added to the
		// wrapper, so getRootView must already exist when addView runs.
		recommendView.inflateRootView(null);
		recommendView.onAttach();
		FrameLayout layout = (FrameLayout) getRootView().findViewById(R.id.recommend_topic_wrapper);
		layout.addView(recommendView.getRootView());
	}
	
	/**
	 * Each character of illegalChars is checked as a substring. keyword is already trimmed, so
	 * only inner whitespace is caught: "a b" is rejected, while " ab " passes as "ab".
	 */
	private boolean hasIllegalChars() {
		for (char key : illegalChars) {
			if (keyword.trim().contains(String.valueOf(key))) {
				return true;
			}
		}
		return false;
	}

	private final View.OnClickListener addTopicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CommentaryTopic topic = (CommentaryTopic) view.getTag();
			if (topic == null) {
				return;
			}
			// The sentinel id is replaced by the topic's name, so the listener receives a new
			// topic whose id equals its name.
			topic.setId(topic.getTopicName());
			notifyTopicSelected(topic);
		}
	};
	
	private void showRecommendView() {
		recommendView.getRootView().setVisibility(View.VISIBLE);
	}
	
	private void hideRecommendView() {
		recommendView.getRootView().setVisibility(View.GONE);
	}

	private void searchTopics() {
		presenter.searchTopics(keyword);
	}
	
	private class TopicListAdapter extends BaseAdapter {
		private final ArrayList<CommentaryTopic> topics = new ArrayList<CommentaryTopic>();
		
		/**
		 * The parameter shadows the field, so this.topics is the backing list. A null array keeps
		 * the earlier results, but the synthetic row is still checked for.
		 */
		private void updateTopics(List<CommentaryTopic> topics) {
			if (TextUtils.isEmpty(keyword.trim())) {
				clearTopics();
			} else {
				if (topics != null) {
					this.topics.clear();
					this.topics.addAll(topics);
				}

				CommentaryTopic topic = new CommentaryTopic();
				topic.setTopicName(keyword);
				// contains depends on CommentaryTopic.equals, so what counts as an existing topic
				// with the same name is decided there.
				if (!this.topics.contains(topic)) {//若该话题是新话题
					topic.setId(newTopicId);
					// The synthetic row is inserted at index 0 so it always heads the list.
					this.topics.add(0, topic);
				}
				notifyDataSetChanged();
				hideRecommendView();
			}
		}
		
		void clearTopics() {
			this.topics.clear();
			notifyDataSetChanged();
			showRecommendView();
		}

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int postion) {
			return getTopic(postion);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; the item click listener looks rows up by position instead.
			return 0;
		}
		
		public CommentaryTopic getTopic(int position) {
			return topics.get(position);
		}

		private SpannableString highlightKeyword(String text) {
			final SpannableString ss = new SpannableString(text);
			Pattern pattern = null;
			try {
				// keyword is compiled as a regex, so characters like '.' or '*' act as pattern
				// syntax: "." highlights every character. A pattern that fails to compile, such as
				// "a(", makes the method return the text with no highlight.
				pattern = Pattern.compile(keyword);
			} catch (PatternSyntaxException e) {
				return ss;
			}
			Matcher matcher = pattern.matcher(ss);
			while (matcher.find()) {
				// 每处匹配各用一个 span，同一 span 再次 setSpan 只会被移动
				ForegroundColorSpan what = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color2));
				ss.setSpan(what, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return ss;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopicViewHolder holder;
			View rootView;
			
			if (convertView == null) {
				holder = new TopicViewHolder();
				rootView = LayoutInflater.from(getContext()).inflate(R.layout.search_commentary_topic_item, null);
				holder.textView = (TextView) rootView.findViewById(R.id.topic_text);
				holder.addButton = (ImageView) rootView.findViewById(R.id.add_topic);
				holder.iconView = (ImageView) rootView.findViewById(R.id.topic_image);
				rootView.setTag(holder);
			} else {
				rootView = convertView;
				holder = (TopicViewHolder) convertView.getTag();
			}
			
			CommentaryTopic topic = getTopic(position);
			// Only the synthetic row with a non-blank name shows the add button and no icon; every
			// other row gets highlighted text and an optional icon.
			if (topic.getId().equals(newTopicId) && !TextUtils.isEmpty(topic.getTopicName().trim())) {
				holder.iconView.setVisibility(View.GONE);
				holder.textView.setText(topic.getText());
				
				holder.addButton.setVisibility(View.VISIBLE);
				// A focusable child in a ListView row would stop the row from receiving item
				// clicks, so the button is made unfocusable and the row stays clickable.
				holder.addButton.setFocusable(false);
				holder.addButton.setTag(topic);
				holder.addButton.setOnClickListener(addTopicClickListener);
			} else {
				holder.textView.setText(highlightKeyword(topic.getText()));
				holder.addButton.setVisibility(View.GONE);
				
				if (TextUtils.isEmpty(topic.getIconUrl())) {
					holder.iconView.setVisibility(View.GONE);
				} else {
					holder.iconView.setVisibility(View.VISIBLE);
					ImageLoadUtils.displayDefaultRect(topic.getIconUrl(), holder.iconView);
				}
			}
			return rootView;
		}
		
		class TopicViewHolder {
			TextView textView;
			ImageView addButton;
			ImageView iconView;
		}
	}

	/**
	 * Both ASCII and full-width spaces, curly quotes, and line breaks and tabs are all rejected.
	 */
	private final char[] illegalChars = new char[] {
			' ', '　', '#', '@', '[', ']', '<', '>',
			'&', '\'', '"', '‘', '’', '“', '”',
			'\n', '\r', '\t'
	};
	
	public void setCallback(TopicSelectListener callback) {
		this.callback = callback;
	}
	
	private void notifyTopicSelected(CommentaryTopic topic) {
		if (callback != null) {
			callback.onTopicSelected(topic);
		}
	}

	/*
	 * 点击新话题所在行的非添加按钮区域时，同样按点击添加按钮处理
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// For the synthetic row, the row's add button is tagged and the add listener is called
			// directly. A tap anywhere on that row therefore goes through the same id rewrite as
			// the button.
			CommentaryTopic topic = topicAdapter.getTopic(position);
			if (topic.getId().equals(newTopicId)) {
				View addButton = view.findViewById(R.id.add_topic);
				addButton.setTag(topic);
				addTopicClickListener.onClick(addButton);
			} else {
				notifyTopicSelected(topic);
			}
		}
	};

	@Override
	public void showTopics(List<CommentaryTopic> array) { // 刷新搜索结果
		topicAdapter.updateTopics(array);
	}
}
