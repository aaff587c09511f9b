/*
 * Uses ImageLoader's chain of with, options, load and fetch, and a listener whose two callbacks
 * only store into fields, which waitForResult then polls. Because the load runs off the main
 * thread and hands its result over on the main looper, the poll both sleeps in real time and
 * advances that looper. The first test checks size and colour of a decoded picture; the second
 * checks the failure path when the file does not exist.
 */
package com.jalrevo.function.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.jalrevo.function.image.config.ImageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The image loader fetches a picture through Glide and hands it to the listener, or reports the
 * failure with the error drawable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ImageLoaderTest {

    private Bitmap loaded;
    /**
     * The failure drawable may be null, as the second test expects, so failedCalled records that
     * the failure callback ran at all.
     */
    private Drawable failed;
    private boolean failedCalled;

    private final ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            loaded = bitmap;
        }

        @Override
        public void onDrawableLoaded(Drawable drawable) {
            failed = drawable;
            failedCalled = true;
        }
    };

    private void waitForResult() throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds, and the loop stops as soon as either
        // callback has fired. Sleeping gives work on other threads time to run, and idleFor runs
        // whatever they have posted to the main looper.
        for (int i = 0; i < 100 && loaded == null && !failedCalled; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void fetchLoadsTheBitmapWithinTheMaxWidth() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A 400 by 200 picture filled with red is saved as lossless PNG, so after fetch scales it
        // to a width of 100 or less, the middle pixel must still be exactly red.
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageLoader.with(context).maxWidth(100).load(file.getAbsolutePath()).fetch(listener);
        waitForResult();

        assertNotNull("the bitmap reaches the listener", loaded);
        assertTrue(loaded.getWidth() <= 100);
        assertEquals(Color.RED, loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2));
    }

    @Test
    public void aMissingPictureReportsTheFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // none.png is never written, so the load fails, and the default ImageOptions carries no
        // error picture, so failed stays null while failedCalled turns true.
        ImageLoader.with(context).apply(new ImageOptions()).load(new File(context.getCacheDir(), "none.png").getAbsolutePath()).fetch(listener);
        waitForResult();

        assertNull(loaded);
        assertTrue("the failure reaches the listener", failedCalled);
        assertNull("no error picture was set", failed);
    }
}
