/*
 * Books a seat at a salon, with the signed-in user, a salon seeded on the local server and the
 * detail page opened by its SALON_ID extra. The test polls with waitFor until the asynchronous
 * server replies show on screen, then moves from the salon page to the reservation form through
 * the intent the reserve button starts. The server's stored reservations and its request log are
 * the shared state the final checks read.
 */
package com.jalrevo.moerfinance.college.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.salon.reservation.ReservationActivity;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.jalrevo.moerfinance.start.StartSupport;

/**
 * A salon opened as CourseItemView opens it (SALON_ID): its page from the server, and a seat booked through the
 * reservation form it opens; an empty name sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SalonDetailActivityTest extends PeopleTestBase {

    @Test
    public void reservesASeatWithTheFormsValues() throws Exception {
        login("13900000001", "Ann");
        server.people.addSalon("s1", "价值投资沙龙", "适合新手", "名额有限", "开场", "圆桌讨论");
        SalonDetailActivity salon = start(intent(SalonDetailActivity.class).putExtra("SALON_ID", "s1"));
        // The page is filled from an asynchronous server reply, so asserting right after start
        // would see only the empty layout.
        waitFor(() -> texts(salon).contains("适合新手"));
        assertTrue(texts(salon), texts(salon).contains("圆桌讨论"));

        salon.findViewById(R.id.reserve).performClick();
        Intent next = nextStarted();
        assertEquals(ReservationActivity.class.getName(), next.getComponent().getClassName());
        ReservationActivity form = start(next);
        // Confirming before any field is filled is the empty-name case; the request count at the
        // end proves it sent nothing.
        form.findViewById(R.id.common_determine).performClick();
        ((EditText) form.findViewById(R.id.name)).setText("张三");
        ((EditText) form.findViewById(R.id.phone_number)).setText("13912345678");
        // For each picker field: a click opens the picker, eight rounds of idling 100 ms and
        // calling computeScroll let its scroller settle on a value, and unfinished closes it with
        // that value.
        for (int field : new int[]{R.id.stock_age, R.id.operating_capital}) {
            form.findViewById(field).performClick();
            for (int frame = 0; frame < 8; frame++) { // what drawing the picker's frames does on a screen
                StartSupport.idleFor(Duration.ofMillis(100));
                form.findViewById(R.id.easy_picker).computeScroll();
            }
            form.findViewById(R.id.unfinished).performClick();
        }
        form.findViewById(R.id.common_determine).performClick();
        waitFor(() -> server.people.getReservations().size() == 1);
        // copyOfRange takes columns 2 to 5 of the stored row (the end index 6 is exclusive), which
        // hold the name, the phone and the two picker values.
        assertEquals("张三 13912345678 2 2", String.join(" ", java.util.Arrays.copyOfRange(server.people.getReservations().get(0), 2, 6)));
        // Exactly one reserve request means the first, empty confirm never reached the server.
        assertEquals(1, server.getRequests().stream().filter(r -> r.path.endsWith("salon/reserve.json")).count());
    }
}
