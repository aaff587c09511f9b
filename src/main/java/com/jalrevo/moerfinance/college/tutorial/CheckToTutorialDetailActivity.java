package com.jalrevo.moerfinance.college.tutorial;

import android.content.Intent;
import android.text.TextUtils;

import com.jalrevo.moerfinance.college.tutorial.info.TutorialInfoActivity;
import com.jalrevo.moerfinance.framework.BaseActivity;

/**
 * Entry for a tutorial lesson link (campIntroduction_content): hands the lesson id on to the lesson
 * page, which loads the lesson and shows the trial or purchase state, then closes itself.
 */
public class CheckToTutorialDetailActivity extends BaseActivity {

    private String tutorialId;

    @Override
    protected boolean parseIntentExtras() {
        tutorialId = getIntent().getStringExtra("tutorial_id");
        return !TextUtils.isEmpty(tutorialId);
    }

    @Override
    protected int getLayoutResId() {
        return com.caibuluo.app.R.layout.activity_check_to_tutorial_detail;
    }

    @Override
    protected void loadData() {
        Intent intent = new Intent(this, TutorialInfoActivity.class);
        intent.putExtra("tutorial_id", tutorialId);
        startActivity(intent);
        finish();
    }
}
