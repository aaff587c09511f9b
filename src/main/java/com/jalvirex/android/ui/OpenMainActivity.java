/*
 * Hosts a web page in a one-page ViewPager and manages its lifecycle around it. onCreate inflates
 * the layout and turns on WebView debugging for debuggable builds. It also registers the activity
 * as a module, builds one OpenWebFragment from the intent's url, and attaches the pager adapter
 * only after storage and phone-state permissions are granted; a denial finishes the activity. An
 * optional draggable service button is added over the pager. onNewIntent reloads the existing
 * fragment with a new url. Back presses first dismiss the custom keyboard, otherwise require a
 * second press within 2000 ms to clear the activity stack, release WebViews and finish.
 */
package com.jalvirex.android.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.android.thinkive.framework.util.ResourceUtil;
import com.android.thinkive.framework.util.ScreenUtil;
import com.tendcloud.tenddata.TCAgent;
import com.jalvirex.android.grand.PermissionsManager;
import com.jalvirex.android.grand.PermissionsResultAction;
import com.jalvirex.android.widget.BaseViewPager;
import com.jalvirex.android.widget.DragTextView;
import com.jalvirex.mobile.account.base.TKOpenDelegateHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OpenMainActivity extends FragmentActivity implements IModule {

    /**
     * Maximum gap in ms between two back presses that exits. Example: presses at 10000 and 11500
     * differ by 1500, which is within 2000, so the second exits; a second press at 12500 differs
     * by 2500, so it shows the toast again and restarts the window.
     */
    private static final int INTERVAL_TIME = 2000;
    /**
     * 是否显示客服按钮
     */
    public static final String EXTRA_IS_SHOW_SERVICE = "isShowService";

    /**
     * Root layout, kept so the service button can be added on top of the pager.
     */
    private RelativeLayout contentView;
    private BaseViewPager mViewpager;
    private FragmentAdapter mAdapter;
    /**
     * Kept so onNewIntent can reload the same fragment instead of creating a new one.
     */
    private OpenWebFragment openWebFragment;
    /**
     * 0 means no pending first press; since the current time is far above 2000, the first press
     * always shows the toast.
     */
    private long mFirstPressedBackKeyTime = 0;
    private int mCurrentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is looked up by name at runtime through ResourceUtil.
        contentView = (RelativeLayout) View.inflate(this, ResourceUtil.getResourceID(this, "layout", "fxc_kh_activity_main"), null);
        setContentView(contentView);
        //app调试web页面,chrome浏览器debug调试选项 (4.4 版本以上的，即 19 版本)
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Enabled only when the API level is at least 19 and the app is flagged debuggable.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Registered as an IModule; its two message callbacks here return null or do nothing.
        ModuleManager.getInstance().registerModule(this);
        // findViews must run before initViews, because the permission callback set up there uses
        // mViewpager.
        findViews();
        initViews();
        // Paired with popActivity in onDestroy; the exit path in onBackPressed clears the whole
        // stack instead.
        ThinkiveInitializer.getInstance().pushActivity(getClass().getName(), OpenMainActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("OpenMainActivity", "onNewIntent");
        // A missing or empty url is ignored, and so is a new intent arriving before initViews has
        // created the fragment.
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            if (null != openWebFragment) {
                openWebFragment.reloadUrl(url);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThinkiveInitializer.getInstance().popActivity(getClass().getName());
    }

    protected void findViews() {
        mViewpager = (BaseViewPager) findViewById(ResourceUtil.getResourceID(this, "id", "viewpager"));
    }

    protected void initViews() {
        mAdapter = new FragmentAdapter(getSupportFragmentManager());
        // 初始化fragment
        openWebFragment = new OpenWebFragment();

        Bundle bundle = new Bundle();
        // The url extra is passed on as is, even when the intent lacks it and it is null.
        bundle.putString("url", getIntent().getStringExtra("url"));
        openWebFragment.setArguments(bundle);

        mAdapter.addFragment(openWebFragment);
        // 权限授予后才给ViewPager设置adapter，被拒绝则关闭页面
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                com.android.thinkive.framework.util.Log.e("onGranted permission!");
                mViewpager.setAdapter(mAdapter);
            }

            @Override
            public void onDenied(String permission) {
                com.android.thinkive.framework.util.Log.e("onDenied permission ： " + permission);
                // The activity is finished first; the toast below still uses this activity as its
                // context.
                finish();
                // Stays empty for any permission other than the two requested, so the toast then
                // shows only the generic sentence.
                String denied = "";
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    denied = "内存卡读取";
                } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    denied = "读取设备编号";
                }
                Toast.makeText(OpenMainActivity.this, denied + "权限已被禁止，部分功能无法正常使用", Toast.LENGTH_SHORT).show();
            }
        });

        // The button appears only when the extra is explicitly true; it defaults to false.
        if (getIntent().getBooleanExtra(EXTRA_IS_SHOW_SERVICE, false)) {
            DragTextView mDragViewService = new DragTextView(this);
            mDragViewService.setText("联系\n客服");
            Drawable drawable = getResources().getDrawable(ResourceUtil.getResourceID(this, "drawable", "fxc_kh_service"));
            // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, draws nothing without them.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mDragViewService.setCompoundDrawables(null, drawable, null, null);
            mDragViewService.setGravity(Gravity.CENTER);
            // 5 dp converted to pixels for the current screen density.
            int padding = (int) ScreenUtil.dpToPx(getApplicationContext(), 5);
            mDragViewService.setPadding(padding, padding, padding, padding);
            mDragViewService.setTextColor(Color.WHITE);
            // Initial color; it is replaced by a side-specific drawable whenever DragTextView
            // calls onDragViewInit or onDragViewsScrolling.
            mDragViewService.setBackgroundColor(Color.parseColor("#3F51B5"));
            // 设置视图显示的大小
            RelativeLayout.LayoutParams pramMessage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentView.addView(mDragViewService, pramMessage);
            mDragViewService.setOnDragViewClickListener(new DragTextView.onDragViewClickListener() {
                @Override
                public void onDragViewInit(boolean isLeftHalf) {
                    // Reuses the scrolling handler so the starting background matches the side the
                    // button is on.
                    onDragViewsScrolling(isLeftHalf);
                }

                @Override
                public void onDragViewsScrolling(boolean isLeftHalf) {
                    // 自适应背景色
                    if (isLeftHalf) {
                        mDragViewService.setBackgroundResource(ResourceUtil.getResourceID(getApplicationContext(), "drawable", "fxc_kh_service_bg_left"));
                    } else {
                        mDragViewService.setBackgroundResource(ResourceUtil.getResourceID(getApplicationContext(), "drawable", "fxc_kh_service_bg_right"));
                    }
                }

                @Override
                public void onDragViewsEnd(boolean isLeftHalf) {

                }

                @Override
                public void onDragViewClick() {
                    com.android.thinkive.framework.util.Log.i("mDragViewService -- > onDragViewClick");
                    // A click delegates to TKOpenDelegateHelper.onStartAction with action "3" and
                    // no extra data.
                    TKOpenDelegateHelper.onStartAction(OpenMainActivity.this, "3", null);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the results so PermissionsManager can dispatch to the action registered in
        // initViews; requestCode is not passed on.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    protected void initData() {
    }


    protected void setListeners() {
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        return null;
    }

    @Override
    public void onModuleMessage(ModuleMessage moduleMessage) {

    }

    @Override
    public void onBackPressed() {
        // Checked first, so a back press while the custom keyboard shows only dismisses it and
        // does not count toward exiting.
        if (KeyboardManager.getInstance() != null && KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().dismiss();
        } else {
            long mSecondPressedBackKeyTime = System.currentTimeMillis();
            if (mSecondPressedBackKeyTime - mFirstPressedBackKeyTime > INTERVAL_TIME) {
                Toast.makeText(this, "再按一次退出开户流程", Toast.LENGTH_SHORT).show();
                mFirstPressedBackKeyTime = mSecondPressedBackKeyTime;
            } else {
                // Resetting to 0 means a later press starts a fresh two-press sequence.
                mFirstPressedBackKeyTime = 0;
                // Exit clears every activity on the framework stack and releases WebViewManager
                // before this activity finishes.
                ThinkiveInitializer.getInstance().clearActivityStack();
                WebViewManager.getInstance().release();
                finish();
            }
        }


    }

    /**
     * 向H5发送50107消息
     */
    private void sendMessage50107(BaseWebFragment baseWebFragment) {
        // Message 50107 carries an empty JSON object and goes to the given fragment through
        // sendMessageToH5.
        JSONObject params = new JSONObject();
        AppMessage appMessage = new AppMessage(50107, params);
        baseWebFragment.sendMessageToH5(appMessage);
    }


    /**
     * Fragments are kept in insertion order; getItem indexes that list and getCount is its size,
     * so here the pager has one page.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);

        }

        /**
         * Returns the adapter's live list, so changes made through it change what the pager sees.
         */
        public List<Fragment> getmFragments() {
            return mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside the list throws IndexOutOfBoundsException.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
