/*
 * Registers a content provider under the "media" authority that answers with three fixed picture
 * rows, grants the storage permission, and opens the folder page with a limit of 9 and the flag to
 * go on to the album. The folder page must list the all-pictures entry and both folders, and then
 * start the album by itself. In the album, the test toggles the first and third of the three
 * pictures and taps finish. The shared ImageSelection must then hold the two picks in tap order,
 * and the album must finish with its finish result code.
 */
package com.jalrevo.moerfinance.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.photoalbum.util.AlbumConstants;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Picking photos as the article editor opens the album (ImageFileActivity with at most 9 and startAlbumActivity):
 * with storage granted, the device's pictures show by folder, the album opens, and two picked pictures are handed
 * back with the finish result.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFileActivityTest extends PeopleTestBase {

    /**
     * The device's pictures, as the media store lists them: id, file, folder; and a file scanned into a content
     * address, as a camera's output address needs it.
     */
    public static class DevicePictures extends ContentProvider {
        /**
         * Answers every call with the same content address under EXTRA_STREAM, whatever the method
         * or arguments.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"1", "/sdcard/DCIM/k1.jpg", "Camera"});
            cursor.addRow(new Object[]{"2", "/sdcard/DCIM/k2.jpg", "Camera"});
            cursor.addRow(new Object[]{"3", "/sdcard/Pictures/s1.png", "Screenshots"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready. The write methods below change nothing
            // and report zero rows.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksTwoPicturesFromTheAlbum() throws Exception {
        // Registered under "media", the authority of the platform's media store, so the album's
        // picture queries resolve to these rows.
        Robolectric.setupContentProvider(DevicePictures.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = intent(ImageFileActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(AlbumConstants.MAX_SELECT_COUNT, 9).putExtra("startAlbumActivity", true);
        ImageFileActivity folders = start(intent);
        // Two pictures sit in Camera and one in Screenshots, so both folder names must appear
        // beside the all-pictures entry.
        assertTrue(texts(folders), texts(folders).contains("所有图片") && texts(folders).contains("Camera")
                && texts(folders).contains("Screenshots"));

        // With startAlbumActivity set, the folder page starts the album on its own. The test picks
        // up that intent and starts it by hand.
        Intent next = nextStarted();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        AlbumActivity album = start(next);
        GridView grid = album.findViewById(R.id.myGrid);
        assertEquals(3, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.toggle_button).performClick();
        // The third cell holds the screenshot, so it becomes the second selected entry and index 1
        // below.
        grid.getChildAt(2).findViewById(R.id.toggle_button).performClick();
        // ImageSelection.selected is static state that the album writes into, so the picks are
        // read from there.
        assertEquals(2, ImageSelection.selected.size());
        assertEquals("/sdcard/Pictures/s1.png", ImageSelection.selected.get(1).imagePath);
        album.findViewById(R.id.finish).performClick();
        assertTrue(album.isFinishing());
        assertEquals(AlbumActivity.finishResultCode, shadowOf(album).getResultCode());
    }
}
