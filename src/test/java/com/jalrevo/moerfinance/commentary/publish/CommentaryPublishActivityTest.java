package com.jalrevo.moerfinance.commentary.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.LocalServer;

/**
 * Publishing a commentary, as the follow feed's top bar opens the publisher (is_voteBrief "0"), one with four album
 * pictures that its page shows two a row, and the empty publish page, which only a link names (a web page's
 * androidNavigation link to its class).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentaryPublishActivityTest extends ArticleTestBase {

    @Test
    public void publishesCommentaries() throws Exception {
        LocalServer.Account me = login("13800138000", "小明");
        for (String text : new String[]{"", "银行股估值修复 看多", "券商板块弹性大"}) {
            CommentaryPublishActivity publish = open(new Intent(RuntimeEnvironment.getApplication(), CommentaryPublishActivity.class)
                    .putExtra("is_voteBrief", "0"));
            ((EditText) publish.findViewById(R.id.commentary_input)).setText(text);
            publish.findViewById(R.id.right_text).performClick();
            settle();
            assertEquals(!text.isEmpty(), publish.isFinishing());
        }
        assertEquals(2, server.article.getCommentaryPosts().size());
        assertEquals("银行股估值修复 看多", server.article.getCommentaryPosts().get(0).content);
        assertEquals(me.uid, server.article.getCommentaryPosts().get(1).userId);
    }

    /** The pictures on show under the view (a grid of four shows them two a row). */
    private static int shownPictures(View view) {
        int shown = view instanceof ImageView && view.getVisibility() == View.VISIBLE ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            shown += shownPictures(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    @Test
    public void publishesAndShowsACommentaryWithFourPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        login("13800138000", "小明");
        CommentaryPublishActivity publish = open(new Intent(RuntimeEnvironment.getApplication(), CommentaryPublishActivity.class)
                .putExtra("is_voteBrief", "0"));
        publish.findViewById(R.id.picture_icon_container).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.popup_menus);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        Intent album = nextStarted();
        // What the album leaves when the user picks four pictures and comes back.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        for (int i = 0; i < 4; i++) {
            ImageItem item = new ImageItem();
            item.imagePath = picture.getPath();
            ImageSelection.selectedImages.add(item);
        }
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, null);
        View area = publish.findViewById(R.id.image_area);
        waitFor(() -> shownPictures(area) == 5); // four pictures and the add tile
        ((EditText) publish.findViewById(R.id.commentary_input)).setText("四张图看懂银行股");
        publish.findViewById(R.id.right_text).performClick();
        waitFor(() -> !server.article.getCommentaryPosts().isEmpty());
        assertEquals(4, server.article.getCommentaryPosts().get(0).images.size());

        CommentaryDetailActivity detail = open(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/dp/showDpDetails.htm?briefId=" + server.article.getCommentaryPosts().get(0).id));
        waitFor(() -> shownPictures(detail.findViewById(R.id.image_container).findViewById(R.id.image_area)) == 4);
    }

    @Test
    public void opensTheEmptyPublishPageFromALink() throws Exception {
        Intent link = ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/androidNavigation?path=" + PublishEmptyActivity.class.getName());
        assertTrue(open(link).isFinishing());
        PublishEmptyActivity empty = open(nextStarted());
        empty.findViewById(R.id.left).performClick();
        assertTrue(empty.isFinishing());

        open(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/androidNavigation?path=com.jalrevo.moerfinance.NoSuchPage"));
        assertNull(nextStarted());
    }
}
