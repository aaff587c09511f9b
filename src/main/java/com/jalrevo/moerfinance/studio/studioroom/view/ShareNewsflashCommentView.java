/*
 * Renders a shared newsflash comment card. onAttach finds the title, time, picture, comment,
 * quoted newsflash and praise views. setData fills them from the telegram_* keys of the JSON. A
 * tap routes through ARouter to the newsflash detail path with the stored id and toComment set.
 * The tap uses telegramId from the last bindData, so before any setData it sends a null id.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.room.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import org.json.JSONObject;

/**
 * 快讯评论
 */
public class ShareNewsflashCommentView extends BaseViewGroup {

    private TextView titleText;
    private TextView timeText;
    private ImageView iconImage;
    private TextView commentText;
    private TextView contentText;
    private TextView praiseText;
    private JSONObject json;
    private String telegramId;

    public ShareNewsflashCommentView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.chat_share_newsflash_comment;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        titleText = (TextView) getRootView().findViewById(R.id.title);
        timeText = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.time);
        iconImage = (ImageView) getRootView().findViewById(com.jalrevo.lib.R.id.icon);
        commentText = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        contentText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.newsflash_content);
        praiseText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.praise);
        getRootView().setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the plain newsflash card, this route adds toComment=true alongside the
            // newsflash id.
            ARouter.getInstance().build("/newsflash/NewsflashDetail")
                    .withString("newsflashId", telegramId).withBoolean("toComment",true).navigation();
        }
    };

    public void setData(JSONObject json) {
        this.json = json;
        bindData();
    }

    private void bindData() {
        telegramId= json.optString("telegram_id");
        titleText.setText(json.optString("telegram_comment_title"));
        timeText.setText(json.optString("telegram_ts"));
        commentText.setText(json.optString("telegram_comment_content"));
        contentText.setText(json.optString("telegram_content"));
        // The praise count is shown as raw text, so a missing key leaves it empty rather than
        // showing 0.
        praiseText.setText(json.optString("telegram_comment_zannum"));
        String picUrl=json.optString("telegram_comment_picture");
        // A non-empty picture URL is loaded into the icon. Otherwise a bundled comment icon is
        // set, which also replaces any image left from an earlier bind.
        if(!TextUtils.isEmpty(picUrl)){
            ImageLoadUtils.displayDefaultRect(picUrl,iconImage);
        }else {
            iconImage.setImageResource(com.caibuluo.app.R.drawable.share_newsflash_comment);
        }
    }
}
