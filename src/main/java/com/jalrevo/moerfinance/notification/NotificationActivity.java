/*
 * Shows one category of notifications in a pull-to-refresh list. parseIntent reads the category
 * from the "notification_type" string extra and accepts only 1 to 8; the title, the adapter and
 * the request type all depend on that value. initViews picks the adapter, sends item clicks to a
 * detail screen chosen by type and subtype, and maps pull-down to page 0 and pull-up to the next
 * page, with loadData fetching that page through NotificationDataManager. Both pull directions and
 * every response end by stopping the refresh indicator, either at once or through a delayed
 * handler message. The unread count is cleared when the views are set up and again on each
 * pull-down.
 */
package com.jalrevo.moerfinance.notification;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.college.course.CourseDetailActivity;
import com.jalrevo.moerfinance.college.salon.SalonDetailActivity;
import com.jalrevo.moerfinance.college.tutorial.info.TutorialInfoActivity;
import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.notification.NotificationConstants;
import com.jalrevo.moerfinance.core.notification.NotificationItem;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

import java.util.List;

public class NotificationActivity extends BaseActivity {
    private static final String TAG = "NewNotificationActivity";
    /**
     * Message code used to end the refresh indicator after a delay; handleMessage looks for it.
     */
    private final int REFRESH_WHAT = 2001;
    /**
     * Shared page counter: pull-down sets it to 0, pull-up advances it, and a failed request moves
     * it back one page.
     */
    private final ArticleDraft loader = new PageCounter();
    private PullToRefreshListView listView;
    private BaseNotificationAdapter adapter;
    /**
     * Category number from the intent, 1 to 8 once parseIntent accepts it; it picks the adapter,
     * the bar title and the request type.
     */
    private int notificationType;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_new_notification;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.attach(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initView();
        // The title is indexed by notificationType, so with values up to 8 the names array needs
        // at least 9 entries.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, NotificationConstants.notificationTypeNames[notificationType], "", 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) findViewById(com.jalrevo.lib.R.id.list_view);
        // BOTH turns on pull-down to reload from the first page and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setBackgroundResource(R.color.color12);
        listView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        // createAdapter runs before setAdapter, so for category 3 the tip header is added to the
        // list before the adapter is attached. Its default branch means it always returns an
        // adapter.
        if (createAdapter() != null) {
            listView.setAdapter(adapter);
        }
        listView.setEmptyView(EmptyViewFactory.createEmptyViewWithTextId(getContext(), com.caibuluo.app.R.drawable.notification_empty, com.jalrevo.lib.R.string.notification_empty));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // skip the header rows of the list
                position = position - listView.getRefreshableView().getHeaderViewsCount();
                // A tap on the category-3 tip header gives -1 after the header adjustment and is
                // ignored here.
                if (position < 0) {
                    return;
                }
                NotificationItem item = adapter.getItemAt(position);
                // The checks run in order, so subtype "12" wins over every type check: an item
                // with type "1" and subtype "12" opens the article, not the question.
                if ("4".equals(item.getType()) || "5".equals(item.getType()) || "12".equals(item.getSubType())) {
                    FlutterRouter.openArticleDetail(getContext(), item.getTargetId());
                } else if ("1".equals(item.getType()) || "2".equals(item.getType())) {
                    Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
                    intent.putExtra("bundle_key_question_id", item.getTargetId());
                    startActivity(intent);
                } else if ("7".equals(item.getType()) || "8".equals(item.getType())) {
                    Intent intent = new Intent(getContext(), CommentaryDetailActivity.class);
                    intent.putExtra("commentaryId", item.getTargetId());
                    startActivity(intent);
                } else if ("40".equals(item.getType()) || "50".equals(item.getType())) {
                    Intent intent = new Intent(getContext(), TutorialInfoActivity.class);
                    intent.putExtra("tutorial_id", item.getTargetId());
                    startActivity(intent);
                } else if ("60".equals(item.getType()) || "12".equals(item.getType())) {
                    Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                    intent.putExtra("PERIOD_ID", item.getTargetId());
                    startActivity(intent);
                } else if ("70".equals(item.getType()) || "13".equals(item.getType())) {
                    Intent intent = new Intent(getContext(), SalonDetailActivity.class);
                    intent.putExtra("SALON_ID", item.getTargetId());
                    startActivity(intent);
                } else if ("31".equals(item.getType())) {
                    // Newsflash items are opened by route path, with the target id and a flag that
                    // asks the detail screen to jump to comments.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/newsflash/NewsflashDetail")
                            .withString("newsflashId", item.getTargetId()).withBoolean("toComment", true).navigation(getContext());
                } else if ("14".equals(item.getType())) {
                    // Type 14 items carry a URL instead of a target id, and ContentFactory builds
                    // the intent for it.
                    Intent intent = ContentFactory.getUrlIntent(getContext(), item.getUrl());
                    NotificationActivity.this.startActivity(intent);
                } else if ("11".equals(item.getType())) {
                    // Type 11 items branch on subtype: "18" opens the user page for the item's
                    // user id, and "19" and "20" open the monthly-service dialog for that user.
                    // Any other subtype does nothing.
                    if ("18".equals(item.getSubType())) {
                        Intent intent = new Intent(getContext(), UserDetailActivity.class);
                        intent.putExtra("theId", item.getUserId());
                        startActivity(intent);
                    } else if ("19".equals(item.getSubType()) || "20".equals(item.getSubType())) {
                        ArticleMonthlyServiceHelper.showServiceDialog(getContext(), item.getUserId());
                    }
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down clears the unread count and restarts paging at page 0 before fetching.
                com.jalrevo.moerfinance.core.notification.manager.NotificationDataManager.getInstance().clearUnreadCount();
                loader.setPage(0);
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loader.nextPage();
                loadData();
            }
        });
        // Opening the screen also clears the unread count, not just pulling down.
        com.jalrevo.moerfinance.core.notification.manager.NotificationDataManager.getInstance().clearUnreadCount();
    }

    @Override
    protected boolean parseIntent() {
        // A missing or non-numeric extra makes parseInt throw, and the screen is rejected. For
        // example, "3" is accepted, while "9", "0" and "abc" are rejected.
        String typeExtra = getIntent().getStringExtra("notification_type");
        try {
            notificationType = Integer.parseInt(typeExtra);
        } catch (Exception e) {
            return false;
        }
        return notificationType > 0 && notificationType < 9;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // The request carries the category as a string, the request type from getRequestType, and
        // the loader so the current page goes with it.
        com.jalrevo.moerfinance.core.notification.manager.NotificationDataManager.getInstance().fetchNotifications(String.valueOf(notificationType), getRequestType(), loader, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.result.toString());
                // The refresh is stopped before parsing, so the indicator ends even when parsing
                // throws.
                stopRefreshing();
                try {
                    List<NotificationItem> models = com.jalrevo.moerfinance.core.notification.manager.NotificationDataManager.getInstance().parseNotifications(response.result.toString());
                    adapter.setItems(models);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure:" + msg, error);
                stopRefreshing();
                // A failed next page is asked for again on the next pull-up (the first page stays).
                loader.previousPage();
                // The list is redrawn with the items it already had, so a failed request leaves
                // the previous rows shown.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDataUpdate(int id) {

    }

    private BaseNotificationAdapter createAdapter() {
        // Categories 1 to 6 each get their own adapter; 3 and 6 share the article-update rows, but
        // only 3 gets the tip header, and 7 and 8 fall to the default adapter.
        switch (notificationType) {
            case 1:
                adapter = new CommentNotificationAdapter(getContext());
                break;
            case 2:
                adapter = new PraiseNotificationAdapter(getContext());
                break;
            case 3:
                addUpdateTipHeader();
                adapter = new ArticleUpdateAdapter(getContext());
                break;
            case 4:
                adapter = new AskAnswerNotificationAdapter(getContext());
                break;
            case 5:
                adapter = new MonthlyServiceAdapter(getContext());
                break;
            case 6:
                adapter = new ArticleUpdateAdapter(getContext());
                break;
            default:
                adapter = new DefaultNotificationAdapter(getContext());
                break;
        }
        return adapter;
    }

    /**
     * Only category 3 sends request type "4"; every other category sends an empty string.
     */
    private String getRequestType() {
        if (notificationType != 3) {
            return "";
        } else {
            return "4";
        }
    }

    private void stopRefreshing() {
        // On page 1 the indicator ends through a message delayed by 1000 ms, handled in
        // handleMessage; on any other page it ends at once.
        if (loader.getPage() == 1) {
            getHandler().sendEmptyMessageDelayed(REFRESH_WHAT, 1000);
        } else {
            listView.onRefreshComplete();
        }
    }

    private void addUpdateTipHeader() {
        // Header shown only for category 3: centred 13-size text in color8, at least 37 dp high.
        TextView tv = new TextView(getContext());
        tv.setText(R.string.notification_article_update_tip);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(13);
        tv.setTextColor(getResources().getColor(com.jalrevo.lib.R.color.color8));
        tv.setMinHeight(DimenUtils.dpToPx(37));
        listView.getRefreshableView().addHeaderView(tv);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is reported as handled, but only REFRESH_WHAT does anything.
        if (msg.what == REFRESH_WHAT) {
            listView.onRefreshComplete();
        }
        return true;
    }
}
