/*
 * Builds the reply-composing screen hosted by ReplyAnswerActivity: a title bar with back and
 * publish, the answerer header, a rich text editor and a toolbar with stock, emoji and picture
 * buttons. Each edit updates contentLength, which drives the character counter, the publish colour
 * and the minimum-length check. A "$" typed just before the caret opens stock search. Stock,
 * camera and album results come back through handleActivityResult, which inserts stock spans or
 * uploads photos. Uploaded images map their local file URI to the remote URL in AskDataManager's
 * image map, which AskUtils later uses to turn the editor into HTML. onInit must run before
 * initAnswerInput, which uses the checkbox. initBottomBar must run before the editor is touched or
 * the emoji button is pressed, because it creates emotionPanel.
 */
package com.jalrevo.moerfinance.ask.reply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.htmlParser.HtmlDrawableHelper;
import com.jalrevo.moerfinance.article.htmlParser.HtmlImageGetter;
import com.jalrevo.moerfinance.article.htmlParser.HtmlParser;
import com.jalrevo.moerfinance.ask.questiondetail.AnswerContentInReply;
import com.jalrevo.moerfinance.commentary.publish.StockOrTopicSpan;
import com.jalrevo.moerfinance.core.ask.AnswerContentDao;
import com.jalrevo.moerfinance.core.ask.AskConstants;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.data.AskDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.photoalbum.ImageFileActivity;
import com.jalrevo.moerfinance.photoalbum.util.AlbumConstants;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;
import com.jalrevo.moerfinance.studio.emoji.EmotionItem;
import com.jalrevo.moerfinance.studio.studioroom.view.StudioShareView;

import java.io.File;

public class ReplyView extends BaseViewGroup {

	private static final String LOG_TAG = "BaseViewGroup";
	private PopupMenuDialog photoPickerDialog;
	/**
	 * A single Intent is reused; finishWithResult fills it just before it is handed to setResult.
	 */
	private final Intent resultIntent = new Intent();
	private ReplyToolbar bottomBar;
	/**
	 * Character count of the editor as of the last afterTextChanged, and 0 when the editor is
	 * empty. It is compared against MIN_ANSWER_LENGTH on publish and saved as the content size.
	 */
	private int contentLength;
	private TextView publishButton;
	private EditText contentEditor;
	private CheckBox syncToStudioCheckBox;
	private ReplyInputView answerInputBar;
	/**
	 * 当前是否处于选择股票的状态
	 */
	private boolean stockPickerActive;
	/**
	 * Initial HTML that initAnswerInput loads into the editor when it is not empty.
	 */
	private String contentHtml;

	public ReplyView(Context context, String answerHtml, boolean isShareToStudio) {
		super(context);
		this.contentHtml = answerHtml;
	}

    public ReplyView(Context context, String answerHtml) {
        super(context);
        this.contentHtml = answerHtml;
    }

    /**
     * Inherited code that calls getContext receives the host ReplyAnswerActivity, or null under
     * the rule in getReplyActivity.
     */
    @Override
    public Context getContext() {
        return getReplyActivity();
    }

    /**
     * Reads string extras from the host's launch intent, such as the question id and question
     * author id.
     */
    private String getIntentExtra(String key) {
		return getReplyActivity().getIntent().getStringExtra(key);
	}

