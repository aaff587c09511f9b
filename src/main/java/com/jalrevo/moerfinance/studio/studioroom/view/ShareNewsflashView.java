/*
 * Renders a shared newsflash as a chat card. onAttach binds the time, picture and content views
 * and the root click. setData fills them from telegram_* keys. A tap opens the newsflash detail
 * route through ARouter with the stored telegram id.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import org.json.JSONObject;

/**
 * 分享快讯
 */
public class ShareNewsflashView extends BaseViewGroup {

    private ImageView iconImage;
    private TextView contentText;
    private TextView timeText;
    private JSONObject json;
    private String telegramId;

    public ShareNewsflashView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.chat_share_newsflash;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        timeText = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.time);
        iconImage = (ImageView) getRootView().findViewById(com.jalrevo.lib.R.id.icon);
        contentText = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        getRootView().setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ARouter.getInstance().build("/newsflash/NewsflashDetail")
                    .withString("newsflashId", telegramId).navigation();
        }
    };

    public void setData(JSONObject json) {
        this.json = json;
        bindData();
    }

    private void bindData() {
        // The id is kept for the click handler. optString yields an empty string when the key is
        // absent.
        telegramId= json.optString("telegram_id");
        timeText.setText(json.optString("telegram_ts"));
        contentText.setText(json.optString("telegram_content"));
        String picUrl=json.optString("telegram_picture");
        // An empty picture URL falls back to the bundled newsflash icon, so a reused view does not
        // keep an earlier picture.
        if(!TextUtils.isEmpty(picUrl)){
            ImageLoadUtils.displayDefaultRect(picUrl,iconImage);
        }else {
            iconImage.setImageResource(com.caibuluo.app.R.drawable.share_newsflash);
        }
    }
}
