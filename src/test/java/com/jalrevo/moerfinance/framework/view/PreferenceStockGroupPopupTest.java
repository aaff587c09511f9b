package com.jalrevo.moerfinance.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.utils.WebViewActivity;
import com.jalrevo.moerfinance.utils.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * A web page's "add to watch list" asks which of the user's groups to keep the stock in: the chosen group gets it, a
 * second time the stock can go into another group too, and a group made on the way (not without a name) is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStockGroupPopupTest extends LocalServerTestBase {

    @Test
    public void stockGoesIntoTheChosenGroups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addAccount("13800000001", "secret", "Ann");
        LoginSteps.logIn("13800000001", "secret");
        server.stock.addStockGroup("g1", "我的自选");
        server.stock.addStockGroup("g2", "银行股");
        Activity page = StartSupport.start(new Intent(app, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, server.getBaseUrl() + "/h5/one.htm"));
        WebViewFragment bridge = (WebViewFragment) shadowOf((android.webkit.WebView) page.findViewById(R.id.webView))
                .getJavascriptInterface("caibuluo");

        choose(bridge, 1);
        waitFor(() -> server.stock.getStockGroupCodes("g2").contains("600000"));
        assertEquals(Collections.emptyList(), server.stock.getStockGroupCodes("g1"));

        choose(bridge, 0);
        waitFor(() -> server.stock.getStockGroupCodes("g1").contains("600000"));
        assertEquals(Arrays.asList("600000"), server.stock.getStockGroupCodes("g2"));

        Dialog groups = open(bridge);
        groups.findViewById(R.id.add_group).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        naming.findViewById(R.id.dialog_positive).performClick();
        assertEquals(app.getString(R.string.write_stock_group_name), ShadowToast.getTextOfLatestToast());
        ((EditText) naming.findViewById(R.id.edit)).setText("新能源");
        naming.findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> ((ListView) groups.findViewById(R.id.listview)).getAdapter().getCount() == 3);
        groups.findViewById(R.id.popup_negative).performClick();
        waitFor(() -> server.stock.getStockGroupCodes("g3").contains("600000"));
    }

    /** The web page adds 600000 to the watch list; the group dialog that opens. */
    private static Dialog open(WebViewFragment bridge) throws Exception {
        int before = ShadowDialog.getShownDialogs().size();
        bridge.addToSelected("600000", "浦发银行");
        Dialog[] groups = new Dialog[1];
        // a loading dialog may show after it: the group dialog is the new one with the group list
        waitFor(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= before && groups[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.listview) != null) {
                    groups[0] = shown.get(i);
                }
            }
            return groups[0] != null;
        });
        return groups[0];
    }

    private static int flagColour(android.view.View flag) {
        return ((android.graphics.drawable.GradientDrawable) flag.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** Opens the group dialog, taps the group at the position and confirms. */
    private static void choose(WebViewFragment bridge, int position) throws Exception {
        Dialog groups = open(bridge);
        ListView list = groups.findViewById(R.id.listview);
        StartSupport.idle();
        list.performItemClick(list.getChildAt(position), position, 0);
        StartSupport.idle();
        // the picked group's flag shows a mark unlike an unpicked one's
        android.view.View picked = list.getChildAt(position).findViewById(R.id.selected_flag);
        android.view.View other = list.getChildAt(1 - position).findViewById(R.id.selected_flag);
        assertTrue(picked.isShown() && picked.getWidth() > 0 && (other.isSelected() || flagColour(picked) != flagColour(other)));
        groups.findViewById(R.id.popup_negative).performClick();
    }
}
