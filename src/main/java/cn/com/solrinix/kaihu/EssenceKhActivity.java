package cn.com.solrinix.kaihu;

import android.os.Bundle;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPage;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.sdk.kaihu.R;

/**
 * The capture screen of one H5 request (extra "data", a {@link KhDataBean}): opens the photo or the
 * video page the request asks for.
 */
public class EssenceKhActivity extends BaseFragmentActivity {

    protected KhDataBean khData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax_activity_essence_kh);
        Bundle extras = getIntent().getExtras();
        khData = extras == null ? null : (KhDataBean) extras.getParcelable("data");
        FragmentPage page = khData == null ? null : khData.createFragment();
        if (page == null) {
            finish();
            return;
        }
        openFragment(R.id.fl_camera, page);
    }
}
