/*
 * Runs the real presenter and model against the local server, with a minimal view that records
 * what the presenter delivers. The setup seeds one writer offering a course and a monthly packet
 * but no Q&A. One test checks the row list and the detail info for that writer. The other checks
 * that a writer unknown to the server never reaches the view.
 */
package com.jalrevo.moerfinance.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.personal.contract.IPersonalServicePresenter;
import com.jalrevo.moerfinance.personal.contract.IPersonalServiceView;
import com.jalrevo.moerfinance.personal.data.PersonalServiceModel;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A writer's services page through the app's presenter and model against the local server: the
 * rows follow what the writer offers (courses, monthly packet, the studio row, Q&A).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalServiceDetailPresenterTest extends LocalServerTestBase {

    @Before
    public void setUp() throws Exception {
        server.people.setPersonalService("200001", "老王", "入门课", "月度文章包", "12", null);
    }

    /**
     * Captures the presenter's single callback in atomic references so the test thread can read it
     * after idling. Both references stay null until onServiceDetailLoaded runs.
     */
    static class ServiceView extends BaseViewGroup<IPersonalServicePresenter> implements IPersonalServiceView {
        final AtomicReference<List<Integer>> rows = new AtomicReference<>();
        final AtomicReference<PersonalServiceDetailInfo> info = new AtomicReference<>();

        ServiceView(Context context) {
            super(context);
        }

        @Override
        public void onServiceDetailLoaded(List<Integer> list, PersonalServiceDetailInfo detailInfo) {
            // Info is set before rows, and the test polls on rows, so once rows is non-null the
            // info is already there.
            info.set(detailInfo);
            rows.set(list);
        }
    }

    @Test
    public void rowsFollowTheServicesTheWriterOffers() throws Exception {
        ServiceView view = new ServiceView(RuntimeEnvironment.getApplication());
        PersonalServiceDetailPresenter presenter = new PersonalServiceDetailPresenter(new PersonalServiceModel());
        presenter.attachView(view);
        presenter.loadServiceDetail("200001");
        // Loading is asynchronous, so the test idles until the row list has been delivered instead
        // of asserting right after the call.
        idleUntil(() -> view.rows.get() != null);

        // Three rows are expected for a writer with a course and a packet, and the Q&A seeded as
        // null adds none.
        assertEquals(Arrays.asList(0, 1, 2), view.rows.get());
        PersonalServiceDetailInfo info = view.info.get();
        assertEquals("老王", info.getAuthorName());
        assertEquals("入门课", info.getCourse().getTitle());
        assertEquals("12", info.getPacket().getArticle());
        assertNull(info.getQa());
    }

    @Test
    public void anUnknownWriterShowsNothing() throws Exception {
        ServiceView view = new ServiceView(RuntimeEnvironment.getApplication());
        PersonalServiceDetailPresenter presenter = new PersonalServiceDetailPresenter(new PersonalServiceModel());
        presenter.attachView(view);
        presenter.loadServiceDetail("999999");
        // A condition that never holds makes idleUntil run the pending loading work through before
        // the check. The null rows then show that no callback reached the view for the unknown id.
        idleUntil(() -> false);
        assertNull(view.rows.get());
    }
}
