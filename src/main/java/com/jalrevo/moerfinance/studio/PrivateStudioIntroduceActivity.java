/*
 * Shows the introduction page of the private studio named by the groupId extra, in a blank layout
 * with a title bar. The intent extras configure a PrivateStudioIntroduceView, and that view hands
 * StudioData back through DataCallback so the title bar shows its title. A click in the view opens
 * InvestmentPackageActivity and sets purchaseStarted. finishIfPurchased checks that flag and
 * onResume clears it.
 */
package com.jalrevo.moerfinance.studio;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.core.studio.data.StudioData;
import com.jalrevo.moerfinance.framework.BaseLoginCallBackActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.studio.studioroom.view.PrivateStudioIntroduceView;
import com.jalrevo.moerfinance.user.recommend.gift.InvestmentPackageActivity;
import com.jalrevo.pay.R;

public class PrivateStudioIntroduceActivity extends BaseLoginCallBackActivity {
    private String groupId;
    private boolean showBtn;
    private TitleBar topBar;
    private String title;
    /**
     * 是否已跳转到购买页面
     */
    private boolean purchaseStarted = false;

    /**
     * Receives StudioData from the introduce view and writes its title to topBar, so it depends on
     * initTopBar having already created topBar.
     */
    private PrivateStudioIntroduceActivity.DataCallback callback = new PrivateStudioIntroduceActivity.DataCallback() {
        @Override
        public void onDataSelected(StudioData data) {
            topBar.setTitleText(data.getTitle());
        }
    };

    private String masterId;
    public interface DataCallback {
        void onDataSelected(StudioData data);
    }

    @Override
    protected int getLayoutId() {
        return com.jalrevo.lib.R.layout.activity_empty_with_top_bar;
    }

    @Override
    protected View getTopBarView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        topBar = new TitleBar(this);
        topBar.setRootView(getWindow().findViewById(R.id.top_bar));
        topBar.setClickListener(getClickListener());
        topBar.onAttach();

        // The title here comes from the top_bar_title_text extra read in readIntentExtras; it is
        // null when that extra is absent, and the callback can replace it later.
        topBar.setup("", com.jalrevo.lib.R.drawable.back, title, "", 0);

        setTopBar(topBar.getRootView());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected boolean readIntentExtras() {
        // Returns false when groupId is missing or empty, while title and masterId may be null;
        // showBtn defaults to true, so the join button shows unless a caller passes false.
        groupId = getIntent().getStringExtra("groupId");
        title = getIntent().getStringExtra("top_bar_title_text");
        showBtn = getIntent().getBooleanExtra("studio_is_show_btn",true);
        masterId = getIntent().getStringExtra("masterId");
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    protected void initContent() {
        FrameLayout content = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
        PrivateStudioIntroduceView privateStudioIntroduceView = new PrivateStudioIntroduceView(getActivity());
        privateStudioIntroduceView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching the package page so finishIfPurchased can tell that the
                // user went on to buy.
                purchaseStarted = true;
                getActivity().startActivity(new Intent(getActivity(), InvestmentPackageActivity.class));
            }
        });
        // Join is marked pending only when the action extra equals showPayDialog; any other value,
        // or none, gives false.
        privateStudioIntroduceView.setJoinPending("showPayDialog".equals(getIntent().getStringExtra("action")));
        privateStudioIntroduceView.setStudioId(groupId);
        privateStudioIntroduceView.setJoinTarget(masterId);
        privateStudioIntroduceView.setJoinVisible(showBtn);
        privateStudioIntroduceView.setListener(callback);
        privateStudioIntroduceView.inflateRootView(null);
        privateStudioIntroduceView.onAttach();
        content.addView(privateStudioIntroduceView.getRootView());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected void onPageSelected(int index) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen clears the flag, so a later finishIfPurchased does nothing
        // until the user clicks through again.
        purchaseStarted = false;
    }

    @Override
    public void finishIfPurchased() {
        // Example: a click opens the package page and sets the flag; a call made before this
        // activity resumes closes it, but a call made after onResume leaves it open.
        if (purchaseStarted) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
    }
}
