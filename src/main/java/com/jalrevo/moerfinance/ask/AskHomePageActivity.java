/*
 * Lets a user edit an answerer's ask-service settings: whether the service is on, up to three of
 * five tags, a description, and a paid or free price. After saving, it offers to share the
 * profile. loadData fetches the answerer, and showAnswererInfo fills the form and sets dataLoaded
 * only at its end, so the listeners ignore that filling. From then on, each user change clears
 * unedited, which decides whether back asks for confirmation. submitEdit validates the form,
 * copies it into the answerer and saves it. A successful save either closes the page or offers a
 * share, and a completed share closes the page on resume.
 */
package com.jalrevo.moerfinance.ask;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.share.ShareListener;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.Answerer;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.CheckSwitchButton;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.socialshare.ShareDialog.ShareDialogBuilder;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.setting.SettingManager;
import com.jalrevo.pay.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AskHomePageActivity extends BaseActivity {

    private static final String TAG = "AskHomePageActivity";
    /**
     * Upper bound on checked tag boxes, enforced by tagListener once data has loaded.
     */
    private static final int MAX_TAG_COUNT = 3;

    /**
     * Id from the launching intent, used both to fetch the answerer and as its id when saving.
     */
    private String answererUserId;
    private Answerer answerer;
    /**
     * Price text kept in step with moneyInput by its watcher; isPriceInRange parses this value,
     * not the field itself.
     */
    private String price;

    /**
     * Cleared by markEdited and set again after a successful save; while true, back closes the
     * page without the confirm dialog.
     */
    private boolean unedited = true;
    /**
     * Set at the end of showAnswererInfo. Until then, markEdited, the tag limit and the price
     * watcher do nothing, so filling the form in code is not treated as user input.
     */
    private boolean dataLoaded;
    /**
     * Set when a share completes; onResume then closes the page.
     */
    private boolean shared;
    
    /**
     * Static, so shared by every instance of the activity. The price watcher sets it when it
     * strips a rejected character, so the callback caused by its own setText is skipped once.
     * showAnswererInfo resets it.
     */
    private static boolean ignoreTextChange = false;
    /**
     * State of the price being typed: 0 is empty, 1 is integer digits, 2 is after the point, and 3
     * and 4 are after one and two decimals. Also static; showAnswererInfo derives it from the
     * loaded price.
     */
    private static int decimalState = 0;

    private LinearLayout contentLayout;
    private ImageView portraitView;
    private ImageView vipTypeView;
    private TextView nameView;
    private TextView answerCountView;
    private TextView praiseCountView;
    private TextView incomeCountView;
    private CheckBox flagOneBox;
    private CheckBox flagTwoBox;
    private CheckBox flagThreeBox;
    private CheckBox flagFourBox;
    private CheckBox flagFiveBox;
    private RadioGroup payOrFreeGroup;
    private RadioButton payRadio;
    private RadioButton freeRadio;
    private LinearLayout payContainer;
    private TextView freeContainer;
    private EditText inputBox;
    private TextView wordCountView;
    private EditText moneyInput;
    private CheckSwitchButton switchButton;
    private CheckBox ruleCheckBox;
    private TextView ruleContentView;
    private TextView priceTipView;
    private ArrayList<CheckBox> tagBoxes = new ArrayList<>();

    /**
     * Turning the service on shows the settings section and may show a settings dialog; turning it
     * off hides the section. Either change counts as an edit after loading.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            contentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            markEdited();
            if (isChecked) {
                SettingManager.showDialogIfNeeded(getContext(), 2, null);
            }
        }
    };

    /**
     * Shared by all five tag boxes. Checking a fourth box unchecks it again with a toast. That
     * setChecked(false) re-enters this listener, which then counts three and only marks the form
     * edited.
     */
    private CompoundButton.OnCheckedChangeListener tagListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (dataLoaded && hasTooManyTags()) {
                buttonView.setChecked(false);
                ToastUtils.showToast(R.string.do_not_selected_more_than_3_tag);
            } else {
                markEdited();
            }
        }
    };

    /**
     * Accepts the next typed price character: leading digits, one decimal point,
     * then at most two decimal digits.
     */
    public static boolean isDecimalChar(char ch) {
        // A character not matched in one case falls through to the next case's tests. So in state
        // 0 a '.' is accepted by case 1 and moves to state 2, and a character that matches nothing
        // ends in case 4 and is rejected. Example: typing 1, ., 2, 5, 9 gives states 1, 2, 3, 4
        // and then rejects the 9.
        switch (decimalState) {
            case 0:
                if (Character.isDigit(ch)) {
                    decimalState = 1;
                    return true;
                }
            case 1:
                if (Character.isDigit(ch))
                    return true;
                if (ch == '.') {
                    decimalState = 2;
                    return true;
                }
            case 2:
                if (Character.isDigit(ch)) {
                    decimalState = 3;
                    return true;
                }
            case 3:
                if (Character.isDigit(ch)) {
                    decimalState = 4;
                    return true;
                }
            case 4:
                return false;
            default:
                return false;
        }
    }

    /**
     * Derives the isDecimalChar state from existing text: empty gives 0 and no point gives 1.
     * Otherwise the result is the count of characters after the point plus two, capped at 4.
     * Example: "12." gives 3-2+1 = 2, "12.5" gives 3 and "12.50" gives 4.
     */
    private static int decimalStateOf(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int point = text.indexOf('.');
        if (point < 0) {
            return 1;
        }
        return Math.min(4, text.length() - point + 1);
    }
    /**
     * Handles clicks registered through getClickListener: back and save in the top bar, and the
     * agreement link beside the rule checkbox.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                handleBack();
                break;
            case R.id.right:
                submitEdit();
                break;
            case com.caibuluo.app.R.id.rule_content:
                AskUtils.openAgreement(getContext());
                break;
        }
    }

    @Override
    protected void onPreLoad() {
    }

    @Override
    protected void initTopBar() {
        findViewById(R.id.left).setOnClickListener(getClickListener());
        findViewById(R.id.right).setOnClickListener(getClickListener());
    }

    @Override
    protected void initViews() {
        contentLayout = (LinearLayout)findViewById(com.jalrevo.lib.R.id.content);
        portraitView = (ImageView) findViewById(R.id.portrait);
        vipTypeView = (ImageView) findViewById(R.id.vip_type);
        nameView = (TextView) findViewById(R.id.name);
        answerCountView = (TextView) findViewById(com.jalrevo.lib.R.id.answer_count);
        praiseCountView = (TextView) findViewById(com.caibuluo.app.R.id.praise_count);
        incomeCountView = (TextView) findViewById(com.caibuluo.app.R.id.income_count);
        flagOneBox = (CheckBox) findViewById(com.caibuluo.app.R.id.flag_one);
        flagTwoBox = (CheckBox) findViewById(com.caibuluo.app.R.id.flag_two);
        flagThreeBox = (CheckBox) findViewById(com.caibuluo.app.R.id.flag_three);
        flagFourBox = (CheckBox) findViewById(com.caibuluo.app.R.id.flag_four);
        flagFiveBox = (CheckBox) findViewById(com.caibuluo.app.R.id.flag_five);
        payOrFreeGroup = (RadioGroup) findViewById(com.caibuluo.app.R.id.pay_or_free);
        payRadio = (RadioButton) findViewById(com.caibuluo.app.R.id.pay_flag);
        freeRadio = (RadioButton) findViewById(com.caibuluo.app.R.id.free_flag);
        payContainer = (LinearLayout) findViewById(com.caibuluo.app.R.id.pay_container);
        freeContainer = (TextView) findViewById(com.caibuluo.app.R.id.free_container);
        inputBox = (EditText) findViewById(com.caibuluo.app.R.id.input_box);
        wordCountView = (TextView) findViewById(com.caibuluo.app.R.id.word_count);
        moneyInput = (EditText) findViewById(com.caibuluo.app.R.id.money_input);
        // The switch is created in code rather than found in the layout, and is added to
        // switcher_container below.
        switchButton = new CheckSwitchButton(getContext(), false);
        ruleCheckBox = (CheckBox) findViewById(com.caibuluo.app.R.id.rule_title);
        ruleContentView = (TextView) findViewById(com.caibuluo.app.R.id.rule_content);
        priceTipView = (TextView) findViewById(com.caibuluo.app.R.id.price_tip);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing is turned back
        // on right after.
        ruleContentView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleContentView.getPaint().setAntiAlias(true);
        ((FrameLayout)findViewById(com.caibuluo.app.R.id.switcher_container)).addView(switchButton);

        // This order fixes the index into the answerer's image list used by showTagBoxes and
        // collectSelectedTags.
        tagBoxes.add(flagOneBox);
        tagBoxes.add(flagTwoBox);
        tagBoxes.add(flagThreeBox);
        tagBoxes.add(flagFourBox);
        tagBoxes.add(flagFiveBox);
        
        // Listeners are bound only after all views are found and tagBoxes is filled, because the
        // listeners read them.
        bindViewListeners();
    }

    private void bindViewListeners() {
        ruleContentView.setOnClickListener(getClickListener());
        flagOneBox.setOnCheckedChangeListener(tagListener);
        flagTwoBox.setOnCheckedChangeListener(tagListener);
        flagThreeBox.setOnCheckedChangeListener(tagListener);
        flagFourBox.setOnCheckedChangeListener(tagListener);
        flagFiveBox.setOnCheckedChangeListener(tagListener);
        switchButton.setOnCheckedChangeListener(switchListener);
        payOrFreeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Shows the price input for paid or the free notice for free. Either choice counts
                // as an edit once data has loaded.
                if (checkedId == com.caibuluo.app.R.id.pay_flag) {
                    payContainer.setVisibility(View.VISIBLE);
                    freeContainer.setVisibility(View.GONE);
                } else if (checkedId == com.caibuluo.app.R.id.free_flag) {
                    payContainer.setVisibility(View.GONE);
                    freeContainer.setVisibility(View.VISIBLE);
                }
                markEdited();
            }
        });
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the description's current character count.
                wordCountView.setText(getString(R.string.ask_home_edit_size_tip,
                        inputBox.getText().toString().length()));
                markEdited();
            }
        });
        moneyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignores the setText from showAnswererInfo, which runs before dataLoaded is set.
                if (!dataLoaded)
                    return;
                
                String currentText = moneyInput.getText().toString();
                String text = s.toString();
                int len = s.length();
                //解决 未输入内容时第一个字符不能是小数点或者数字零
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                // A '.' or '0' typed into an empty box becomes "0." with the state at 2, so only
                // decimal digits may follow; the cursor moves to the end.
                if (len == 1 && before < count && (s.charAt(0) == '.' || s.charAt(0) == '0')) {
                    moneyInput.setText("0.");
                    decimalState = 2;
                    moneyInput.setSelection(moneyInput.length());
                    return;
                }
                // A deletion (before > count) at or past the point steps the state back one. For
                // example, deleting the 5 of "1.25" goes from 4 to 3, and deleting the point of
                // "1." goes from 2 to 1. Otherwise only the last character is tested: it advances
                // the state if accepted and is cut off if not.
                if (before > count && decimalState >= 2) {
                    decimalState--;
                }else if (text.length()>0&&!ignoreTextChange&&(!isDecimalChar(text.charAt((text.length()-1))))) {
                    ignoreTextChange = true;
                    text = text.substring(0,len-1);
                }
                // Writes the trimmed text back and keeps the cursor at the end; the callback this
                // causes is the one skipped above.
                if (!currentText.equals(text)) {
                    moneyInput.setText(text);
                    price = text;
                    moneyInput.setSelection(text.length());
                }
                // price mirrors the field whether or not text was trimmed.
                price = moneyInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                markEdited();
            }
        });
    }
    @Override
    protected boolean readUserIdExtra() {
        // The key matches the one MyQuestionAndAnswerActivity puts; returns whether a non-empty id
        // arrived.
        answererUserId = getIntent().getStringExtra("ask_home_page_user_id");
        return !TextUtils.isEmpty(answererUserId);
    }

    @Override
    protected void loadData() {
        // On success the answerer is parsed and shown. A parse error goes to the shared exception
        // handler, and a network failure is only logged; in both cases dataLoaded stays false.
        AskManager.getInstance().fetchAnswererInfo(answererUserId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.result.toString());
                try {
                    answerer = AskManager.getInstance().parseAnswerer(response.result.toString());
                    showAnswererInfo();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure:" + msg, error);
            }
        });
    }

    /**
     * Fills every view from answerer. The setText and setChecked calls here reach the watchers and
     * tag listener, but those ignore them because dataLoaded is set only at the end. The switch
     * uses setCheckedQuietly, so the section's visibility is set directly here.
     */
    private void showAnswererInfo() {
        ImageLoadUtils.displayDefault(answerer.getAvatarUrl(), portraitView);
        LoginUtil.setVipIcon(answerer.getVipType(), vipTypeView);
        nameView.setText(answerer.getNickname());
        answerCountView.setText(answerer.getAnswerCountText());
        praiseCountView.setText(answerer.getPraiseCount());
        incomeCountView.setText(answerer.getIncomeCount());
        switchButton.setCheckedQuietly(answerer.isFavorite());
        inputBox.setText(answerer.getDescription());
        moneyInput.setText(answerer.getAskPrice());
        priceTipView.setText(getString(R.string.ask_home_page_pay_attention,
                answerer.getMinPrice(), answerer.getMaxPrice()));
        contentLayout.setVisibility(answerer.isFavorite() ? View.VISIBLE : View.GONE);
        price = answerer.getAskPrice();
        // The static price state is rebuilt from the loaded price, e.g. "9.9" gives 3, so the next
        // keystroke is judged against that price.
        decimalState = decimalStateOf(answerer.getAskPrice());
        ignoreTextChange = false;

        showPayType();
        showTagBoxes();
        dataLoaded = true;
    }

    /**
     * 没有设置过价格类型，默认付费
     */
    private void showPayType() {
        // An empty price type means paid; "0" is paid and "1" is free, matching what
        // fillEditedAnswerer writes.
        if (TextUtils.isEmpty(answerer.getPriceType())) {
            payRadio.setChecked(true);
            freeRadio.setChecked(false);
        } else {
            payRadio.setChecked("0".equals(answerer.getPriceType()));
            freeRadio.setChecked("1".equals(answerer.getPriceType()));
        }
    }

    /**
     * Shows each answer image's caption on the box with the same index, and checks the box if the
     * image is shared. A null list counts as empty and hides all five boxes. This runs before
     * dataLoaded is set, so more than three shared images are all checked without the limit.
     */
    private void showTagBoxes() {
        List<Answerer.AnswerImage> answererImages = answerer.getAnswerImages();
        if (answererImages == null) {
            answererImages = new ArrayList<>();
        }
        // With fewer images than boxes the extra boxes are hidden; the visible ones are filled
        // from their images.
        if (answererImages.size() < tagBoxes.size()) {
            for (int i = answererImages.size(); i < tagBoxes.size(); i++) {
                tagBoxes.get(i).setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < Math.min(answererImages.size(), tagBoxes.size()); i++) {
            tagBoxes.get(i).setText(answererImages.get(i).getCaption());
            tagBoxes.get(i).setChecked(answererImages.get(i).isShared());
        }
    }

    /**
     * Shared by the top-bar back button and the system back key.
     */
    private void handleBack() {
        if (unedited) {
            finish();
        } else {
            confirmExit();
        }
    }

    /**
     * If the form is valid but no answerer has loaded, only a load-error toast is shown. For an
     * invalid form, the toast names the price when the price option is invalid, and otherwise asks
     * for the missing fields.
     */
    private void submitEdit() {
        if (isFormValid()) {
            if (answerer != null) {
                // Both saveAnswerer callbacks dismiss this loading dialog.
                showSavingDialog();
                fillEditedAnswerer();
                saveAnswerer();
            } else {
                ToastUtils.showToast(R.string.common_load_data_http_exception);
            }
        } else {
            if (isPriceOptionValid()) {
                ToastUtils.showToast(R.string.ask_home_page_complete_tip);
            } else {
                ToastUtils.showToast(R.string.ask_home_page_set_correct_price);
            }
        }
    }

    /**
     * Copies the form into the loaded answerer in place; price type "0" means paid and "1" free,
     * the values showPayType reads back.
     */
    private void fillEditedAnswerer() {
        answerer.setAnswererId(answererUserId);
        answerer.setFavorite(switchButton.isChecked());
        answerer.setTags(collectSelectedTags());
        answerer.setDescription(inputBox.getText().toString());
        answerer.setAskPrice(moneyInput.getText().toString());
        answerer.setPriceType(payRadio.isChecked() ? "0" : "1");
    }

    /**
     * Joins, with commas and in box order, the labels of the checked boxes' images; these are
     * labels, not the captions shown on the boxes. For example, boxes one and three give
     * "labelA,labelC". Relies on every checked box having an image at the same index.
     */
    private String collectSelectedTags() {
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < tagBoxes.size(); i++) {
            if (tagBoxes.get(i).isChecked()) {
                if (!(tags.toString().isEmpty())) {
                    tags.append(",");
                }
                tags.append(answerer.getAnswerImages().get(i).getLabel());
            }
        }
        return tags.toString();
    }

    private boolean hasTooManyTags() {
        // Counts comma-separated labels. With nothing checked, split returns one empty string,
        // which is still under the limit.
        String[] tags = collectSelectedTags().split(",");
        return tags.length > MAX_TAG_COUNT;
    }

    /**
     * A true parse result makes the saved state the new baseline and moves on to the service
     * dialog. A false result leaves the page open, and a network failure is only logged. Both
     * callbacks dismiss the loading dialog first.
     */
    private void saveAnswerer() {
        AskManager.getInstance().saveAnswererInfo(answerer, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.result.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    if (AskManager.getInstance().parseSaveResult(response.result.toString())) {
                        unedited = true;
                        showOpenServiceDialog();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure:" + msg, error);
                LoadingUtils.dismiss(getContext());
            }
        });
    }
    private void showSavingDialog() {
        LoadingUtils.show(getContext(), getString(R.string.studio_info_editing), true);
    }

    /**
     * Only the positive button gets a listener here, and it closes the page. The message text size
     * is read in pixels from the text_18 dimension.
     */
    private void confirmExit() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "",
                getString(R.string.common_cancel), getString(R.string.common_determine));
        confirmDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                finish();
                return true;
            }
        });
        View contentView = new TextView(this);
        ((TextView)contentView).setText(R.string.ask_home_page_back_tip);
        ((TextView)contentView).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView)contentView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_18));
        confirmDialog.addContentView(contentView);

        confirmDialog.show();
    }

    private void showOpenServiceDialog() {
        // With the service off, a toast confirms the save and the page closes. Otherwise the user
        // chooses between sharing the profile and closing.
        if (!switchButton.isChecked()) {
            ToastUtils.showToast(R.string.edit_success_and_service_is_close);
            finish();
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this,
                R.string.wenda_service_is_open, R.string.common_cancel,
                R.string.share_my_personal_page);
        confirmDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                // The page stays open here; after a completed share, onResume closes it.
                shareHomePage();
                return true;
            }
        });
        confirmDialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                finish();
                return true;
            }
        });
        View contentView = new TextView(this);
        ((TextView)contentView).setText(R.string.ask_home_page_open_service_tip);
        ((TextView)contentView).setLineSpacing(DimenUtils.dpToPx(10.0F), 1.0F);
        ((TextView)contentView).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView)contentView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_18));
        confirmDialog.addContentView(contentView);

        confirmDialog.show();
    }

    private void shareHomePage() {
        // Shares the answerer's nickname, avatar, and description, or a fixed placeholder text
        // when the description is empty. The link is a profile page URL built from the answerer
        // id.
        new ShareDialogBuilder(this)
                .setTitle(answerer.getNickname())
                .setContent(TextUtils.isEmpty(answerer.getDescription())? "此人太懒，还没有简介" : answerer.getDescription())
                .setUrl("https://www.share-site.example/wapUserCenter.htm" + "?authorId=" + answerer.getAnswererId())
                .setImageUrl(answerer.getAvatarUrl())
                .setShareListener(new ShareListener() {
                    @Override
                    public void onShared(int shareIndex) {
                        // Read by onResume, which finishes the page when the user returns.
                        shared = true;
                    }

                    @Override
                    public void onShareFailed(String tableValue) {
                    }
                }).show();
    }

    /**
     * Does nothing until data is loaded, so filling the form in code never counts as an edit.
     */
    private void markEdited() {
        if (dataLoaded) {
            unedited = false;
        }
    }

    /**
     * A switched-off service always passes. When the service is on, the form needs a checked tag,
     * a non-empty description, a valid price option and the rules box checked.
     */
    private boolean isFormValid() {
        return !switchButton.isChecked() || (isAnyTagChecked() && !TextUtils.isEmpty(inputBox.getText())
                && isPriceOptionValid() && ruleCheckBox.isChecked());
    }

    private boolean isAnyTagChecked() {
        return flagOneBox.isChecked() || flagTwoBox.isChecked() || flagThreeBox.isChecked()
                || flagFourBox.isChecked() || flagFiveBox.isChecked();
    }

    private boolean isPriceOptionValid() {

        // Free needs no price; paid needs the typed price within the answerer's range.
        return (payRadio.isChecked() && isPriceInRange()) || (freeRadio.isChecked());
    }

    /**
     * Inclusive range check with min, max and the typed price as BigDecimal; e.g. a range of 1 to
     * 500 accepts "1", "12.5" and "500". A null or unparsable value throws, which is caught here
     * as out of range, so an empty price fails.
     */
    private boolean isPriceInRange() {
        try {
            BigDecimal minPrice = new BigDecimal(answerer.getMinPrice());
            BigDecimal maxPrice = new BigDecimal(answerer.getMaxPrice());
            BigDecimal typedPrice = new BigDecimal(price);
            // compareTo returns -1, 0 or 1, so each pair of tests means at least min and at most
            // max.
            return (typedPrice.compareTo(minPrice) == 1 || typedPrice.compareTo(minPrice) == 0) && (maxPrice.compareTo(typedPrice) == 1 || maxPrice.compareTo(typedPrice) == 0);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected View getTitleBarView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_ask_home_page;
    }

    @Override
    protected void onStatusChanged(int status) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a completed share, the page closes when the user comes back from the share target.
        if (shared) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same unsaved-changes check.
        handleBack();
    }
}
