/*
 * Wraps a search bar layout with a text input, a back view and a clear button. onAttach, also
 * reached through initialize, finds these views, sets the keyboard's search action and starts with
 * the clear button hidden. A text watcher shows the clear button only while the input holds text.
 * Clicking it empties the input, which in turn hides the button again. The shared click listener
 * acts only on the clear id, so other views need setViewClickListener to respond.
 */
package com.jalrevo.moerfinance.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.search.R;

public class SearchBarView extends BaseViewGroup {

    private EditText searchInput;
    private ImageView clearButton;

    public SearchBarView(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        onAttach();
    }

    @Override
    public void onAttach() {
        super.onAttach();

        searchInput = getRootView().findViewById(R.id.search_key);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.addTextChangedListener(textWatcher);

        View backButton = getRootView().findViewById(R.id.right);
        clearButton =  getRootView().findViewById(R.id.clear);
        backButton.setOnClickListener(getClickListener());
        clearButton.setOnClickListener(getClickListener());
        // Hidden until afterTextChanged sees non-empty text.
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever listener the view had, including the default one set in onAttach.
     */
    public void  setViewClickListener(int id, View.OnClickListener listener) {
        getRootView().findViewById(id).setOnClickListener(listener);
    }

    public void addSearchTextWatcher(TextWatcher watcher) {
        // searchInput is set only in onAttach, so calling this earlier throws.
        searchInput.addTextChangedListener(watcher);
    }

    private final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (R.id.clear == id) {
                clearText();
            }
        }
    };

    @Override
    public View.OnClickListener getClickListener() {
        return clearClickListener;
    }

    private void clearText() {
        searchInput.setText("");
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // isEmpty treats both null and zero-length text as empty.
            if (TextUtils.isEmpty(editable)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };


    public void setHintRes(int resId) {
        // Before onAttach has found the input, the call has no effect.
        if (searchInput != null) {
            searchInput.setHint(resId);
        }
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    public void setKeyword(String key) {
        // Fires the text watcher, so a non-empty key shows the clear button; the caret then moves
        // to the end. key must not be null.
        searchInput.setText(key);
        searchInput.setSelection(key.length());
    }
}
