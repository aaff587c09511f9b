/*
 * Drives the commentary publish page in Robolectric against the test base's local server. Each
 * test logs in, opens the page with is_voteBrief "0", works its views, then checks what the server
 * stored or what later pages show. The picture tests take one path: openAlbum captures the album
 * intent the page starts, the test fills the static ImageSelection.selectedImages with copies of
 * redPicture, and then it hands the captured intent back as an OK result. shownPictures,
 * shownColour and rowPictures read the rendered views of the publish, detail and follow-feed
 * pages. The last test follows navigation links to the empty publish page and to a class that does
 * not exist.
 */
package com.jalrevo.moerfinance.commentary.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ArticleTestBase;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.core.image.ImageItem;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.LocalServer;

/**
 * Publishing a commentary, as the follow feed's top bar opens the publisher (is_voteBrief "0"), one with four album
 * pictures that its page shows two a row side by side (as uploaded) and a follower's feed shows too, and the empty
 * publish page, which only a link names (a web page's androidNavigation link to its class).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentaryPublishActivityTest extends ArticleTestBase {

    @Test
    public void publishesCommentaries() throws Exception {
        // The returned account supplies the uid that the last assertion matches against the stored
        // post.
        LocalServer.Account me = login("13800138000", "小明");
        // The empty text goes first, so it is refused before any post exists, and the two real
        // texts are then stored in order at indexes 0 and 1.
        for (String text : new String[]{"", "银行股估值修复 看多", "券商板块弹性大"}) {
            // A fresh page is opened every round, because a successful publish finishes the page
            // from the round before.
            CommentaryPublishActivity publish = open(new Intent(RuntimeEnvironment.getApplication(), CommentaryPublishActivity.class)
                    .putExtra("is_voteBrief", "0"));
            ((EditText) publish.findViewById(R.id.commentary_input)).setText(text);
            publish.findViewById(R.id.right_text).performClick();
            // The send and its reply must run before isFinishing is read; otherwise a non-empty
            // text would still look unfinished.
            settle();
            // For "" the page must stay open (false). For each non-empty text it must finish
            // (true).
            assertEquals(!text.isEmpty(), publish.isFinishing());
        }
        // Only two of the three texts reach the server, which also shows that the empty one was
        // refused rather than sent.
        assertEquals(2, server.article.getCommentaryPosts().size());
        assertEquals("银行股估值修复 看多", server.article.getCommentaryPosts().get(0).content);
        // Index 1 is the third text's post, and it carries the logged-in account's uid.
        assertEquals(me.uid, server.article.getCommentaryPosts().get(1).userId);
    }

    /** The pictures on show under the view (a grid of four shows them two a row). */
    private static int shownPictures(View view) {
        // The view counts as one only when it is a visible ImageView. For example, a visible group
        // holding two visible ImageViews and one hidden one gives 2.
        int shown = view instanceof ImageView && view.getVisibility() == View.VISIBLE ? 1 : 0;
        // The loop condition also requires the group to be visible, so pictures under a hidden
        // parent are not counted even if they are marked visible themselves.
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            shown += shownPictures(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    /** The colour in the middle of the picture that the view shows once its load is in (0 before). */
    private static int shownColour(ImageView view) {
        // The second layer of a TransitionDrawable is taken as the picture being faded in. A plain
        // drawable is used as it is.
        Drawable shown = view.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) view.getDrawable()).getDrawable(1) : view.getDrawable();
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        // The test reads the centre pixel, which is (20, 20) for the 40 by 40 test picture. A
        // missing bitmap gives 0, which never equals Color.RED, so waitFor keeps polling until the
        // load lands.
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The pictures on show in the feed row that holds the text. */
    private static int rowPictures(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Every view whose text matches is collected, and only the first match is used.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.isEmpty() ? null : found.get(0);
        // The helper climbs from the text view to the first ancestor that holds image_container.
        // At the root the parent is no longer a View, so row becomes null and the result is 0.
        while (row != null && row.findViewById(R.id.image_container) == null) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row == null ? 0 : shownPictures(row.findViewById(R.id.image_container).findViewById(R.id.image_area));
    }

    /** Picks the album in the publish page's picture menu and returns the intent that opens it. */
    private static Intent openAlbum(CommentaryPublishActivity publish) {
        // The click opens the picture menu dialog. Entry 1 of its list is the album, and the
        // click's position and id are both passed as 1.
        publish.findViewById(R.id.picture_icon_container).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.popup_menus);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // nextStarted returns the intent the page just started, which is later needed for
        // receiveResult.
        return nextStarted();
    }

    /** A small red PNG in the cache folder, as a picture the album hands back. */
    private static File redPicture() throws Exception {
        // The file name is fixed, so every call rewrites the same cache file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // A 40 by 40 ARGB_8888 bitmap filled with red. The PNG is written at quality 100, a value
        // PNG ignores because it is lossless.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /**
     * The qualifiers fix the screen at 360dp by 640dp, so the widths compared below come from a
     * known layout.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the uploaded pictures are decoded into their views
    public void publishesAndShowsACommentaryWithFourPictures() throws Exception {
        // Storage permission is granted up front so the album step is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        LocalServer.Account author = login("13800138000", "小明");
        CommentaryPublishActivity publish = open(new Intent(RuntimeEnvironment.getApplication(), CommentaryPublishActivity.class)
                .putExtra("is_voteBrief", "0"));
        Intent album = openAlbum(publish);
        // What the album leaves when the user picks four pictures and comes back.
        File picture = redPicture();
        // Four entries with the same path. The page reads this static list when the album result
        // comes back.
        for (int i = 0; i < 4; i++) {
            ImageItem item = new ImageItem();
            item.imagePath = picture.getPath();
            ImageSelection.selectedImages.add(item);
        }
        // The result is delivered against the captured album intent, as if the user had returned
        // from the album.
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, null);
        View area = publish.findViewById(R.id.image_area);
        waitFor(() -> shownPictures(area) == 5); // four pictures and the add tile
        ((EditText) publish.findViewById(R.id.commentary_input)).setText("四张图看懂银行股");
        publish.findViewById(R.id.right_text).performClick();
        waitFor(() -> !server.article.getCommentaryPosts().isEmpty());
        // The server must hold one post with all four pictures attached.
        assertEquals(4, server.article.getCommentaryPosts().get(0).images.size());

        // The detail is opened by its web address carrying the new post's id, so ContentFactory's
        // address routing picks the detail page.
        CommentaryDetailActivity detail = open(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/dp/showDpDetails.htm?briefId=" + server.article.getCommentaryPosts().get(0).id));
        ViewGroup pictures = detail.findViewById(R.id.image_container).findViewById(R.id.image_area);
        waitFor(() -> shownPictures(pictures) == 4);
        // Two children means two rows, given that four pictures are shown two to a row.
        assertEquals(2, pictures.getChildCount());
        ImageView left = pictures.getChildAt(0).findViewById(R.id.picture_1);
        ImageView right = pictures.getChildAt(0).findViewById(R.id.picture_2);
        // Equal tops and widths place the two pictures side by side. The right one must also start
        // at or after the left one's right edge.
        assertEquals(left.getTop(), right.getTop());
        assertEquals(left.getWidth(), right.getWidth());
        // Integer arithmetic: with a 1000px grid, 1000 * 9 / 10 = 900, so each picture must be
        // wider than 450px.
        assertTrue(left.getHeight() > 0 && right.getLeft() >= left.getRight() && 2 * left.getWidth() > pictures.getWidth() * 9 / 10);
        waitFor(() -> shownColour(right) == Color.RED); // the picture as uploaded, from its address on the server

        // Logging in the second account switches the session, so the follow request below is sent
        // as the follower.
        LocalServer.Account follower = login("13800138001", "小红");
        AttentionUtil.sendFollowRequest(RuntimeEnvironment.getApplication(), false, author.uid, null, false, null);
        // The wait lasts until the server lists the author among the follower's follows, so the
        // feed built next includes the author's post.
        waitFor(() -> server.follows(follower.uid).contains(author.uid));
        // The main page is built only after the follow is stored, so its follow tab loads the
        // author's commentary.
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick(); // the follow tab
        // The feed row must show all four pictures.
        waitFor(() -> rowPictures(main, "四张图看懂银行股") == 4);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureOverTheLimitLeavesNoLoadingViewOnThePage() throws Exception {
        // Permission is granted for the album step, as in the four-picture test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        login("13800138000", "小明");
        CommentaryPublishActivity publish = open(new Intent(RuntimeEnvironment.getApplication(), CommentaryPublishActivity.class)
                .putExtra("is_voteBrief", "0"));
        Intent album = openAlbum(publish);
        File picture = redPicture();
        // nine pictures fill the page, and the album then comes back with one more
        for (int count : new int[]{9, 1}) {
            for (int i = 0; i < count; i++) {
                ImageItem item = new ImageItem();
                item.imagePath = picture.getPath();
                ImageSelection.selectedImages.add(item);
            }
            shadowOf(publish).receiveResult(album, Activity.RESULT_OK, null);
            // The count is read from the publish editor's content view rather than from visible
            // views, so the add tile is not counted.
            waitFor(() -> publish.getEditor().getPublishContentView().getPictureCount() == 9);
            // Pending work, such as any loading dialog, gets the chance to run and close before
            // the next round or the final check.
            settle();
        }
        // The latest dialog shown on the page must no longer be showing after the refused picture.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void opensTheEmptyPublishPageFromALink() throws Exception {
        // The link names PublishEmptyActivity by its full class name in the path parameter.
        Intent link = ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/androidNavigation?path=" + PublishEmptyActivity.class.getName());
        // The page the link opens finishes at once after passing the request on.
        assertTrue(open(link).isFinishing());
        // The intent started by that page is opened to reach the empty publish page.
        PublishEmptyActivity empty = open(nextStarted());
        // The left button closes the empty page.
        empty.findViewById(R.id.left).performClick();
        assertTrue(empty.isFinishing());

        // A path naming a class that does not exist must start nothing.
        open(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/androidNavigation?path=com.jalrevo.moerfinance.NoSuchPage"));
        assertNull(nextStarted());
    }
}
