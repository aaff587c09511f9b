/*
 * Drives the answerer's service page under Robolectric against the local test server. Each test
 * logs a user in, makes that user an answerer priced at 20 and seeds what it needs on the server.
 * It then opens the page with the user id as its extra and waits until the server's data is on
 * screen. The tests work the page's views directly and read the outcome from the views or from the
 * answerer record the server keeps. The box flag_two and the tag id t1 go together both ways:
 * ticking it saves t1, and a saved t1 shows it ticked.
 */
package com.jalrevo.moerfinance.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ResearchRoutes;

/**
 * The answerer's service page, as the personal service page opens it: the answerer's settings and tags are
 * shown, the service's switch with its word; a paid service without a price is refused, and one with a price, a tag and an introduction is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AskHomePageActivityTest extends AskTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theServiceIsSavedOnlyWithAPrice() throws Exception {
        String ann = logIn("13900000002", "Ann");
        server.research.addAskAnswerer(ann, "Ann答主", "20", "g1");
        String[] tags = {"白酒", "新能源", "医药", "科技", "宏观"};
        for (int i = 0; i < tags.length; i++) {
            // Ids run t0 to t4 in the array's order, so t1 is 新能源, the tag flag_two is expected to
            // save below.
            server.research.addAskTag("t" + i, tags[i]);
        }
        Activity page = open(intent(AskHomePageActivity.class).putExtra("ask_home_page_user_id", ann));
        waitForTexts(page, "Ann答主", "白酒", "宏观", "20");
        // The label is looked for only inside the row holding the switch, so the word must sit
        // beside the switch itself and not just anywhere on the page.
        ViewGroup switchRow = (ViewGroup) page.findViewById(R.id.switcher_container).getParent();
        assertTrue(StartSupport.shownText(switchRow, string(R.string.ask_home_page_service_switch)) != null);

        ((EditText) page.findViewById(R.id.money_input)).setText("");
        // With the price field emptied, clicking the right button must give the correct-price
        // toast.
        page.findViewById(com.jalrevo.pay.R.id.right).performClick();
        assertEquals(string(com.jalrevo.pay.R.string.ask_home_page_set_correct_price), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.money_input)).setText("30");
        ((CheckBox) page.findViewById(R.id.flag_two)).setChecked(true);
        ((EditText) page.findViewById(R.id.input_box)).setText("十年老股民");
        ((CheckBox) page.findViewById(R.id.rule_title)).setChecked(true);
        page.findViewById(com.jalrevo.pay.R.id.right).performClick();
        ResearchRoutes.AskAnswerer saved = server.research.getAskAnswerer(ann);
        // saved is fetched before the request lands, so this wait passes only if the server
        // updates that same record in place, its price going from 20 to 30.
        waitFor(() -> "30".equals(saved.price));
        assertEquals("t1", saved.tags);
        assertEquals("十年老股民", saved.introduction);
        assertTrue(saved.serviceOn);
    }

    @Test
    public void theChosenTagsShowWhenThereAreFewerTagsThanBoxes() throws Exception {
        String ann = logIn("13900000002", "Ann");
        server.research.addAskAnswerer(ann, "Ann答主", "20", "g1");
        server.research.addAskTag("t0", "白酒");
        server.research.addAskTag("t1", "新能源");
        server.research.addAskTag("t2", "医药");
        // Setting the record's tags directly stands for a tag saved on an earlier visit.
        server.research.getAskAnswerer(ann).tags = "t1";
        Activity page = open(intent(AskHomePageActivity.class).putExtra("ask_home_page_user_id", ann));
        waitForTexts(page, "Ann答主", "白酒", "新能源", "医药");
        assertFalse(((CheckBox) page.findViewById(R.id.flag_one)).isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.flag_two)).isChecked());
    }

    @Test
    public void aPriceIsTypedAgainOnALaterVisit() throws Exception {
        String ann = logIn("13900000002", "Ann");
        server.research.addAskAnswerer(ann, "Ann答主", "20", "g1");
        Activity first = open(intent(AskHomePageActivity.class).putExtra("ask_home_page_user_id", ann));
        waitForTexts(first, "Ann答主", "20");
        EditText price = first.findViewById(R.id.money_input);
        type(price, ".55");
        // type appends, so the loaded 20 followed by .55 gives 20.55.
        assertEquals("20.55", price.getText().toString());
        first.finish();

        Activity again = open(intent(AskHomePageActivity.class).putExtra("ask_home_page_user_id", ann));
        waitForTexts(again, "Ann答主", "20");
        price = again.findViewById(R.id.money_input);
        // The field is emptied first, so on the second opening 35 must come out whole, with
        // nothing before it.
        price.setText("");
        type(price, "35");
        assertEquals("35", price.getText().toString());
    }

    /** Types the characters one after another at the end of the field, as the keyboard does. */
    private static void type(EditText field, String text) {
        // Each character goes in through its own append, so the field sees one insertion per key
        // rather than a single replace of its whole text.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }
}
