/*
 * Base for the group-creation screens, which pass one shared Bundle under the "bundle" extra from
 * screen to screen. Each screen reads the Bundle on start and hands it to the next screen with
 * request code 210. It takes the Bundle back from that screen's result, so values entered deeper
 * in the chain survive going back. A result code of 999 from a child makes this screen finish with
 * 999 as well, which unwinds the whole chain.
 */
package com.jalrevo.moerfinance.group.create;

import android.content.Intent;
import android.os.Bundle;

import com.jalrevo.moerfinance.framework.BaseActivity;

public abstract class BaseCreateGroupActivity extends BaseActivity {

    private Bundle extras;

    public Bundle getExtrasBundle() {
        return extras;
    }

    /**
     * The Bundle is created here if it is still null, so a child always receives one.
     */
    public void startActivityWithBundle(Intent intent) {
        if (extras == null) {
            extras = new Bundle();
        }
        intent.putExtra("bundle", extras);
        startActivityForResult(intent, 210);
    }

    /**
     * Cancel, OK and the back key all return the Bundle, and parents read it whatever the result
     * code, so cancel still carries edits back.
     */
    public void finishWithCancel() {
        Intent intent = new Intent();
        intent.putExtra("bundle", extras);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("bundle", extras);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("bundle", extras);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected boolean readIntentExtras() {
        // Falls back to an empty Bundle when the caller sent none, so getExtrasBundle is non-null
        // after this runs.
        extras = getIntent().getBundleExtra("bundle");
        if (extras == null) {
            extras = new Bundle();
        }
        return super.readIntentExtras();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 210) {
            // The Bundle is replaced only when the child returned one, so a child that closes
            // without data leaves the current values in place.
            if ((resultCode == RESULT_CANCELED || resultCode == RESULT_OK) && data != null && data.getBundleExtra("bundle") != null) {
                extras = data.getBundleExtra("bundle");
                if (extras == null) {
                    extras = new Bundle();
                }
            }
            // 999 is passed straight up so that every screen in the chain closes.
            if (resultCode == 999) {
                setResult(999);
                finish();
            }
        }
    }
}
