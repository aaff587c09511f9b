/*
 * Hosts a Flutter view whose initial route comes from the "activity" intent extra, and passes
 * native events to it as plain strings over message channels. onCreate builds the view, adds it to
 * the container, registers channels and plugins, adds the login listener and subscribes to
 * EventBus; onDestroy undoes only the EventBus subscription. Logins, resumes, article purchase
 * events and results from purchase or profile-edit screens each send a fixed string on their own
 * channel. While a view exists, back presses pop a Flutter route instead of closing the activity.
 */
package com.jalrevo.moerfinance.flutter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.flutter.plugin.FlutterChannelRegistrar;
import com.jalrevo.moerfinance.flutter.plugin.FlutterPlugin;

import io.flutter.facade.Flutter;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;
import io.flutter.view.FlutterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlutterPluginActivity extends AppCompatActivity implements View.OnClickListener, LoginAgency.LoginListener {

    private FlutterView flutterView;
    private LinearLayout flutterContainer;
    /**
     * These request codes are checked in onActivityResult, so a screen started with one of them
     * triggers a "refresh" message on its matching channel when it returns.
     */
    public static final int REQUEST_PURCHASE = 103;
    public static final int REQUEST_EDIT_PERSONAL_INFO = 200;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_flutter);

        flutterContainer = (LinearLayout) findViewById(R.id.rl_flutter);
        // The view is tied to this activity's lifecycle, so it follows the activity's pause,
        // resume and destroy.
        flutterView = Flutter.createView(this, getLifecycle(), getIntent().getStringExtra("activity"));

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        flutterContainer.addView(flutterView, layout);

        // Wait for flutter render
        flutterView.addFirstFrameListener(this::showFlutterContainer);
        LoginAgency.getInstance().addListener((LoginAgency.LoginListener) this);
        // Channels and plugins are registered after the view exists, so they bind to this
        // particular instance.
        FlutterChannelRegistrar.register(flutterView);
        FlutterPlugin.register(flutterView, this);

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true).navigationBarWithKitkatEnable(false);
        immersionBar.transparentStatusBar().init();

    }

    private void showFlutterContainer() {
        flutterContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (flutterView != null) {
            // The activity closes through the default path only when flutterView is null;
            // otherwise Flutter's navigator handles back.
            flutterView.popRoute();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoggedIn() {
        // Each send builds a new channel object with the same name, and the Flutter side receives
        // "true" after a login.
        new BasicMessageChannel<>(flutterView, "flutter_message_plugin", StringCodec.INSTANCE)
                .send("true");
    }

    @Override
    public void onLoggedOut()  {
    }

    /**
     * 通知Flutter文章购买状态变化。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticlePurchased(ArticlePurchasedEvent articlePurchasedEvent) {
        // This runs on the main thread, where channel sends are made, and the event's message text
        // is forwarded unchanged.
        new BasicMessageChannel<>(flutterView, "flutter_article_purchased", StringCodec.INSTANCE)
                .send(articlePurchasedEvent.message);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is sent on every resume, including right after onCreate and after returning from
        // the purchase or edit screens.
        new BasicMessageChannel<>(flutterView, "flutter_message_plugin_onResume", StringCodec.INSTANCE)
                .send("onResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not read, so any return from the purchase screen asks Flutter to
        // refresh, whether the purchase succeeded or was cancelled.
        if (REQUEST_PURCHASE == requestCode) {
            //返回文章支付结果时刷新文章内容
            new BasicMessageChannel<>(flutterView, "flutter_article_purchased", StringCodec.INSTANCE)
                    .send("refresh");
        }else if(REQUEST_EDIT_PERSONAL_INFO == requestCode){
            new BasicMessageChannel<>(flutterView, "flutter_edit_personal_info", StringCodec.INSTANCE)
                    .send("refresh");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so purchase events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
