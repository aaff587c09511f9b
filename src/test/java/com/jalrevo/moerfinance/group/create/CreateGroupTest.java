package com.jalrevo.moerfinance.group.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import server.LocalServer;

/**
 * Making a group, which nothing in the app names but its manifest entry, from a navigation link: a writer (a VIP
 * user) goes through the name and portrait, description and condition steps; the group is made on the server and
 * the completed page opens. Each step hands its Bundle back to the one before, as Android hands results back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked portrait is decoded into its view
public class CreateGroupTest extends PeopleTestBase {

    /** Finishes the child step and hands its result to the parent step, as Android does. */
    private static void returnTo(Activity parent, Activity child) {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void aWriterMakesAFreeGroup() throws Exception {
        LocalServer.Account bob = login("13900000002", "Bob");
        UserDataManager.getInstance().updateUserData(null, null, null, null, "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity enter = start(linkTo(CreateGroupEnterActivity.class, ""));
        waitFor(() -> enter.findViewById(R.id.create).hasOnClickListeners());
        enter.findViewById(R.id.create).performClick();
        Activity name = start(shadowOf(enter).peekNextStartedActivityForResult().intent);
        find(name.findViewById(R.id.group_name_input), EditText.class).setText("价值投资群");
        name.findViewById(R.id.portrait_area).performClick();
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        Uri photo = Uri.parse("content://media/external/images/media/1"); // the photo the user picks in the album
        shadowOf(name.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC")) /* a 1x1 PNG */);
        shadowOf(name).receiveResult(shadowOf(name).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        waitFor(() -> name.findViewById(R.id.next).isEnabled());
        name.findViewById(R.id.next).performClick();

        Activity completing = start(shadowOf(name).peekNextStartedActivityForResult().intent);
        completing.findViewById(R.id.edit_description).performClick();
        Activity description = start(shadowOf(completing).peekNextStartedActivityForResult().intent);
        ((EditText) description.findViewById(R.id.edit_content)).setText("长线价值投资交流");
        description.findViewById(com.jalrevo.pay.R.id.right).performClick();
        returnTo(completing, description);
        completing.findViewById(R.id.set_condition).performClick();
        Activity condition = start(shadowOf(completing).peekNextStartedActivityForResult().intent);
        condition.findViewById(R.id.no_condition).performClick();
        returnTo(completing, condition);
        completing.findViewById(R.id.create).performClick();
        waitFor(completing::isFinishing);
        assertEquals(999, shadowOf(completing).getResultCode());
        LocalServer.Account host = bob;
        assertTrue(server.people.getGroup("g100") != null && server.people.getGroup("g100").hostUid.equals(host.uid));
        assertEquals("长线价值投资交流", server.people.getGroup("g100").description);

        returnTo(name, completing);
        returnTo(enter, name);
        Intent completed = nextStarted();
        assertEquals(CreateGroupCompletedActivity.class.getName(), completed.getComponent().getClassName());
        Activity done = start(completed);
        waitFor(() -> texts(done).contains("价值投资群"));
    }
}
