/*
 * Each pass opens a fresh settings page through StartSupport, fills host and port, and saves, then
 * checks three things: the latest toast, the host that FlutterProxy reports, and what another
 * freshly opened page shows. Nothing passes between pages except what the save stores, so every
 * read-back depends on that stored state alone.
 */
package com.jalrevo.moerfinance.flutter.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The article proxy setting (the drawer shows it only in developer builds): an empty address is refused; a saved
 * proxy is the one the Flutter pages get and the one the page shows next time.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleProxySettingActivityTest {

    /**
     * Builds a new instance on each call, so a later page sees only what an earlier save stored.
     */
    private static Activity open() throws Exception {
        return StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), ArticleProxySettingActivity.class));
    }

    /**
     * proxy_yes is clicked before set_proxy so that the option is already chosen when the save
     * reads the fields.
     */
    private static void save(Activity page, String ip, String port) {
        ((EditText) page.findViewById(R.id.ip)).setText(ip);
        ((EditText) page.findViewById(R.id.port_number)).setText(port);
        page.findViewById(R.id.proxy_yes).performClick();
        page.findViewById(R.id.set_proxy).performClick();
    }

    @Test
    public void savedProxyIsUsedAndShownAgain() throws Exception {
        Activity page = open();
        // The port is valid and the host is empty, so the refusal toast must be the latest one.
        save(page, "", "8888");
        assertEquals("代理ip地址不能为空", ShadowToast.getTextOfLatestToast());

        // The second host must replace the first, both in FlutterProxy and in the reopened page.
        for (String ip : new String[]{"10.0.0.2", "10.0.0.3"}) {
            save(open(), ip, "8888");
            assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
            // The FlutterProxy is built on the first page, yet it still reads the latest save,
            // which was made on another page.
            assertEquals(ip, new FlutterProxy(page).getProxyInfo().getHost());
            Activity again = open();
            assertEquals(ip, ((EditText) again.findViewById(R.id.ip)).getText().toString());
            assertTrue(StartSupport.visibleTexts(again).contains(again.getString(com.jalrevo.pay.R.string.proxy_address, ip)));
        }
    }
}
