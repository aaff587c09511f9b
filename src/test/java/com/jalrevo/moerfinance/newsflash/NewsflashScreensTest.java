package com.jalrevo.moerfinance.newsflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.newsflash.detail.NewsflashDetailActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The newsflash list (as the studio news bar opens it) shows the newsflashes newest first under
 * their day (on a phone its rows and type tab read on the page), and its type popup names each type,
 * the picked one then naming the tab; a newsflash's detail takes comments, which its comment rows then
 * show under the commenter's name with their share button (which opens the share of the comment as a
 * card), and refuses an empty one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NewsflashScreensTest extends MainPageTestBase {

    /** The colour of the plain ground under the view: its own background or the nearest ancestor's. */
    private static int ground(View view) {
        while (!(view.getBackground() instanceof ColorDrawable) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listShowsTheNewsflashesNewestFirst() throws Exception {
        server.main.addNewsflash("701", "央行降准", "【央行降准】下调零点五个百分点", "2026-12-13 09:30");
        server.main.addNewsflash("702", "两市高开", "【两市高开】沪指涨一个百分点", "2026-12-14 09:31");
        Activity list = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), NewsflashListActivity.class));
        waitFor(() -> StartSupport.visibleTexts(list).toString().contains("央行降准"));
        String texts = StartSupport.visibleTexts(list).toString();
        assertTrue(texts.indexOf("两市高开") < texts.indexOf("央行降准"));
        assertTrue(texts.contains("2026-12-14"));
        for (TextView word : new TextView[]{(TextView) StartSupport.shownText(list.getWindow().getDecorView(),
                "【两市高开】沪指涨一个百分点"), list.findViewById(R.id.check_text_other_options)}) {
            double contrast = ColorUtils.calculateContrast(word.getCurrentTextColor(), ground(word));
            assertTrue(word.getText() + " at " + contrast + ":1", contrast >= 3);
        }

        // the type popup's options have words; picking one puts its word on the tab
        TextView typeTab = list.findViewById(R.id.check_text_other_options);
        typeTab.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView important = popup.getContentView().findViewById(R.id.type_important);
        assertEquals("Pushed", ((TextView) popup.getContentView().findViewById(R.id.type_pushed)).getText().toString());
        important.performClick();
        assertEquals("Important", typeTab.getText().toString());
    }

    @Test
    public void detailTakesCommentsAndShowsThemWithShare() throws Exception {
        server.main.addNewsflash("702", "两市高开", "【两市高开】沪指涨一个百分点", "2026-12-14 09:31");
        login("13800000001", "Ann");
        Activity detail = StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/messageDetails.htm?messageId=702"));
        waitFor(() -> StartSupport.visibleTexts(detail).toString().contains("沪指涨一个百分点"));
        EditText input = input(detail.findViewById(R.id.comment_input));
        android.view.View send = ((android.view.View) input.getParent()).findViewById(R.id.send);

        input.setText("   ");
        send.performClick();
        StartSupport.idleFor(Duration.ofMillis(200));
        assertEquals("Newsflash comment empty", ShadowToast.getTextOfLatestToast());

        for (String comment : new String[]{"利好银行", "看多"}) {
            input.setText(comment);
            send.performClick();
            waitFor(() -> StartSupport.visibleTexts(detail).contains(comment) && input.getText().length() == 0);
        }
        List<String> texts = StartSupport.visibleTexts(detail);
        assertTrue(texts.contains("利好银行"));
        assertTrue(texts.contains("Ann"));
        assertTrue(detail.findViewById(R.id.share_comment).isShown());
        assertEquals(NewsflashDetailActivity.class, detail.getClass());

        detail.findViewById(R.id.share_comment).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.jalrevo.moerfinance.socialshare.ShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
