/*
 * Checks two JSON capture requests against KhDataBean, one for a picture and one for a video,
 * reading each for its media type, its permissions, the fragment it creates and the presenter made
 * for its callback. The picture test also writes a three-byte temp file and passes its path to the
 * presenter's buildResult, then parses the returned JSON string to check the code, the type and
 * the file's bytes as Base64. A path with no file behind it must come back failed.
 */
package cn.com.solrinix.kaihu.h5request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import cn.com.solrinix.kaihu.fragment.recordvideo.RecordVideoFragment2;
import cn.com.solrinix.kaihu.fragment.takepicture.TakePictureFragment;
import cn.com.solrinix.kaihu.fragment.takepicture.TakePictureFragmet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** An H5 capture request: parsed into the page it opens, and its result built for the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class KhDataBeanTest {

    @Test
    public void pictureRequestOpensPhotoPageAndReturnsTheJpeg() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KhDataBean bean = new KhDataBean("{\"callback\":\"onPhoto\",\"type\":\"picture\",\"pictype\":\"idcard-front\"}", context);
        assertEquals(0, bean.getMediaType());
        assertTrue(bean.isBehind());
        assertTrue(Arrays.asList(bean.getPermissions()).contains(Manifest.permission.CAMERA));
        assertTrue(bean.createFragment() instanceof TakePictureFragment);
        // createFragment is called a second time here, and that result's getFragmentClass must
        // name TakePictureFragmet exactly as spelled.
        assertEquals(TakePictureFragmet.class, bean.createFragment().getFragmentClass());

        File photo = File.createTempFile("kh_photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // The expected Base64 is computed from these same three bytes with NO_WRAP, so the check
        // needs no encoded literal and no line breaks can sneak in.
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The presenter takes the callback name parsed from the request, "onPhoto", and builds
        // results for it.
        H5Presenter presenter = bean.createPresenter(bean.getCallback());
        assertEquals("onPhoto", presenter.getCallback());
        JSONObject result = new JSONObject(presenter.buildResult(H5Presenter.CODE_SUCCESS, "", photo.getPath()));
        assertEquals(0, result.getInt("code"));
        assertEquals("picture", result.getString("type"));
        assertEquals(Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP), result.getString("base64"));

        // Appending ".gone" names a file that was never written, so the code is CODE_FAILED even
        // though CODE_SUCCESS is passed in.
        JSONObject missing = new JSONObject(presenter.buildResult(H5Presenter.CODE_SUCCESS, "", photo.getPath() + ".gone"));
        assertEquals(H5Presenter.CODE_FAILED, missing.getInt("code"));
    }

    @Test
    public void videoRequestOpensRecordPageWithAudioPermission() {
        Context context = RuntimeEnvironment.getApplication();
        KhDataBean bean = new KhDataBean("{\"callback\":\"onVideo\",\"type\":\"video\",\"maxLongTime\":15}", context);
        // A "video" request reads as media type 4, its permissions include RECORD_AUDIO, and its
        // presenter is a VideoH5Presenter rather than the plain one.
        assertEquals(4, bean.getMediaType());
        assertTrue(Arrays.asList(bean.getPermissions()).contains(Manifest.permission.RECORD_AUDIO));
        assertTrue(bean.createFragment() instanceof RecordVideoFragment2);
        assertTrue(bean.createPresenter("onVideo") instanceof VideoH5Presenter);
    }
}
