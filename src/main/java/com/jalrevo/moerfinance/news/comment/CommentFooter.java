/*
 * Drives the bottom bar of an article's comment screen: it shows the article's praise and comment
 * counts, and opens a bottom-anchored input dialog for new comments, replies and typed report
 * reasons. Each time the input opens, it records a pending action and, for replies and comment
 * reports, the selected comment. submitComment later reads both to decide whether the text is
 * posted as a comment or filed as a report. Every network request goes through the CommentOperator
 * given to setCommentHandler, so it must be set before any action. onInit must run before
 * bindArticle, and bindArticle before any count or menu work, because these read the views and the
 * stored article. Successful posts and deletes ask the CommentPanel to reload and adjust the
 * cached comment count.
 */
package com.jalrevo.moerfinance.news.comment;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.commentary.Comment;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.commentary.CommentData;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.pay.R;

import java.util.ArrayList;

public class CommentFooter extends BaseViewGroup {

	private final static String LOG_TAG = "CommentFooter";
	
	private ImageView praiseIcon;
	private TextView praiseCount;
	private TextView commentCount;
	private View praiseArea;

	private RelativeLayout footerView;
	private InputHolder inputHolder;
	private ConfirmDialog popup;

	/**
	 * Holds which ACTION_ code the open input serves. It stays -1 until showInput first sets it,
	 * and -1 matches no case in dispatchPendingAction.
	 */
	private int pendingAction = -1;
	/**
	 * Holds the comment the input targets for replies and comment reports, and is null for new
	 * comments and article reports.
	 */
	private Comment selectedComment;

	private ArticleInfo article;

	private final static int MODE_NONE = 0;
	private final static int MODE_DELETE = 1;
	private final static int MODE_REPORT = 2;
	private final static int STATE_ONE = 1;
	private final static int STATE_TWO = 2;

	private final CommentPanel commentPanel;

	public CommentFooter(Context context, CommentPanel panel) {
		super(context);
		commentPanel = panel;
	}

	/**
	 * showInput stores one of these codes in pendingAction, and dispatchPendingAction reads it to
	 * decide what the submitted text becomes.
	 */
	private static final int ACTION_NEW_COMMENT = 1001;
	private static final int ACTION_REPLY = 1002;
	private static final int ACTION_REPORT = 1003;
	private static final int ACTION_REPORT_REPLY = 1004;

