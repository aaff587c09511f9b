/*
 * Shows a bottom reward dialog where the user picks one of five preset amounts or types one, then
 * pays it through PayLauncher. The grid adapter supplies the presets 8, 16, 24, 32 and 40 plus one
 * EditText cell, whose text watcher uses acceptChar and inputState to keep input to a number with
 * at most two decimals. A preset click and edits in the text cell both write selectedAmount, which
 * the reward button checks before it sets the order amount and launches payment. setOrderInfo
 * creates the order, so it must run before a valid amount is submitted.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.moerfinance.core.exception.AppException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.core.utils.ViewUtils;
import com.jalrevo.moerfinance.interfaces.pay.PayCallback;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.pay.R;

import java.util.ArrayList;

public class RewardDialog extends BaseDialog {
	private final Context context;
	private final RewardSumAdapter rewardAdapter;
	/**
	 * Set just before the watcher rewrites the edit text, so the nested onTextChanged call that
	 * the rewrite causes returns at once and clears the flag.
	 */
	private boolean ignoreTextChange = false;
	/**
	 * State of the typed amount, read by acceptChar: 0 empty, 1 integer digits, 2 ends in the
	 * point, 3 one decimal, 4 two decimals.
	 */
	private int inputState = 0;
    private Order order;// 打赏信息
    /**
     * Preset cell currently highlighted; null until the first preset click.
     */
    private View selectedView;
    /**
     * Amount text put into the order: a preset number or the edit text; null until something is
     * picked.
     */
    private String selectedAmount;

	public RewardDialog(Context context) {
		super(context, R.style.emptyDialog);
		super.getWindow().setWindowAnimations(R.style.popup_animation);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Layout, view ids and cell backgrounds use the app package's R, while styles, strings and
		// most colours use the pay package's R imported above.
		RelativeLayout rewardDialogLayout = (RelativeLayout) inflater.inflate(com.caibuluo.app.R.layout.popup_window_reward, null);
		Button cancel = (Button) rewardDialogLayout.findViewById(com.caibuluo.app.R.id.cancel);
		Button reward = (Button) rewardDialogLayout.findViewById(com.caibuluo.app.R.id.reward);
		GridView rewardSum = (GridView) rewardDialogLayout.findViewById(com.caibuluo.app.R.id.reward_sum);
		setContentView(rewardDialogLayout);
		rewardAdapter = new RewardSumAdapter();
		rewardSum.setAdapter(rewardAdapter);
		rewardSum.setOverScrollMode(View.OVER_SCROLL_NEVER);
		ViewUtils.setupGridView(rewardSum);
		getWindow().setGravity(Gravity.BOTTOM);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resets the input state before closing.
				inputState = 0;
				dismiss();
			}
		});
		reward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Amounts below 0.01 are rejected, for example "0.00"; text that is not a number,
				// such as a lone ".", is rejected too.
				if (TextUtils.isEmpty(selectedAmount) || parseAmount(selectedAmount) < 0.01f) {
					Toast.makeText(context, "金额不对，看好了再打赏", Toast.LENGTH_SHORT).show();
				} else if (parseAmount(selectedAmount) >= 0.01f) {
					// The order receives the entered text, such as "12.50", not the parsed float;
					// order must already exist from setOrderInfo.
					order.setAmount(selectedAmount);
					PayLauncher.payOrder(order, new PayCallback() {
						@Override
						public void onFailure(MoerException exception) {
							// Failures are cast to AppException before they reach the app's
							// exception handler.
							ExceptionHandler.getInstance().handle(getContext(), (AppException) exception);
						}

						@Override
						public void onSuccess(Order order) {
	    					ToastUtils.show(R.string.reward_success);
	                    }
					});
					// The dialog closes as soon as payment is launched; the result comes later
					// through the callback, as a success toast or through the exception handler.
					inputState = 0;
					dismiss();
				}
			}
		});
		rewardSum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing the edit cell's focus triggers its focus listener, which hides the soft
				// keyboard, before the preset is highlighted.
				if (rewardAdapter.getAmountEdit().isFocusable()) {
					rewardAdapter.getAmountEdit().clearFocus();
				}
				view.setBackgroundResource(com.caibuluo.app.R.drawable.round_corner_shape_blue_press);
				((TextView)view.findViewById(com.caibuluo.app.R.id.reward_value)).setTextColor(context.getResources().getColor(R.color.WHITE));
				// Resets the previously highlighted preset to the white-bordered style, so the old
				// and the new preset are never highlighted together.
				if (selectedView != null && selectedView != view) {
					selectedView.setBackgroundResource(com.caibuluo.app.R.drawable.round_corner_shape_white_border);
					((TextView) (selectedView.findViewById(com.caibuluo.app.R.id.reward_value))).setTextColor(context.getResources().getColor(R.color.color_blue_dark));
				}
				selectedView = view;
				// Presets are Integers, so the amount becomes text such as "24".
				selectedAmount = rewardAdapter.getItem(position).toString();

			}
		});
	}

	/**
	 * Checks one typed character against inputState and advances the state; the cases fall
	 * through, so a '.' in state 0 is handled by case 1 and moves to state 2. Trace for "3.14":
	 * '3' goes from 0 to 1, '.' from 1 to 2, '1' from 2 to 3, '4' from 3 to 4, and a further digit
	 * reaches case 4 and is refused. A second '.' in state 2 or 3 falls to case 4 and is refused.
	 */
	private boolean acceptChar(char c) {
		switch (inputState) {
			case 0:
				// Nothing entered yet.
				if (Character.isDigit(c)) {
					inputState = 1;
					return true;
				}
				// fall through
			case 1:
				// Digits only so far.
				if (Character.isDigit(c)) {
					return true;
				} else if (c == '.') {
					inputState = 2;
					return true;
				}
				// fall through
			case 2:
				// Just decimal point
				if (Character.isDigit(c)) {
					inputState = 3;
					return true;
				}
				// fall through
			case 3:
				// One digit after the decimal point
				if (Character.isDigit(c)) {
					inputState = 4;
					return true;
				}
				// Fall through
			case 4:
				// Two decimal places reached, nothing more is accepted.
				return false;

			default:
				return false;
		}
	}

	/**
	 * The reward order of an article's author: the pay page asks the server for the reward goods of the article
	 * (product type {@link #REWARD_PRODUCT_TYPE}, goods id the article) under the title the caller gives.
	 */
	public void setOrderInfo(String uid, String articleId, String source) {
        order = new Order();
        order.setUid(uid);
        order.setArticleId(articleId);
        order.setSource(source);
        order.setProductType(REWARD_PRODUCT_TYPE);
        order.setGoodsId(articleId);
        order.setSubtitle(source);
	}

	/** Parses an amount, returning -1 when the text is not a number. */
	private static float parseAmount(String amount) {
		try {
			return Float.valueOf(amount);
		} catch (NumberFormatException e) {
			return -1f;
		}
	}

	/** The product type of a reward, as the pay page sends it with the goods id. */
	public static final String REWARD_PRODUCT_TYPE = "5";

	class RewardSumAdapter extends BaseAdapter {

		/**
		 * Preset amounts built by the constructor's loop as i * 8 for i = 1 to 5, giving 8, 16,
		 * 24, 32 and 40.
		 */
		private final ArrayList<Integer> amounts = new ArrayList<Integer>();

		/**
		 * The single custom-amount cell, created in getView the first time the last position is
		 * drawn, and null before that.
		 */
		private EditText amountEdit;

		RewardSumAdapter() {
			for (int i = 1; i < 6; ++i) {
				amounts.add(i * 8);
			}
		}

		public EditText getAmountEdit() {
			return amountEdit;
		}

		public void setAmountEdit(EditText amountEdit) {
			this.amountEdit = amountEdit;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions 0 to 4 are presets (type 0); position 5, the extra slot added by getCount,
			// is the edit cell (type 1).
			if (position < amounts.size()) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			return amounts.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < amounts.size() ? amounts.get(position) : getAmountEdit().toString();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				View view = convertView;
				TextView sum;
				// Preset rows keep their TextView in the view tag so recycled rows skip
				// findViewById.
				if (convertView == null) {
					view = LayoutInflater.from(context).inflate(com.caibuluo.app.R.layout.reward_sum_item, null);
					sum = (TextView) view.findViewById(com.caibuluo.app.R.id.reward_value);
					view.setTag(sum);
				} else {
					sum = (TextView) view.getTag();
				}
				sum.setText(getItem(position).toString());
				return view;
			} else {
				// The EditText is built once and returned for every later request of the last
				// position, so its text and listeners survive redraws.
				if (amountEdit == null) {
					amountEdit = new EditText(context);
					amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View view, boolean b) {
							// Gaining focus resets the highlighted preset's background, colours
							// its value with text_red and takes the typed text as the amount;
							// losing focus hides the keyboard.
							if (b) {
								if (selectedView != null) {
									selectedView.setBackgroundResource(com.caibuluo.app.R.drawable.round_corner_shape_white_border);
									((TextView) (selectedView.findViewById(com.caibuluo.app.R.id.reward_value))).setTextColor(
											context.getResources().getColor(com.jalrevo.lib.R.color.text_red));
								}
								selectedAmount = amountEdit.getText().toString();
							} else {
								KeyboardUtils.hideSoftInput(context, amountEdit);
							}
						}
					});
					// setCustomInsertionActionModeCallback exists from API 23; the callback given
					// here refuses to create the insertion menu, so that popup never opens on this
					// cell.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						amountEdit.setCustomInsertionActionModeCallback(new EmptyActionModeCallback());
					}
					amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					// The key listener allows only digits and '.'; the watcher below further
					// limits their order and the number of decimals.
					amountEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
					amountEdit.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// The editable already holds this change, so originalText equals s,
							// and the rewrite below happens only when newText has been trimmed.
							final String originalText = amountEdit.getText().toString();
							String newText = s.toString();
							int length = s.length();
							if (ignoreTextChange) {
								ignoreTextChange = false;
								return;
							}

							// A first character of '.' or '0' becomes "0." with the cursor after
							// the point and the state set to 2, so typing '5' next gives "0.5" in
							// state 3.
							if (length == 1 && before < count) {
								if (s.charAt(0) == '.' || s.charAt(0)== '0') {
									amountEdit.setText("0.");
									inputState = 2;
									amountEdit.setSelection(2);
									return;
								}
							}
							// A deletion (before > count) in state 2 or higher steps the state
							// back by one: deleting the 5 from "1.25" moves it from 4 to 3.
							// Deletions in states 0 and 1 go to the character check instead.
							if (before > count && inputState >= 2) {
								inputState--;
							} else {
								if (newText.length() > 0) {
									if (!ignoreTextChange) {
										if (!acceptChar(newText.charAt(length - 1))) {
											// A refused character is cut off; the flag makes the
											// onTextChanged call triggered by the setText below
											// return at once.
											ignoreTextChange = true;
											newText = newText.substring(0, length - 1);
										}
									}
								}
							}
							if (!originalText.equals(newText)) {
								amountEdit.setText(newText);
								selectedAmount = newText;
								amountEdit.setSelection(newText.length());
							}

							// Read after any rewrite, so selectedAmount matches the cell's text
							// after each change.
							selectedAmount = amountEdit.getText().toString();
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
				}
				return amountEdit;
			}
		}
	}

	/**
	 * Returning false from onCreateActionMode keeps the action mode from starting.
	 */
	private class EmptyActionModeCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {

		}

	}

}
