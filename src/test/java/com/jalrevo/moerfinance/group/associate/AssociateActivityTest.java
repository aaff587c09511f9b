package com.jalrevo.moerfinance.group.associate;

import static org.junit.Assert.assertFalse;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The link page of a group, opened as the group's details open it for a group with no studio linked.
 */
@RunWith(RobolectricTestRunner.class)
public class AssociateActivityTest extends PeopleTestBase {

    @Test
    public void linkingWithNoChatOpenLeavesNoLoadingOnShow() throws Exception {
        login("13900000001", "Ann");
        StudioManager.getInstance().setCurrentStudioId(""); // no chat is open
        AssociateActivity page = start(intent(AssociateActivity.class).putExtra("groupId", "g100").putExtra("associateStudioId", ""));
        page.findViewById(R.id.associate).performClick();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
