package com.jalrevo.moerfinance.openaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.com.solrinix.kaihu.activity.OpenAccountActivity;

import com.jalvirex.android.ui.OpenMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web link to account opening starts the Essence H5 flow for "an_xin" and the Thinkive flow otherwise. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountHelperTest {

    @Test
    public void anXinLinkOpensEssencePage() {
        Application app = RuntimeEnvironment.getApplication();
        OpenAccountHelper.getInstance().openAccount(app, "https://x.test/chinaInvs.htm?action=redirect&type=an_xin");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenAccountActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://sjkh.solrinix.com.cn/h5kh/index.htm?qd=more0016&branch=1013&bank=0&sceneid=1", started.getStringExtra("url"));
        assertEquals(0, started.getIntExtra("skin", -1));
    }

    @Test
    public void otherLinkOpensThinkivePage() {
        Application app = RuntimeEnvironment.getApplication();
        OpenAccountHelper.getInstance().openAccount(app, "https://x.test/chinaInvs.htm?action=redirect");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://kaihu.china-invs.cn/H5/m/open/index.html?short_code=MEJRclNcL6s1jq", started.getStringExtra("url"));
    }
}
