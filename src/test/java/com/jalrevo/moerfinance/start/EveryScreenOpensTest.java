/*
 * Opens each activity declared in the app's manifest, one after another, within one test and one
 * logged-in session. Before the loop, the EXTRAS table is keyed by full class name, so each
 * manifest entry finds its row by name; a screen without a row gets an intent with no extras. Each
 * screen is built by Robolectric, set up and idled, then paused, stopped and destroyed, and the
 * first throwable from either phase is kept. Each outcome is compared against WAITING in both
 * directions and any mismatch is collected, so one run reports every mismatching screen at once
 * and does not stop at the first.
 */
package com.jalrevo.moerfinance.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.login.floating.LoginFloatingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every activity of the manifest opens, for a user logged in through the floating login, with the
 * extras one of its in-app callers passes (the table below, by class name under
 * com.jalrevo.moerfinance; a screen not in it is opened the way its caller opens it, without
 * extras). Any exception while a screen is created, started, resumed and its first looper tasks
 * run fails the test, naming each screen with its exception, unless the screen is listed as
 * waiting for its part.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest extends LocalServerTestBase {

    /**
     * className adds this prefix to the relative names in the tables; names that begin with com.
     * or cn., such as the last two EXTRAS rows, are used as they are.
     */
    private static final String APP = "com.jalrevo.moerfinance.";

    /** Screen → its caller's extras (key, value, key, value …). */
    private static final Object[][] EXTRAS = {
            {"account.couponcard.CouponCardDetailUserActivity", "CouponCardId", "c1", "CouponCardCreateUserId", "100002"},
            {"account.couponcard.CouponCardHelpActivity", "theId", "100001"},
            {"account.couponcard.CouponCardAuthorListActivity", "theId", "100002"},
            {"account.couponcard.FoundCouponCardActivity", "is_personal_letter", false, "groupId", "g100"},
            {"account.couponcard.FoundNewCardActivity", "CouponCardType", "1", "is_personal_letter", false, "is_private_letter", false, "groupId", "g100"},
            {"account.order.ArticleOrderManagementActivity", "article_id", "a1", "article_title", "Title"},
            {"account.recommend.PaySuccessActivity", "purchase_success_result_order", new Order(), "purchase_success_is_finish_myself", false},
            {"agreement.AgreementActivity", "agreementType", "agreementPrivateStudio"},
            {"article.ArticleDetailActivity", "article_id", "a1"},
            {"article.ArticleListActivity", "theId", "100002", "portraitUrl", ""},
            {"article.FullScreenVideoActivity", "video_tag", "v1"},
            {"article.edit.ArticleEditActivity", "article_id", "a1"},
            {"article.edit.EditStockActivity", "operationType", 1, "article_id", "a1"},
            {"article.relate.ArticleOperationActivity", "operationType", 1, "article_id", "a1"},
            {"article.residemenu.ResideMenuArticleActivity", "ARTICLE_TAB_KEY", "2"},
            {"article.write.ArticlePreviewActivity", "article_id", "a1", "edit_article_index", 0},
            {"article.write.chooseTag.EditArticleTagActivity", "article_id", "a1", "return_raw_path", false},
            {"article.write.view.StockEditListActivity", "article_id", "a1", "operationType", 1},
            {"ask.AskHomePageActivity", "ask_home_page_user_id", "100001"},
            {"ask.askone.AskActivity", "key_answer_id", "100002"},
            {"ask.questionandanswererlist.AnswererListActivity", "key_title", "Group", "key_group_id", "1"},
            {"ask.questionandanswererlist.QuestionListActivity", "QUESTION_LIST_TAB_TYPE", "1"},
            {"ask.questiondetail.QuestionDetailActivity", "bundle_key_question_id", "q1"},
            {"ask.reply.ReplyAnswerActivity", "bundle_key_reply_answer_content", "", "bundle_key_answerer_description", "",
                    "bundle_key_question_id", "q1", "bundle_key_question_author_id", "100002"},
            {"clipboard.ClipDataActivity", "contentName", "Value one", "content", "https://www.portal.example/wapIndex.htm", "displayContent", ""},
            {"college.course.CourseDetailActivity", "PERIOD_ID", "p1"},
            {"college.salon.reservation.ReservationActivity", "SALON_ID", "s1"},
            {"college.salon.SalonDetailActivity", "SALON_ID", "s1"},
            {"college.tutorial.info.TutorialInfoActivity", "tutorial_id", "t1"},
            {"college.tutorial.introduction.TutorialCampIntroductionActivity", "camp_id", "camp1"},
            {"college.tutorial.CheckToTutorialDetailActivity", "tutorial_id", "t1", "camp_id", "camp1"},
            {"college.tutorial.comment.TutorialCommentListActivity", "camp_id", "camp1", "tutorial_writer_id", "100002"},
            {"college.tutorial.list.TutorialListActivity", "camp_id", "camp1"},
            {"commentary.CommentaryDetailActivity", "commentaryId", "cm1"},
            {"commentary.CommentaryTopicActivity", "topic_name", "Topic"},
            {"commentary.publish.CommentPublishActivity", "title", "Reply", "commentParentId", "cm1"},
            {"commentary.publish.CommentaryPublishActivity", "is_voteBrief", "0"},
            {"fans.FansActivity", "theId", "100001"},
            {"flutter.FlutterPluginActivity", "activity", "SettingActivity"},
            {"flutter.proxy.ArticleProxySettingActivity", "theId", "100001"},
            {"group.CheckGroupOrStudioActivity", "groupId", "g100", "studio_room_area_type", "0"},
            {"group.Detail.GroupDetailInfoActivity", "infoType", 101, "groupId", "g100", "groupEditContent", "", "isEdit", false},
            {"group.Detail.info.GroupMemberManagerActivity", "theId", "100002", "chatId", "g100"},
            {"group.GroupDetailActivity", "groupId", "g100"},
            {"group.GroupChatActivity", "groupId", "g100"},
            {"group.OneToOneChatActivity", "groupId", "g100"},
            {"group.OneToOneChatDetailActivity", "groupId", "g100"},
            {"group.associate.AssociateActivity", "groupId", "g100", "associateStudioId", "g200"},
            {"group.invite.CleanUpGroupMemberActivity", "groupId", "g100"},
            {"group.invite.InviteEnterGroupActivity", "groupId", "g100", "groupMasterId", "100002"},
            {"group.join.GroupJoinPayActivity", "groupId", "g100", "groupName", "Group", "groupShortId", "1", "groupMasterName", "Host"},
            {"group.join.GroupJoinVerifyActivity", "groupId", "g100", "groupName", "Group"},
            {"investment.InvestmentActivity", "investment_first_id", "0", "investment_second_title", "\u89e3\u76d8"},
            {"login.giftpacks.PasswordGiftPacksActivity", "mobile", "13800000009", "sms_code", "123456"},
            {"login.registerpassword.RegisterPasswordFloatingActivity", "mobile", "13800000009", "sms_code", "123456"},
            {"login.registersetting.RegisterNicknameFloatingActivity", "recommend", "[]"},
            {"login.retrievepassword.RetrievePasswordStep2Activity", "email", "a@b.example"},
            {"mainpage.MainPageActivity", "mainpage_message_type", "5"},
            {"mainpage.content.preferencestock.stockcenter.FundMonitorActivity", "stock_code", "600000", "stock_name", "Bank"},
            {"mainpage.content.preferencestock.stockcenter.SmallStockMonitorActivity", "stock_code", "600000"},
            {"mainpage.content.preferencestock.stockcenter.StockSortActivity", "STOCK_TITLE", "Sub-new", "sortClass", "subNewStock"},
            {"news.NewsDetailActivity", "newsId", "n1", "stockId", "600000", "newsTitle", "Bank", "newsType", 1},
            {"newsflash.detail.NewsflashDetailActivity", "newsflashId", "nf1"},
            {"notification.GroupNotificationActivity", "bundle_key_title", "Groups", "notification_type", "5"},
            {"notification.MoerResearchServiceActivity", "bundle_key_title", "Research", "notification_type", "6"},
            {"notification.NotificationActivity", "notification_type", "1"},
            {"notification.PrivateStudioNotificationActivity", "bundle_key_title", "Private", "notification_type", "7"},
            {"pay.PaymentMethodActivity", "recharge_amount", "0.01"},
            {"personal.PersonalServiceDetailActivity", "theId", "100002"},
            {"photoalbum.GalleryActivity", "album_source", "1"},
            {"photoalbum.ImageFileActivity", "startAlbumActivity", true},
            {"photoalbum.ShowOneFileAllPhotoActivity", "album_title", "Camera", "album_max_count", 9},
            {"photoalbum.zoom.ImageDetailsActivity", "images", new ArrayList<>(Arrays.asList("https://img.example/1.png")), "currentItem", 0},
            {"preferencestock.StockDetailActivity", "stock_code", "600000", "stock_name", "Bank"},
            {"preferencestock.article.StockStudioDynamicActivity", "groupId", "g100", "studio_message_id", "m1", "studio_message_time", 1L, "name", "Host"},
            {"preferencestock.finance.StockFinanceDetailActivity", "stock_code", "600000", "finance_info_type", 1},
            {"preferencestock.header.stockyieldinlastmonth.mentionedbigv.MentionedBigVActivity", "code", "600000", "title", "3"},
            {"preferencestock.news.PDFViewActivity", "key_file_path", "/sdcard/r.pdf", "key_title", "Report", "key_url", "https://files.example/r.pdf"},
            {"preferencestock.pankou.BoardActivity", "key_title", "Banks", "key_board_code", "b1"},
            {"preferencestock.stocklist.StocksViewOfMineActivity", "stock_of_mine", "1"},
            {"research.monitoring.detail.CommodityMonitorInstructionManualActivity", "GAINS_TITLE", "Gains", "COMMODITY_NAME", "Gold", "COMMODITY_ID", "1", "COMMODITY_CODE", "AU"},
            {"research.monitoring.detail.MonitorDetailActivity", "COMMODITY_NAME", "Gold", "COMMODITY_ID", "1", "COMMODITY_CODE", "AU"},
            {"research.monitoring.list.GainsListActivity", "GAINS_TYPE", "1", "GAINS_TITLE", "Gains"},
            {"stockhero.stockdetail.StockHeroDetailActivity", "stock_code", "600000", "trading_date", "2024-01-02"},
            {"stockhero.stockdetail.department.SalesDepartmentDetailActivity", "stock_code", "600000", "sales_department_id", "d1", "trading_date", "2024-01-02"},
            {"stockhero.homepage.StockHeroHomePageActivity", "stock_code", "600000"},
            {"stockhero.listdetail.StockHeroListDetailActivity", "key_stock_detail_index", 0, "key_stock_detail_trade_date", "2024-01-02"},
            {"studio.PrivateStudioIntroduceActivity", "groupId", "g100"},
            {"studio.RemindedMeActivity", "groupId", "g100"},
            {"studio.contacts.StudioContactsActivity", "moerShare", "1", "moerContentId", "a1"},
            {"studio.membermanager.StudioMemberManagerActivity", "theId", "100002", "chatId", "g100"},
            {"studio.membermanager.StudioSubscribeListActivity", "groupId", "g100", "theId", "100002"},
            {"studio.preferencestock.StudioPreferenceStockActivity", "groupId", "g100"},
            {"studio.preferencestock.StudioStockEditActivity", "groupId", "g100", "titleName", "Stocks"},
            {"studio.studioroom.FullScreenMessageActivity", "messageContentString", "Hello"},
            {"studio.studioroom.ReceivedGiftActivity", "groupId", "g100"},
            {"studio.studioroom.StudioRoomActivity", "groupId", "g100"},
            {"studio.studioroom.StudioRoomFetchStudioActivity", "groupId", "g100"},
            {"studio.subscribe.content.StudioInfoContentActivity", "groupId", "g100", "contentType", "200"},
            {"studio.subscribe.StudioSubscribeDetailActivity", "groupId", "g100"},
            {"studio.subscribe.StudioUnSubscribeDetailActivity", "groupId", "g100"},
            {"update.AppUpdateActivity", "confirm_button_text", "\u7acb\u5373\u4e0b\u8f7d", "cancel_button_text", "\u4ee5\u540e\u518d\u8bf4",
                    "version_name", "1.1.0", "update_log", "Fixes"},
            {"user.UserDetailActivity", "theId", "100002"},
            {"user.attention.AttentionActivity", "theId", "100001"},
            {"user.attention.DefaultAttentionActivity", "theId", "100001", "recommend", "[{\"recommendUid\":\"100002\",\"recommendUname\":\"Host\"}]"},
            {"user.favorites.FavoritesActivity", "theId", "100001"},
            {"utils.NavigationActivity", "URL", "https://www.portal.example/nav.htm?path=/user/UserDetail&key=theId&value=100002"},
            {"utils.WebViewActivity", "URL", "https://www.stockapp.example/bigEvent.htm?id=1"},
            {"webvideo.WebVideoActivity", "src", "https://video.example/v.mp4"},
            {"com.jalvirex.android.ui.OpenMainActivity", "url", "https://open.example/index.htm"},
            {"cn.com.solrinix.kaihu.activity.OpenAccountActivity", "url", "https://open.example/kh.htm", "title", "Open", "skin", 0},
    };

    /**
     * Screens that do not open yet, each with where it stops: their parts' layouts and code, or
     * state that their caller's page holds and that a screen opened on its own lacks. A screen
     * taken in hand by its part comes off this list; one listed here that opens fails the test.
     */
    private static final String[] WAITING = {
            "article.edit.EditStockActivity", // its caller's edit page has the article in ArticleManager's cache (ArticleOperationStockView.runTask:101)
            "photoalbum.AlbumActivity", // ImageFileActivity loads ImageUtils.items before it opens the album (AlbumActivity.initViews:76)
    };

    @Test
    public void everyScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Login comes first so that screens needing a user find one; the session lasts through
        // every screen, which is why LogoutActivity is moved to the end.
        logIn(app);
        // Rows are keyed by the expanded class name because ActivityInfo.name is fully qualified;
        // if two rows expand to the same name, the later one replaces the earlier.
        Map<String, Object[]> extras = new HashMap<>();
        for (Object[] row : EXTRAS) {
            extras.put(className((String) row[0]), row);
        }
        // GET_ACTIVITIES fills PackageInfo.activities with the manifest's activities, including
        // ones outside this app's package, such as the last two EXTRAS rows. The sort that follows
        // is stable and puts false before true, so every screen except LogoutActivity keeps its
        // manifest order.
        List<ActivityInfo> screens = new ArrayList<>(Arrays.asList(
                app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities));
        // the logout page logs the user out a while after it shows: it comes last
        screens.sort((a, b) -> Boolean.compare(a.name.endsWith(".LogoutActivity"), b.name.endsWith(".LogoutActivity")));

        // WAITING names are expanded in the same way, so that they can be compared with manifest
        // names.
        List<String> waiting = new ArrayList<>();
        for (String name : WAITING) {
            waiting.add(className(name));
        }
        List<String> failures = new ArrayList<>();
        for (ActivityInfo screen : screens) {
            // Class.forName also initialises the class, and it runs outside the try blocks, so a
            // failing static initialiser ends the whole test here and is not recorded as one
            // screen's failure.
            Class<?> type = Class.forName(screen.name);
            // Abstract activities cannot be instantiated by buildActivity, so they are skipped and
            // counted neither as opening nor as failing.
            if (Modifier.isAbstract(type.getModifiers())) {
                continue;
            }
            Intent intent = new Intent().setClassName(app, screen.name);
            // extras.get returns null for a screen with no row, and putExtras then adds nothing.
            putExtras(intent, extras.get(screen.name));
            // asSubclass throws ClassCastException if a manifest entry is not an Activity
            // subclass, which would also end the test outside the try blocks.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent);
            Throwable error = null;
            try {
                // setup runs create, start, postCreate, resume and visible. The following idle
                // runs the looper tasks they queued, so errors from deferred work are caught too.
                controller.setup();
                StartSupport.idle();
            } catch (Throwable e) {
                error = e;
            }
            // closed again, so that its window takes no part in the next screen's frames
            try {
                // Teardown runs even after setup has failed; its own errors are caught separately,
                // so one broken screen does not stop the loop.
                controller.pause().stop().destroy();
                StartSupport.idle();
            } catch (Throwable e) {
                // An error from setup takes precedence over one from teardown, so the report shows
                // the first thing that went wrong.
                error = error == null ? e : error;
            }
            // The check is an exclusive-or: a listed screen must fail and an unlisted one must
            // open. For example, AlbumActivity throwing is expected and adds nothing, while
            // EditStockActivity opening cleanly adds a line that asks for it to be taken off the
            // list.
            if (waiting.contains(screen.name) != (error != null)) {
                // The error's toString gives its type and message, and appFrame adds the place in
                // the app's code where it was raised.
                failures.add(screen.name + ": " + (error == null ? "opens now; take it off WAITING" : error + " at " + appFrame(error)));
            }
        }
        // The message is built before the check, so when the assertion fails it gives the count
        // and then every mismatch, one per line.
        assertTrue(failures.size() + " screens do not open:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** Logs in through the floating login page, against an account on the server. */
    private void logIn(Application app) throws Exception {
        server.addAccount("13800000001", "secret1", "Ann");
        Activity login = StartSupport.start(new Intent(app, LoginFloatingActivity.class));
        // The login area is tapped before the account and password fields are filled, and the
        // login button is clicked last.
        login.findViewById(R.id.top_bar_login_area).performClick();
        ((EditText) login.findViewById(R.id.account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        // waitFor returns once UserDataManager reports a logged-in user, so every screen tried
        // afterwards starts with this account's session.
        waitFor(() -> UserDataManager.getInstance().isLoggedIn());
    }

    /** Where in the app's code the exception was thrown. */
    private static StackTraceElement appFrame(Throwable e) {
        // Scans from the innermost frame outward and returns the first frame in a com.jalrevo or
        // cn. class that is not a framework Base class, so the report points at the screen's own
        // code and not at a shared base. It returns null when no frame matches, and that is
        // printed as null in the message.
        for (StackTraceElement frame : e.getStackTrace()) {
            if ((frame.getClassName().startsWith("com.jalrevo") || frame.getClassName().startsWith("cn."))
                    && !frame.getClassName().startsWith("com.jalrevo.moerfinance.framework.Base")) {
                return frame;
            }
        }
        return null;
    }

    private static String className(String name) {
        // Example: group.GroupDetailActivity becomes
        // com.jalrevo.moerfinance.group.GroupDetailActivity, while
        // cn.com.solrinix.kaihu.activity.OpenAccountActivity is kept as given.
        return name.startsWith("com.") || name.startsWith("cn.") ? name : APP + name;
    }

    private static void putExtras(Intent intent, Object[] row) {
        // Index 0 holds the screen name, so pairs start at 1 and advance by two; every row must
        // hold whole key-value pairs after its name.
        for (int i = 1; row != null && i < row.length; i += 2) {
            String key = (String) row[i];
            Object value = row[i + 1];
            // Each value goes to the putExtra overload for its runtime type, so the screen reads
            // it back with the matching getter; for example, operationType 1 is stored as an int
            // extra and studio_message_time 1L as a long.
            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<String> list = (ArrayList<String>) value;
                // ArrayList is tested before Parcelable and the final Serializable case because
                // ArrayList is itself Serializable; this order stores the images row as a
                // string-list extra.
                intent.putStringArrayListExtra(key, list);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else {
                // Any value not matched above must be Serializable, otherwise this cast throws
                // ClassCastException.
                intent.putExtra(key, (Serializable) value);
            }
        }
    }
}
