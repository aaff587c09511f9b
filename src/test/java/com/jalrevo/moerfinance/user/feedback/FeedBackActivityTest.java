package com.jalrevo.moerfinance.user.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.FingerTap;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Feedback, as the left drawer opens it: a text under ten characters or a wrong phone number is refused on the
 * page; two feedbacks reach the server with their text as typed. On a phone both inputs tell what they take, and a
 * finger on the picture slot opens the photo menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends PeopleTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void sendsTheFeedbackAsTyped() throws Exception {
        login("13900000001", "Ann");
        String[][] sends = {{"太短了", "13912345678"}, {"首页行情刷新太慢了，希望优化", "123"},
                {"首页行情刷新太慢了，希望优化", "13912345678"}, {"课程视频无法全屏播放，请检查", "13800000000"}};
        for (String[] send : sends) {
            FeedBackActivity page = start(intent(FeedBackActivity.class));
            assertTrue(((EditText) page.findViewById(R.id.feedback_message)).getHint().length() > 0
                    && ((EditText) page.findViewById(R.id.feedback_user_phone)).getHint().length() > 0);
            ((EditText) page.findViewById(R.id.feedback_message)).setText(send[0]);
            ((EditText) page.findViewById(R.id.feedback_user_phone)).setText(send[1]);
            page.findViewById(com.jalrevo.pay.R.id.right).performClick();
        }
        FeedBackActivity page = start(intent(FeedBackActivity.class));
        FingerTap.tap(page.findViewById(R.id.feedblack_picture1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupMenuDialog && ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> server.people.feedback.size() == 2);
        assertEquals("首页行情刷新太慢了，希望优化", server.people.feedback.get(0)[1]);
        assertEquals("13800000000", server.people.feedback.get(1)[2]);
    }
}
