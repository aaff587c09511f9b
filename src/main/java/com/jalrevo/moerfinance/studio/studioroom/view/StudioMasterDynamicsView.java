/*
 * Builds the dynamics tab of a studio owner's page. Publish buttons are shown only to the owner,
 * and a feed tab view gets header items prepended. refreshDynamics posts task 268894222, and
 * runTask then chains the loads: buildDividerItem clears dynamicsItems and adds a divider,
 * loadUserServices appends a services item, and loadArticle appends the latest article.
 * showDynamics then hands the list to the tab view. The services and article steps each continue
 * on success and on failure, so the chain reaches showDynamics from every callback shown. onInit
 * must run before a refresh does anything beyond storing the id.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.write.ArticleWriteActivity;
import com.jalrevo.moerfinance.commentary.publish.CommentaryPublishActivity;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.dynamics.model.Divider;
import com.jalrevo.moerfinance.dynamics.model.UserServiceBatch;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.user.personalpage.UserDetailDynamicsTabView;

import java.util.ArrayList;
import java.util.List;

public class StudioMasterDynamicsView extends BaseViewGroup {
    private static final String TAG = "StudioMasterDynamics";
    /**
     * Both publish buttons open their editor for a result with request code 557. Nothing happens
     * unless the hosting context is a BaseActivity.
     */
    private View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.publish_article:
                    if(StudioMasterDynamicsView.this.getContext() instanceof BaseActivity){
                        ((BaseActivity) StudioMasterDynamicsView.this.getContext()).startActivityForResult(new Intent(getContext(), ArticleWriteActivity.class).putExtra("return_raw_path", true), 557);
                    }

                    break;
                case R.id.publish_commentary:
                    if(StudioMasterDynamicsView.this.getContext() instanceof BaseActivity){
                        ((BaseActivity) StudioMasterDynamicsView.this.getContext()).startActivityForResult(new Intent(getContext(), CommentaryPublishActivity.class), 557);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    private String studioId;
    private LinearLayout publishEntrance;
    private FrameLayout dynamicsContainer;
    private UserDetailDynamicsTabView dynamicsTabView;
    /**
     * Shared by the chained loads. Each run of the task rebuilds this list from empty before the
     * tab view receives it.
     */
    private List<AttentionItem> dynamicsItems = new ArrayList<>();

    public StudioMasterDynamicsView(Context context) {
        super(context);
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public void onUserIdChanged(String userId) {
        // An empty id is ignored, so the current studio and its feed stay as they were.
        if (TextUtils.isEmpty(userId)){
            return;
        }
        setStudioId(userId);
        refreshDynamics();
    }

    public void refreshDynamics() {
        if (TextUtils.isEmpty(studioId)) return;
        setStudioId(studioId);
        // Before onInit the container and tab view do not exist, so refreshing then only stores the
        // id.
        if (dynamicsContainer != null) {
            updatePublishEntrance();
            // Running the task again rebuilds the header items, and the tab view reloads the list
            // itself in parallel.
            EventCenter.getInstance().post(268894222);
            dynamicsTabView.reload(studioId);
        }
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        list.add(new RequestTask(268894222, 0));
        return list;
    }

    public String getFirstItemTimeStamp() {
        return dynamicsTabView.getFirstItemTimeStamp();
    }

    @Override
    public void runTask(int tag) {
        switch (tag) {
            case 268894222:
                buildDividerItem();
                loadUserServices();
                break;
            default:
                break;
        }
    }

    /**
     * Clearing here resets the shared list, so the divider is always the first header item of a
     * fresh run.
     */
    private void buildDividerItem() {
        dynamicsItems.clear();
        AttentionItem attentionItem = new AttentionItem();
        attentionItem.setObjId(studioId);
        attentionItem.setObjType("type_divider");
        Divider divider = new Divider();
        // The divider's height and colour come from the library and pay resources.
        divider.setHeight(getContext().getResources().getDimensionPixelOffset(com.jalrevo.lib.R.dimen.gap_50));
        divider.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color12));
        attentionItem.setDivider(divider);
        dynamicsItems.add(attentionItem);
    }

    private void loadUserServices() {
        // This callback continues the chain. Success may add a services item, and both paths go on
        // to loadArticle.
        UserManager.getInstance().requestUserServices(studioId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.result.toString());
                try {
                    List<String> services = UserManager.getInstance().parseUserServices(response.result.toString());
                    // A services item is added only when the parsed list is non-empty. A parse
                    // failure adds nothing and still proceeds to the article step.
                    if (!services.isEmpty()) {
                        AttentionItem item = new AttentionItem();
                        item.setObjType("type_user_services");
                        item.setObjId(studioId);
                        UserServiceBatch serviceBatch = new UserServiceBatch();
                        serviceBatch.setServiceBatch(services);
                        serviceBatch.setUserId(studioId);
                        item.setUserServiceBatch(serviceBatch);
                        dynamicsItems.add(item);
                    }
                } catch (MoerException e) {

                }
                loadArticle();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure:" + msg, error);
                loadArticle();
            }
        });
    }

    private void loadArticle() {
        // This is the last network step. Every branch ends in showDynamics, so the header always
        // updates, with or without the article.
        ArticleManager.getInstance().getLatestArticle(studioId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.result.toString());
                try {
                    AttentionItem data = ArticleManager.getInstance().parseLatestArticle(response.result.toString());
                    // The article is added only if it parses to an item whose preview carries an
                    // article id.
                    if (data != null && data.getArticlePreview() != null && data.getArticlePreview().getArticleId() != null) {
                        dynamicsItems.add(data);
                        showDynamics();
                    } else {
                        showDynamics();
                    }
                } catch (MoerException e) {
                    // On a parse failure, the error goes to the shared handler and the headers
                    // shown are the ones already collected.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    showDynamics();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure:" + msg, error);
                showDynamics();
            }
        });
    }

    private void showDynamics() {
        // The tab view receives whatever was collected, so it shows the divider alone if both
        // requests produced nothing.
        dynamicsTabView.setHeaderItems(dynamicsItems);
    }

    /**
     * 进度触发，子类实现
     *
     * @param tag
     */
    @Override
    public void onDataReady(int tag) {
        super.onDataReady(tag);

    }

    @Override
    public void onInit() {
        super.onInit();
        publishEntrance = getRootView().findViewById(R.id.publish_entrance);
        FrameLayout publishCommentary = getRootView().findViewById(R.id.publish_commentary);
        FrameLayout publishArticle = getRootView().findViewById(R.id.publish_article);
        dynamicsContainer = getRootView().findViewById(R.id.dynamics);

        // The tab view is created and attached here, and refreshDynamics checks dynamicsContainer
        // to know that this has happened.
        dynamicsTabView = new UserDetailDynamicsTabView(getContext());
        dynamicsTabView.setPullFromTopEnabled(true);
        // studioId may still be null here, and refreshDynamics reloads the tab view once an id is
        // set.
        dynamicsTabView.setUserId(studioId);
        dynamicsTabView.inflateRootView((ViewGroup) null);
        // The tab view gets a fixed tab id of 268894216.
        dynamicsTabView.setTabId(268894216);
        dynamicsTabView.onAttach();
        dynamicsContainer.addView(dynamicsTabView.getRootView());
        publishCommentary.setOnClickListener(publishClickListener);
        publishArticle.setOnClickListener(publishClickListener);
        updatePublishEntrance();
    }

    private void updatePublishEntrance() {
        // The publish row is visible only when the logged-in user's id equals studioId, that is,
        // on the user's own studio.
        if (UserDataManager.getInstance().getUserData().getUserId().equals(studioId)) {
            publishEntrance.setVisibility(View.VISIBLE);
        } else {
            publishEntrance.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_master_dynamics;
    }
}
