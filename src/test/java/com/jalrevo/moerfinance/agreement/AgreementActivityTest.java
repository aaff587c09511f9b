package com.jalrevo.moerfinance.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.research.breakthroughselection.BreakthroughSelectionActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The agreement page shows the title and paragraphs of the agreement its caller names: the private studio's
 * (the subscription dialog's intent) and the research one (the breakthrough selection page's agreement link);
 * without a type it closes. On a phone the paragraphs read on their ground, and a long agreement scrolls to its
 * Close.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest extends LocalServerTestBase {

    /** The colour of the plain ground under the view: its own background or the nearest ancestor's. */
    private static int ground(View view) {
        while (!(view.getBackground() instanceof ColorDrawable) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsTheAgreementItsCallerNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.base.setAgreement("privateStudio", null, "私享工作室服务协议", "第一条 服务内容", "第二条 费用");
        String[] articles = new String[14];
        for (int i = 0; i < articles.length; i++) {
            articles[i] = "第" + (i + 1) + "条 研究服务";
        }
        server.base.setAgreement("research", null, "研究服务协议", articles);

        assertTrue(StartSupport.start(new Intent(app, AgreementActivity.class)).isFinishing());

        Activity studio = StartSupport.start(new Intent(app, AgreementActivity.class).putExtra("agreementType", "agreementPrivateStudio"));
        waitFor(() -> StartSupport.visibleTexts(studio).contains("私享工作室服务协议"));
        assertEquals(Arrays.asList("私享工作室服务协议", "第一条 服务内容", "第二条 费用", "Close"), StartSupport.visibleTexts(studio));

        Activity selection = StartSupport.start(new Intent(app, BreakthroughSelectionActivity.class));
        selection.findViewById(R.id.the_subscription_agreement).performClick();
        Activity research = StartSupport.start(shadowOf(app).getNextStartedActivity());
        waitFor(() -> StartSupport.visibleTexts(research).contains("研究服务协议"));
        TextView first = (TextView) StartSupport.shownText(research.getWindow().getDecorView(), "第1条 研究服务");
        double contrast = ColorUtils.calculateContrast(first.getCurrentTextColor(), ground(first));
        assertTrue("paragraph at " + contrast + ":1", contrast >= 3);
        View close = research.findViewById(R.id.close);
        close.requestRectangleOnScreen(new Rect(0, 0, close.getWidth(), close.getHeight()), true);
        int[] at = new int[2];
        close.getLocationOnScreen(at);
        assertTrue("Close ends at " + (at[1] + close.getHeight()), close.getHeight() > 0 && at[1] + close.getHeight() <= 640);
    }
}
