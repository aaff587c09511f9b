/*
 * Builds a column of recommendation cards from a JSON array into the layout's content container.
 * Each array element becomes an AttentionUser with id, nickname, portrait URL and description, and
 * then an inflated card. The card's enter view carries the user id as its tag. The close view and
 * every enter view share one click listener, so the handler tells them apart by view id.
 */
package com.jalrevo.moerfinance.user.attention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAttentionView extends BaseViewGroup {
    private static final String TAG = "DefaultAttention";
    private LayoutInflater inflater;
    /**
     * May be null.
     */
    private JSONArray recommends;
    private LinearLayout container;
    private String titleText;

    public DefaultAttentionView(Context context, JSONArray array) {
        super(context);
        this.recommends = array;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onInit() {
        // Close and enter views use the same listener and are told apart by view id.
        getRootView().findViewById(R.id.close).setOnClickListener(getClickListener());
        container = (LinearLayout) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        ((TextView) getRootView().findViewById(R.id.title)).setText(titleText);
        // A null array adds no cards.
        for (int i = 0; recommends != null && i < recommends.length(); i++) {
            try {
                // An element that is not a JSON object throws here; only that element is skipped
                // and the loop goes on. optString returns an empty string for a missing key, so
                // absent fields show as empty text.
                JSONObject jsonObject = recommends.getJSONObject(i);
                AttentionUser user = new AttentionUser();
                user.setId(jsonObject.optString("recommendUid"));
                user.setNickName(jsonObject.optString("recommendUname"));
                user.setPortraitUrl(jsonObject.optString("recommendImg"));
                user.setPersonalDescription(jsonObject.optString("recommendDesc"));
                addCard(user);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void addCard(AttentionUser user) {
        // Inflating with a null parent means the card root's layout_ attributes are not applied
        // when it is added to the container.
        RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.default_attention_card, null);
        ImageLoadUtils.displayLargePortrait(user.getPortraitUrl(), (ImageView) item.findViewById(com.jalrevo.pay.R.id.portrait));
        ((TextView) item.findViewById(R.id.user_name)).setText(user.getNickName());
        ((TextView) item.findViewById(com.jalrevo.core.R.id.description)).setText(user.getPersonalDescription());
        View enter = item.findViewById(R.id.enter);
        // The tag carries the user id read back by the click handler.
        enter.setTag(user.getId());
        enter.setOnClickListener(getClickListener());
        container.addView(item);
    }

    /**
     * Title shown above the cards; set before onAttach.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @Override
    public int getLayoutId() {
        // No layout is supplied here; DefaultAttentionActivity sets the root view with setRootView
        // instead.
        return 0;
    }

}