	@Override
	public void onInit() {
		// Looks up the views in the bottom bar layout from getLayoutId. The four clickable areas
		// share the one listener returned by getClickListener.
		praiseArea = getRootView().findViewById(com.caibuluo.app.R.id.praise_area);
		praiseIcon = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.praise_icon);
		praiseCount = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.praise);
		commentCount = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.comment);

		praiseArea.setOnClickListener(getClickListener());
		getRootView().findViewById(com.caibuluo.app.R.id.share_area).setOnClickListener(getClickListener());
		getRootView().findViewById(com.caibuluo.app.R.id.comment_area).setOnClickListener(getClickListener());
		getRootView().findViewById(com.caibuluo.app.R.id.comment_count_area).setOnClickListener(getClickListener());

		// Inflates the input layout with no parent; initInputPopup then makes it the content of
		// the dialog.
		footerView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.comment_input_footer, null);

		inputHolder = new InputHolder();
		inputHolder.inputEdit = (EditText) footerView.findViewById(com.caibuluo.app.R.id.inputarea);
		inputHolder.inputEdit.addTextChangedListener(limitWatcher);
		inputHolder.sendButton = (Button) footerView.findViewById(com.caibuluo.app.R.id.send);
		inputHolder.sendButton.setOnClickListener(getClickListener());
		// Greys out and disables the send button while the text is empty, and turns it blue and
		// enables it once there is any text.
		inputHolder.inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					inputHolder.sendButton.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
					inputHolder.sendButton.setEnabled(false);
				} else {
					inputHolder.sendButton.setTextColor(getContext().getResources().getColor(R.color.color_blue_dark));
					inputHolder.sendButton.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Needs footerView, so it must come after the inflation above.
		initInputPopup();
	}

	/**
	 * Stores the article whose id, author and counts later actions use, and redraws the counts at
	 * once, so onInit must already have run.
	 */
	public void bindArticle(ArticleInfo articleInfo) {
		this.article = articleInfo;
		refreshCounts();
	}

	class InputHolder {
		EditText inputEdit;
		Button sendButton;
	}

	private static final int MAX_COMMENT_LENGTH = 1000;
	/**
	 * Shows a toast and disables send as soon as the text passes 1000 characters, for example on
	 * the 1001st. At 1000 or fewer it enables send.
	 */
	private TextWatcher limitWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (s.length() > MAX_COMMENT_LENGTH) {
				ToastUtils.show(R.string.comment_content_over_limit);
				inputHolder.sendButton.setEnabled(false);
			} else {
				inputHolder.sendButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public static final String TYPE_REPLY_SUB = "1";
	private static final String TYPE_REPLY_ROOT = "2";

	/**
	 * The praised flag selects the look of the area and the icon. A count that is empty or "0" is
	 * replaced by a label, so "12" shows 12 while "0" shows the praise or comment label.
	 */
	public void refreshCounts() {
		praiseArea.setSelected(article.isPraised());
		praiseIcon.setSelected(article.isPraised());
		praiseCount.setText(
				TextUtils.isEmpty(article.getPraiseCount()) || article.getPraiseCount().equals("0") ? getContext().getResources().getString(R.string.praise_bottom) : article.getPraiseCount());
		praiseCount.setTextColor(article.isPraised() ? getContext().getResources().getColor(com.jalrevo.lib.R.color.color2) : getContext().getResources()
				.getColor(R.color.color18));
		commentCount.setText(TextUtils.isEmpty(article.getCommentCount()) || article.getCommentCount().equals("0") ? getContext().getResources().getString(R.string.comment) : article
				.getCommentCount());
	}

	/**
	 * Performs every network request of this footer, so it must be set before any action runs.
	 */
	private CommentOperator commentHandler;

	public void setCommentHandler(CommentOperator commentHandler) {
		this.commentHandler = commentHandler;
	}

	/**
	 * Text that is empty after trimming is cleared and refused with a toast, and the dialog stays
	 * open. Otherwise the pending action runs with the untrimmed text, and then the input is
	 * hidden.
	 */
	public void submitComment() {

		if (TextUtils.isEmpty(inputHolder.inputEdit.getText().toString().trim())) {

			inputHolder.inputEdit.setText(null);
			ToastUtils.show(R.string.answer_comment_input_null);
		} else {

			// Must run before hideInput, because hideInput empties the field that
			// dispatchPendingAction reads.
			dispatchPendingAction();
			hideInput();
		}
	}

	/**
	 * Turns the typed text into one of three things. It becomes a new comment on the article, a
	 * reply carrying the target's article, user and comment id as its parent, or a report with the
	 * text as its reason. An unknown pendingAction does nothing.
	 */
	private void dispatchPendingAction() {
		Comment comment = new CommentData();
		switch (pendingAction) {
		case ACTION_NEW_COMMENT:
			comment.setArticleId(article.getId());
			comment.setContent(inputHolder.inputEdit.getText().toString());
			postComment(comment);
			break;
		case ACTION_REPLY:

			comment.setArticleId(selectedComment.getArticleId());
			comment.setReplyUserId(selectedComment == null ? "" : selectedComment.getUserId());
			comment.setReplyUserName(selectedComment == null ? "" : selectedComment.getUserName());
			comment.setParentId(selectedComment.getCommentId());
			comment.setContent(inputHolder.inputEdit.getText().toString());
			postComment(comment);
			break;
		case ACTION_REPORT:

			commentHandler.report(article.getId(), article.getUserId(), inputHolder.inputEdit.getText().toString(), article.getContent(), "0");
			break;
		case ACTION_REPORT_REPLY:
			commentHandler.report(selectedComment.getCommentId(), selectedComment.getUserId(), inputHolder.inputEdit.getText().toString(), selectedComment.getContent(), "1");
			break;
		}

	}

	/**
	 * If the server answers and the body passes isResponseSuccess, the panel reloads and the
	 * comment count rises by one. If the check or the request fails, the text is put back into the
	 * field so it can be resent, because hideInput has already emptied it.
	 */
	private void postComment(final Comment comment) {
		commentHandler.sendComment(comment, new HttpCallback() {

			@Override
			public <T> void onSuccess(HttpResponse<T> result) {
				try {
					CommentaryDataManager.getInstance().isResponseSuccess(result.data.toString());
					commentPanel.reloadComments();
					updateCommentCount(true);
				} catch (MoerException e) {
					ExceptionHandler.getInstance().handle(getContext(), e);
					inputHolder.inputEdit.setText(comment.getContent());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showShort(com.jalrevo.lib.R.string.exception_operation_fail);
				inputHolder.inputEdit.setText(comment.getContent());
			}
		});
	}


	/**
	 * Flips the praise state only after the server confirms. Failures are only logged, and an
	 * exception thrown while starting the request is printed and dropped.
	 */
	public void toggleArticlePraise() {
		try {
			commentHandler.praiseArticle(new HttpCallback() {
				
				@Override
				public <T> void onSuccess(HttpResponse<T> result) {
					applyPraiseToggle();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Logger.exception("CommentFooter", "onFailure: " + msg, error);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flips the praised flag and moves the count by one, never below 1 when praised or 0 when not.
	 * For example, "5" being praised becomes "6", and "0" being unpraised gives -1, which is
	 * clamped to 0.
	 */
	private void applyPraiseToggle() {
		article.setPraised(!article.isPraised());
		praiseArea.setSelected(article.isPraised());

		int praise = Integer.parseInt(article.getPraiseCount());
		praise = article.isPraised() ? praise + 1 : praise - 1;
		praise = Math.max(praise, article.isPraised() ? 1 : 0);
		article.setPraiseCount(String.valueOf(praise));

		praiseIcon.setSelected(article.isPraised());
		praiseCount.setText(TextUtils.isEmpty(article.getPraiseCount()) || article.getPraiseCount().equals("0") ? getContext().getResources().getString(R.string.praise_bottom) : article
				.getPraiseCount());
		praiseCount.setTextColor(article.isPraised() ? getContext().getResources().getColor(com.jalrevo.lib.R.color.color2) : getContext().getResources()
				.getColor(R.color.color18));
	}

	/**
	 * Records the action and target before the dialog opens, so submitComment later knows what the
	 * text is for. The hint can show text such as the reply target's name.
	 */
	public void showInput(String hint, int action, Comment comment) {
		selectedComment = comment;
		pendingAction = action;
		
		popup.show();
		inputHolder.inputEdit.setHint(hint);
		KeyboardUtils.showSoftInput(getContext(), inputHolder.inputEdit);
	}

	/**
	 * Empties the field so a reopened input starts blank. Cancelling the dialog runs this too.
	 */
	private void hideInput() {
		KeyboardUtils.hideSoftInput(getContext(), inputHolder.inputEdit);
		inputHolder.inputEdit.setText("");
		popup.dismiss();
	}

	private void initInputPopup() {

		// Casts the context to Activity, so this footer must be created with an Activity context.
		// The dialog window is then stretched to full width and placed at the bottom.
		popup = new ConfirmDialog((Activity) getContext(), footerView);
		popup.getWindow().setBackgroundDrawableResource(com.jalrevo.lib.R.drawable.round_corner_shape);
		popup.getWindow().setWindowAnimations(R.style.popup_animation);
		Window dialogWindow = popup.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		popup.setCancelListener(new ConfirmDialog.OnConfirmClickListener() {

			@Override
			public boolean onClick() {
				hideInput();
				return true;
			}
		});

	}

	// common operation

	private boolean isCurrentUser(String userId) {
		// Compares the id against the logged-in user's profile, which must be present.
		return UserManager.getInstance().getUserProfile().getId().equals(userId);
	}

	/**
	 * Adds or subtracts one from the article's comment count and redraws it. A count that does not
	 * parse as an integer is left alone with no redraw, and a null article is skipped.
	 */
	private void updateCommentCount(boolean add) {
		if (article != null) {
			try {
				int count = Integer.parseInt(article.getCommentCount());
				article.setCommentCount(String.valueOf(add ? count + 1 : count - 1));
				refreshCounts();
			} catch (NumberFormatException e) {
			}
		}
	}


	/**
	 * After the server confirms, flips the comment's praised flag and moves its count with the
	 * same clamp as applyPraiseToggle. An unparsable count is read as 0, so a first praise gives
	 * "1". The panel list is then refreshed to show the change.
	 */
	public void praiseComment(final Comment comment){

		commentHandler.praiseComment(comment, new HttpCallback() {

			@Override
			public <T> void onSuccess(HttpResponse<T> result) {
				comment.setPraised(!comment.isPraised());
				int praise = 0;
				try {
					praise = Integer.parseInt(comment.getPraiseCount());
				} catch (NumberFormatException e) {
				}
				praise = comment.isPraised() ? praise + 1 : praise - 1;
				praise = Math.max(praise, comment.isPraised() ? 1 : 0);
				comment.setPraiseCount(String.valueOf(praise));
				commentPanel.refreshList();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.exception(LOG_TAG, "onFailure: " + msg, error);
			}
		});

	}



	/**
	 * Opens the new-comment input only for a logged-in user. VIP users skip the bound-phone check
	 * that every other user must pass.
	 */
	void showNewCommentInput() {

		if (LoginUtil.checkLogin(getContext())) {

			if (LoginUtil.isVipUser()) {
				showInput("", ACTION_NEW_COMMENT, null);
			} else {

				if (LoginUtil.checkBindPhone(getContext())) {
					showInput("", ACTION_NEW_COMMENT, null);
				}
			}

		}
	}

	/**
	 * Set by buildArticleMenu, it tells the article menu's single item whether to delete or to
	 * report.
	 */
	private int pendingMenuType = -1;

	/**
	 * Gives the article's author a delete item and anyone else a report item, and saves the choice
	 * in pendingMenuType.
	 */
	private String[] buildArticleMenu() {

		String[] actions;
		if (isCurrentUser(article.getUserId())) {
			pendingMenuType = MODE_DELETE;
			actions = new String[] { getContext().getString(R.string.delete) };
		} else {
			pendingMenuType = MODE_REPORT;
			actions = new String[] { getContext().getString(R.string.common_report) };
		}
		return actions;
	}

	/**
	 * An item click acts on pendingMenuType rather than on the position, since the menu holds one
	 * item. A successful delete of the article finishes the host Activity.
	 */
	public void showArticleMenu() {
		final ActionListAdapter adapter = new ActionListAdapter(getContext(), buildArticleMenu());
		final PopupMenuDialog menu = new PopupMenuDialog((Activity) getContext());
		menu.setAdapter(adapter);
		menu.setCanceledOnTouchOutside(true);
		menu.showMenu();
		menu.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (pendingMenuType == MODE_DELETE) {
					commentHandler.delete(article.getId(), "2", new HttpCallback() {

						@Override
						public <T> void onSuccess(HttpResponse<T> result) {
							if (getContext() instanceof Activity) {
								((Activity) getContext()).finish();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Logger.exception(LOG_TAG, "onFailure: " + msg, error);
						}
					});
				} else if (pendingMenuType == MODE_REPORT) {
					showReportDialog(article.getId(), null);
				}
				menu.dismiss();
			}
		});
	}

	/**
	 * The last item opens the free-text input so the user can type a reason. It becomes an article
	 * or comment report depending on whether comment is null. Any other item files the report at
	 * once, using that item's text as the reason; articleId is used only when comment is null.
	 */
	private void showReportDialog(final String articleId, final Comment comment) {
		final ArrayList<String> actions = new ArrayList<String>();
		actions.add(getContext().getString(R.string.ask_question_opretion_report_advert));
		actions.add(getContext().getString(R.string.ask_question_opretion_report_unfriendly));
		actions.add(getContext().getString(R.string.ask_question_opretion_report_illegal));
		actions.add(getContext().getString(R.string.ask_question_opretion_report_sensitive));
		actions.add(getContext().getString(R.string.ask_question_opretion_report_other));
		final ActionListAdapter adapter = new ActionListAdapter(getContext(), actions);
		final PopupMenuDialog menu = new PopupMenuDialog((Activity) getContext());
		menu.setCanceledOnTouchOutside(true);
		menu.setAdapter(adapter);
		menu.showMenu();
		menu.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == actions.size() - 1) {
					if (comment == null) {
						showInput("", ACTION_REPORT, null);
					} else {
						showInput("", ACTION_REPORT_REPLY, comment);
					}
				} else {
					if (comment == null) {
						commentHandler.report(articleId, article.getUserId(), adapter.getItem(position), article.getContent(), "2");

					} else {
						commentHandler.report(comment.getCommentId(), comment.getUserId(), adapter.getItem(position), comment.getContent(), "1");
					}
				}

				menu.dismiss();
			}
		});
	}

	/**
	 * Positions follow buildCommentMenu's order: 0 toggles praise, 1 replies, and 2 deletes for
	 * the comment's author or opens the report list for anyone else. Every choice first needs a
	 * login; without one, the menu just closes.
	 */
	public void showCommentMenu(final Comment comment) {
		final ActionListAdapter adapter = new ActionListAdapter(getContext(), buildCommentMenu(comment));
		final PopupMenuDialog menu = new PopupMenuDialog((Activity) getContext());
		menu.setAdapter(adapter);
		menu.showMenu();
		menu.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (!LoginUtil.checkLogin(getContext())) {
					menu.dismiss();
					return;
				}

				switch (position) {

				case 0:

					praiseComment(comment);

					break;
				case 1:

					if (LoginUtil.checkBindPhone(getContext())) {
						// The hint reads as the target user's name followed by a colon.
						showInput("" + comment.getUserName() + ":", ACTION_REPLY, comment);
					}
					break;
				case 2:
					if (isCurrentUser(comment.getUserId())) {

						// A successful delete reloads the panel and lowers the article's comment
						// count by one.
						commentHandler.delete(comment.getCommentId(), "1", new HttpCallback() {

							@Override
							public <T> void onSuccess(HttpResponse<T> result) {
								commentPanel.reloadComments();
								updateCommentCount(false);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Logger.exception(LOG_TAG, "onFailure: " + msg, error);
							}
						});

					} else {
						showReportDialog("", comment);
					}
					break;
				}

				menu.dismiss();
			}
		});
	}

	/**
	 * Builds three items for a comment. The first is praise or cancel-praise by its current state,
	 * the second is reply, and the third is delete or report by authorship. A null comment gives
	 * an empty menu.
	 */
	private String[] buildCommentMenu(Comment comment) {
		String[] names;
		if (comment != null && isCurrentUser(comment.getUserId())) {
			names = new String[] { comment.isPraised() ? getContext().getString(R.string.praise_cancel) : getContext().getString(R.string.praise),
					getContext().getString(R.string.reply), getContext().getString(R.string.delete), };
		} else if (comment != null) {
			names = new String[] { comment.isPraised() ? getContext().getString(R.string.praise_cancel) : getContext().getString(R.string.praise),
					getContext().getString(R.string.reply), getContext().getString(R.string.common_report), };
		} else {
			names = new String[0];
		}

		return names;
	}

	@Override
	public int getLayoutId() {
		return com.caibuluo.app.R.layout.commentary_detail_bottom_bar;
	}

}