	/**
	 * Resolves an image source URI to a file through HtmlDrawableHelper and builds a drawable from
	 * it. Any exception is printed and null is returned.
	 */
	private final HtmlParser.ImageGetterCallback imageGetter = new HtmlParser.ImageGetterCallback() {

		@Override
		public Drawable getDrawable(final String source) {
			try {
				Uri uri = Uri.parse(source);
				File file = HtmlDrawableHelper.getFile(getReplyActivity(), getReplyActivity().getContentResolver(), uri);
				return HtmlDrawableHelper.getDrawable(file, getReplyActivity().getResources());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	};

	public void finishWithResult() {
		// The back path serializes with toHtmlWithImages using only the stock map, while
		// publishing uses toHtmlWithStockLinks with both maps. The result code is 3001.
		this.resultIntent.putExtra("bundle_key_reply_answer_content", AskUtils.toHtmlWithImages(contentEditor.getEditableText(), AskDataManager.getInstance().getStockMap()));
		this.resultIntent.putExtra("bundle_key_answerer_share_to_studio", syncToStudioCheckBox.isChecked());
		this.resultIntent.putExtra("bundle_key_reply_answer_content_size", contentLength);
		getReplyActivity().setResult(3001, resultIntent);
		getReplyActivity().finish();

	}

	/**
	 * Returns the host only when it is a ReplyAnswerActivity. Any other host is cast to
	 * BaseActivity and finished, and null is returned, so this view requires a ReplyAnswerActivity
	 * host.
	 */
	public ReplyAnswerActivity getReplyActivity() {
		Context context = super.getContext();
		if (context instanceof ReplyAnswerActivity) {
			return (ReplyAnswerActivity) context;
		} else {
			((BaseActivity) context).finish();
		}
		return null;
	}

	@Override
	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	/**
	 * One listener is shared by the title bar, input view and toolbar, and it dispatches on the
	 * clicked view's id.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case com.jalrevo.pay.R.id.left:
					finishWithResult();
					break;
				case R.id.stock_icon_container:
					// 选择股票
					ARouter.getInstance().build("/stock/SearchStock")
							.navigation(getReplyActivity(), AskConstants.FLAG_WRITE);
					break;
				case R.id.emotion_icon_container:
					//选择表情
					toggleEmotionPanel();
					break;
				case R.id.picture_icon_container:
					//选择图片
					if (photoPickerDialog != null) {
						photoPickerDialog.show();
					}
					break;
				case com.jalrevo.pay.R.id.right_text:
					//发布回答
					if (AskConstants.MIN_ANSWER_LENGTH > contentLength) {
						// Publishing is refused only while contentLength is below
						// MIN_ANSWER_LENGTH, so a count equal to it passes. The same constant
						// fills the toast's format string.
						String info = String.format(getReplyActivity().getString(com.jalrevo.pay.R.string.words_shall_not_be_less_than),AskConstants.MIN_ANSWER_LENGTH);
						ToastUtils.showToast(info);
						return;
					}
					// Passes the question id, author id, sync flag, the publish HTML from
					// buildAnswerContent and the editor itself to ReplyAnswerHelper, which shows
					// the dialog.
					ReplyAnswerHelper.showReplyDialogWithInput(getReplyActivity(),
							getIntentExtra("bundle_key_question_id"),
							getIntentExtra("bundle_key_question_author_id"),
							syncToStudioCheckBox.isChecked(),
							buildAnswerContent(),
							contentEditor);

					break;

			}
		}
	};

	public void initTopBar() {
		TitleBar title = new TitleBar(getReplyActivity());
		title.setRootView(getRootView().findViewById(com.jalrevo.pay.R.id.top_bar));
		title.setClickListener(getClickListener());
		title.onAttach();

		title.setBarContentSimple(getReplyActivity().getString(com.jalrevo.lib.R.string.back), com.jalrevo.lib.R.drawable.back, getReplyActivity()
				.getString(com.jalrevo.pay.R.string.ask_title), getReplyActivity().getString(com.jalrevo.pay.R.string.publish), 0);
		publishButton = title.getRightText();
		publishButton.setClickable(false);
		publishButton.setTextColor(getReplyActivity().getResources().getColor(com.jalrevo.pay.R.color.text_grey));
		// On Android, setOnClickListener makes a view clickable again, so taps on publish still
		// reach clickListener and the length check there decides.
		publishButton.setOnClickListener(getClickListener());
	}
	/**
	 * 显示回答者信息
	 *
	 * @param answererDescription
	 */
	public void showAskUserMessage(String answererDescription) {
		// The header shows the description passed here next to the profile data it reads from
		// UserManager.
		AnswererInfoView answererInfoView = new AnswererInfoView(getReplyActivity(), answererDescription);
		answererInfoView.setRootView(getRootView().findViewById(R.id.ask_user_message));
		answererInfoView.onAttach();
	}
	/**
	 * 初始化输入框，输入时检测股票名称
	 */
	public void initAnswerInput() {
		answerInputBar = new ReplyInputView(getReplyActivity());
		answerInputBar.setRootView(getRootView().findViewById(R.id.answer_detail));
		answerInputBar.onAttach();
		answerInputBar.setClickListener(getClickListener());
		// Later code edits this EditText directly, so the input view must be attached before
		// contentEditor is used.
		contentEditor = answerInputBar.getAnswerInput();

		// The photo menu is built once and reused on later calls.
		if (photoPickerDialog == null) {
			initPhotoMenu();
		}

		contentEditor.addTextChangedListener(new TextWatcher() {

			// Carries the deletion flag from beforeTextChanged to afterTextChanged of the same
			// edit.
			private boolean isDeleting = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				isDeleting = after == 0; // after为0的话，则是删除动作。
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text resets the counter and contentLength to 0 and returns early.
				if (!TextUtils.isEmpty(s)) {
					// The colour switches only when the length is strictly greater than
					// MIN_ANSWER_LENGTH, so text of exactly that length stays in color8.
					if (s.toString().length() > AskConstants.MIN_ANSWER_LENGTH) {
						setPublishColorOver();
					} else {
						setPublishColorNormal();
					}
				} else {
					contentLength = 0;
					answerInputBar.showTextLimit(0);
					setPublishColorNormal();
					return;
				}
				// Only the text up to the caret is checked. For "ab$cd" with the caret after "$",
				// value is "ab$" and search opens.
				String value = s.toString().substring(0, contentEditor.getSelectionStart());
				// Spans count by the length of their underlying text. For example, an emoji counts
				// as the full length of item.getText().
				contentLength = s.length(); // 需要发送的字符长度

				if (!isDeleting) {
					//删除的情况下就不检测了
					checkStockTrigger(s, value);
				}

				answerInputBar.showTextLimit(contentLength);
			}
		});
		contentEditor.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still handle the touch for caret placement.
				hideEmotionPanel();
				return false;
			}
		});


        if (!TextUtils.isEmpty(contentHtml)) {
            contentEditor.setLinkTextColor(getReplyActivity().getResources()
                    .getColor(com.jalrevo.pay.R.color.color3));
            CharSequence text = HtmlParser.fromHtml(contentHtml,
                    new HtmlImageGetter(contentEditor, getReplyActivity()));
            TextLinkUtils.setLinkedText(getReplyActivity(), text,
                    contentEditor);
            answerInputBar.showTextLimit(contentLength);
            answerInputBar.setInputSelection(contentLength);
        }

		// Sync to studio defaults to checked when the extra is absent.
		syncToStudioCheckBox.setChecked(getReplyActivity().getIntent().getBooleanExtra("bundle_key_answerer_share_to_studio", true));
	}

	public void initBottomBar() {
		bottomBar = new ReplyToolbar(getReplyActivity());
		bottomBar.setRootView(getRootView().findViewById(R.id.reply_bottom_bar));
		bottomBar.onAttach();
		bottomBar.setClickListener(getClickListener());

		emotionPanel = bottomBar.createEmotionPanel(new StudioShareView.EmotionClickListener() {
			@Override
			public void onEmotionClicked(EmotionItem item) {
				SpannableString spanString = new SpannableString(item.getText());
				ImageSpan span = new ImageSpan(getReplyActivity(), item.getBitmap());
				spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// With no selection, start equals end and the emoji is inserted at the caret. The
				// ImageSpan draws the bitmap over the emoji text, which stays in the Editable.
				contentEditor.getEditableText().replace(contentEditor.getSelectionStart(), contentEditor.getSelectionEnd(), spanString);
			}

			@Override
			public void onDeleteClicked() {
				if (!TextUtils.isEmpty(contentEditor.getText())) {
					// A single ACTION_DOWN KEYCODE_DEL event makes the editor delete as a soft
					// keyboard backspace would. Nothing is sent when the editor is empty.
					KeyEvent keyEvent = new KeyEvent(0L, 0L,
							KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
							KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
					contentEditor.dispatchKeyEvent(keyEvent);
				}
			}
		});
	}

	private void toggleEmotionPanel() {
		// Showing the panel hides the keyboard and closing it shows the keyboard again, so this
		// toggle never leaves both open.
		if (emotionPanel.isShown()) {
			emotionPanel.setVisibility(View.GONE);
			bottomBar.setKeyboardIconState(false);
			KeyboardUtils.showSoftInput(getReplyActivity(), contentEditor);
			return;
		}
		KeyboardUtils.hideSoftInput(getReplyActivity(), contentEditor);
		emotionPanel.setVisibility(View.VISIBLE);
		bottomBar.setKeyboardIconState(true);

	}

	/**
	 * Created only in initBottomBar.
	 */
	public View emotionPanel;

	@Override
	public void onInit() {
		// initAnswerInput calls setChecked on this checkbox, so onInit must have found it first.
		syncToStudioCheckBox = (CheckBox) this.getRootView().findViewById(R.id.sync_to_my_studio);
	}

	private void hideEmotionPanel() {
		// Unlike the toggle, this only hides the panel and does not show the keyboard.
		if (emotionPanel.isShown()) {
			emotionPanel.setVisibility(View.GONE);
			bottomBar.setKeyboardIconState(false);
		}
	}

	/**
	 * 初始化选择框
	 */
	private void initPhotoMenu() {
		photoPickerDialog = new PopupMenuDialog(getReplyActivity());

		final String[] items = {
				getReplyActivity().getString(com.jalrevo.pay.R.string.take_picture),
				getReplyActivity().getString(com.jalrevo.pay.R.string.open_album)
		};

		ActionListAdapter dataAdapter = new ActionListAdapter(this.getReplyActivity(), items);
		photoPickerDialog.setAdapter(dataAdapter);
		photoPickerDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both options need storage permission. When it is missing, request 209 is sent
				// and the method returns before dismiss, so the dialog stays open and the user
				// must pick again.
				String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

				if (PermissionManager.getInstance().lacksPermissions(getReplyActivity(), storagePermissions)) {
					PermissionManager.getInstance().requestPermissions(getReplyActivity(), storagePermissions, 209);
					return;
				}

				switch (position) {
					case 0:
						//拍照
						CameraUtils.takePicture(getReplyActivity());
						break;
					case 1:
						//打开相册
						Intent intent = new Intent(getReplyActivity(), ImageFileActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Up to 9 images. The result returns with request code 200 and is read
						// from ImageSelection.selectedImages.
						intent.putExtra(AlbumConstants.EXTRA_MAX_SELECT, 9);
						intent.putExtra("startAlbumActivity", true);
						getReplyActivity().startActivityForResult(intent, 200);
                        break;
                    default:
                        break;
				}
				photoPickerDialog.dismiss();
			}
		});
	}

    @Override
    public void onPermissionRequestResult(boolean hasPermission, int requestCode) {
        // Request code 211 resumes taking a photo after permission is granted; it
        // differs from the 209 used in the photo menu request.
        if (hasPermission && requestCode == 211) {
            CameraUtils.takePicture(getReplyActivity());
        }
    }

	private String buildAnswerContent() {
		// The image map swaps local file URIs for uploaded URLs, and the stock map maps each
		// "$name(code)$" token to its code.
		return AskUtils.toHtmlWithStockLinks(contentEditor.getEditableText(), AskDataManager.getInstance().getImageMap(), AskDataManager.getInstance().getStockMap());
	}

	/**
	 * 存储回答数据
	 */
	public void sendReply() {
		// Stores a draft through AnswerContentDao. The content uses toHtmlWithImages, and the
		// image map is saved alongside it.
		AnswerContentInReply answer = new AnswerContentInReply();
		answer.setQuestionId(getIntentExtra("bundle_key_question_id"));
		answer.setContentSize(contentLength);
		answer.setShareToStudio(syncToStudioCheckBox.isChecked());
		answer.setContent(AskUtils.toHtmlWithImages(contentEditor.getEditableText(), AskDataManager.getInstance().getStockMap()));
		answer.setImageMap(AskDataManager.getInstance().getImageMap());

		AnswerContentDao.saveAnswerContent(getReplyActivity(), answer);
	}


	@Override
	public int getLayoutId() {
		return R.layout.reply_view;
	}

	/**
     * 处理选择股票、拍照和相册的返回结果
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A stock pick is recognised by this result code whatever the request code. The request
        // code then picks how the token is inserted.
        if (resultCode == 269549569) {
            // The replace below leaves the caret just after a token that ends in "$". Without this
            // flag the text watcher would open stock search again.
            this.stockPickerActive = true;
            if (data != null) {
                String stockName = data.getStringExtra("stock_name");
                String stockId = data.getStringExtra("stock_code");
                // For name ABC and code 123 the token is "$ABC(123)$", and the stock map gets
                // "$ABC(123)$" mapped to "123".
                String value = "$" + stockName + "(" + stockId + ")" + "$";
                AskDataManager.getInstance().getStockMap().put(value, stockId);

                StockOrTopicSpan span = new StockOrTopicSpan(getReplyActivity().getResources().getColor(com.jalrevo.pay.R.color.color3), value);
                span.setType("102");
                span.setName(stockName);
                span.setId(stockId);

                SpannableString ss = new SpannableString(value);
                ss.setSpan(span, 0, ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 判断是哪里来的请求
                if (requestCode == AskConstants.FLAG_WRITE) {
                    //输入框触发请求的
                    contentEditor.getEditableText().replace(contentEditor.getSelectionStart(), contentEditor.getSelectionEnd(), ss);
                } else if (requestCode == AskConstants.FLAG_READ) {
                    // FLAG_READ came from a typed "$", so the replacement starts one character
                    // before the caret to overwrite it. For "ab$" with the caret at 3, range [2,3)
                    // becomes "ab$ABC(123)$". The start is clamped at 0.
                    int startIndex = contentEditor.getSelectionStart() - 1;
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    //选中$请求的
                    contentEditor.getEditableText().replace(startIndex, contentEditor.getSelectionEnd(), ss);
                }
                // The space is appended at the end of the whole text, not at the caret.
                contentEditor.getEditableText().append(" ");
            }
            this.stockPickerActive = false;
        } else if (requestCode == CameraUtils.REQUEST_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
				// Upload happens only on RESULT_OK.
				uploadPhoto(CameraUtils.getCapturePath());
            }
        } else if (requestCode == 200) {
            // Each selected image is uploaded as a separate request, in order.
            if (ImageSelection.selectedImages.size() != 0) {
                for (int i = 0; i < ImageSelection.selectedImages.size(); i++) {
					uploadPhoto(ImageSelection.selectedImages.get(i).getImagePath());
                }
            }
            // The static selection is cleared even when it was empty, so the next album pick
            // starts fresh.
            ImageSelection.selectedImages.clear();
        }
    }

	private void setPublishColorOver() {
		publishButton.setTextColor(getReplyActivity().getResources().getColor(com.jalrevo.lib.R.color.color10));
	}

	private void setPublishColorNormal() {
		publishButton.setTextColor(getReplyActivity().getResources().getColor(com.jalrevo.lib.R.color.color8));
	}


	private void checkStockTrigger(Editable s, String value) {
		// Search opens only when no stock is being inserted, the text is not empty and the text
		// before the caret ends with "$". FLAG_READ tells the result handler to overwrite that
		// "$".
		if (!stockPickerActive) {
			if (!TextUtils.isEmpty(s) && value.endsWith("$")) {
				// 选择股票
				ARouter.getInstance().build("/stock/SearchStock")
						.navigation(getReplyActivity(), AskConstants.FLAG_READ);

			}
		}
	}

	public void uploadPhoto(final String photoPath) {
		// The loading dialog is dismissed on every outcome: success, a failed upload check, a
		// MoerException, or a network failure.
		LoadingUtils.show(getReplyActivity(), com.jalrevo.pay.R.string.uploading_photo);
		UserManager.getInstance().uploadImage(photoPath,
				new HttpCallback() {
					@Override
					public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.debug(LOG_TAG, response.result.toString());
						try{
							// A MoerException from the check or from parseImageUrl shows the
							// failure toast and is passed to ExceptionHandler.
							if (UserManager.getInstance().isUploadSucceeded(response.result.toString())) {
								String path = UserManager.getInstance().parseImageUrl(response.result.toString());
								LoadingUtils.dismiss(getReplyActivity());
								Toast.makeText(getReplyActivity(), com.jalrevo.pay.R.string.upload_photo_succeed, Toast.LENGTH_SHORT).show();
								Editable editable = contentEditor.getEditableText();
								// The caret is read when the response arrives, not when the upload
								// started.
								int index = contentEditor.getSelectionStart();
								String file = "file://" + photoPath;
								AskDataManager.getInstance().getImageMap().put(file, path);
								String blank = "<br/>";
								String start = "<p style='text-align:center'>";
								String image = "<img src='" + file + "'/>";
								String end = "</p>";
								Spanned spanned = Html.fromHtml(blank + start + image + end, new HtmlImageGetter(contentEditor, getReplyActivity()), null);
								editable.insert(index, spanned);
							} else {
								showUploadFailure();
							}
						} catch (MoerException e) {
							showUploadFailure();
							ExceptionHandler.getInstance().handle(getReplyActivity(), e);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
                        Logger.exception(LOG_TAG, "onFailure: " + msg, error);
						showUploadFailure();
					}
				});
	}

	private void showUploadFailure() {
		LoadingUtils.dismiss(getReplyActivity());
		Toast.makeText(getReplyActivity(), com.jalrevo.pay.R.string.upload_photo_failure, Toast.LENGTH_SHORT).show();
	}
}
