package com.jalrevo.moerfinance.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.personal.contract.IPersonalServicePresenter;
import com.jalrevo.moerfinance.personal.contract.IPersonalServiceView;
import com.jalrevo.moerfinance.personal.data.PersonalServiceModel;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.preferences.IServerPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.LocalServer;

/**
 * A writer's services page through the app's presenter and model against the local server: the
 * rows follow what the writer offers (courses, monthly packet, the studio row, Q&A).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalServiceDetailPresenterTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        IServerPreferences prefs = SpManager.getInstance().getServerPreferences();
        prefs.setWebBaseUrl(server.getBaseUrl());
        prefs.setAppApiUrl(server.getAppApiUrl());
        server.setPersonalService("200001", "老王", "入门课", "月度文章包", "12", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static class ServiceView extends BaseViewGroup<IPersonalServicePresenter> implements IPersonalServiceView {
        final AtomicReference<List<Integer>> rows = new AtomicReference<>();
        final AtomicReference<PersonalServiceDetailInfo> info = new AtomicReference<>();

        ServiceView(Context context) {
            super(context);
        }

        @Override
        public void onServiceDetailLoaded(List<Integer> list, PersonalServiceDetailInfo detailInfo) {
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
        waitFor(() -> view.rows.get() != null);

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
        waitFor(() -> false);
        assertNull(view.rows.get());
    }
}
