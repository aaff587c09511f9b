/*
 * Screen for adding one stock to a question. It takes the stocks already chosen from the starting
 * intent, or an empty list when none was passed. It reads the typed code and name and whether the
 * stock is held, appends a new StockInQuestion, and returns the whole list as the result before
 * closing. Confirming is the only action, and it does nothing when the code or name is blank or
 * the list already holds the maximum.
 */
package com.jalrevo.moerfinance.ask.askone;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.framework.BaseActivity;

import java.util.ArrayList;

/**
 * Adds a stock to the question being asked: the stock, and whether it is held (with cost and
 * position) or only watched. The list it was given comes back with the stock added, under
 * {@code bundle_key_stock_list}; a question names at most three stocks.
 */
public class AskingAddStockActivity extends BaseActivity implements View.OnClickListener {

    static final String KEY_STOCK_LIST = "bundle_key_stock_list";
    private static final int MAX_STOCKS = 3;

    private ArrayList<StockInQuestion> stocks;

    private EditText codeInput;
    private EditText nameInput;
    private CheckBox heldCheck;
    private EditText costInput;
    private EditText positionInput;

    @Override
    protected int getLayoutId() {
        return R.layout.asking_add_stock;
    }

    @Override
    protected void initViews() {
        // Keeps the caller's list so the result carries the earlier stocks as well as the new one.
        stocks = getIntent().getParcelableArrayListExtra(KEY_STOCK_LIST);
        if (stocks == null) {
            stocks = new ArrayList<>();
        }
        codeInput = (EditText) findViewById(R.id.add_stock_code);
        nameInput = (EditText) findViewById(R.id.add_stock_name);
        heldCheck = (CheckBox) findViewById(R.id.add_stock_held);
        costInput = (EditText) findViewById(R.id.add_stock_cost);
        positionInput = (EditText) findViewById(R.id.add_stock_position);
        TextView confirm = (TextView) findViewById(R.id.add_stock_confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_stock_confirm) {
            addStock();
        }
    }

    private void addStock() {
        String code = codeInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        // Example: with two stocks passed in, size 2 < 3, so the third is added. With three, the
        // tap is ignored and the screen stays open.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name) || stocks.size() >= MAX_STOCKS) {
            return;
        }
        StockInQuestion stock = new StockInQuestion();
        stock.setStockCode(code);
        stock.setStockName(name);
        // Held stocks are typed "1" and keep the cost and position text as entered, which may be
        // empty. Watched stocks are typed "2" and carry neither.
        if (heldCheck.isChecked()) {
            stock.setType("1");
            stock.setCost(costInput.getText().toString().trim());
            stock.setPosition(positionInput.getText().toString().trim());
        } else {
            stock.setType("2");
        }
        stocks.add(stock);
        Intent data = new Intent();
        data.putParcelableArrayListExtra(KEY_STOCK_LIST, stocks);
        setResult(RESULT_OK, data);
        finish();
    }
}
