/*
 * Shows one course's detail page and lets the user praise, collect, comment on, share or buy it.
 * Loading starts in loadData: the response is parsed into the inherited article, the ids and
 * course type are replaced with the server values, and then the course view, top bar, bottom bar
 * and bottom controls are built or refreshed in that order. Course type "1" gets a comment bottom
 * bar. Type "2" gets a purchase and price area, plus a section indicator that follows the scroll
 * through onAlphaChanged and onTabChanged. Praise is flipped locally before the request and rolled
 * back on failure. Collect changes only after the server succeeds.
 */
package com.jalrevo.moerfinance.college.course;

import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.article.AnimLocation;
import com.jalrevo.moerfinance.article.AnimState;
import com.jalrevo.moerfinance.college.BaseCollegeDetailActivity;
import com.jalrevo.moerfinance.college.course.subblock.CourseAnimHelper;
import com.jalrevo.moerfinance.college.course.subblock.CourseTopBar;
import com.jalrevo.moerfinance.core.article.PraiseManager;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.course.Course;
import com.jalrevo.moerfinance.core.course.Lesson;
import com.jalrevo.moerfinance.core.course.manager.CourseManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.news.data.NewsDataManager;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.ArticlePurchaseNotifyDialog;
import com.jalrevo.moerfinance.framework.view.BottomToolBar;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 课程详情页面
 */
public class CourseDetailActivity extends BaseCollegeDetailActivity implements CourseDetailViewGroup.TitleAlphaListener,
        TopIndicatorBar.TabChangeListener {

    private static final String TAG = "CourseDetailActivity";

    /**
     * Comes from the intent at first, then is replaced by the first lesson's course id after each
     * load; praise, collect, purchase and praise sync all use the current value.
     */
    private String courseId;
    private String periodId;
    /**
     * Null until the first successful load sets it from the course; "1" is tracked as a free
     * course and "2" as a charged course.
     */
    private String courseType;
    private CourseTopBar topBarBlock;
    private BottomToolBar bottomToolBar;

    private CourseDetailViewGroup courseView;
    private CourseAnimHelper animHelper;
    private TopIndicatorBar indicatorBar;
    private FrameLayout bottomBarContainer;
    private FrameLayout indicatorContainer;
    private FrameLayout buttonContainer;

    /**
     * One-shot flag: it is handed to the course view once and then cleared, so a later reload does
     * not scroll again.
     */
    private boolean toComment;
    /**
     * Local praise state that toggles read and flip; each load resets it from the server data.
     */
    private boolean coursePraised;
    private final BottomViews bottomViews = new BottomViews();

    @Override
    public void onClick(View v) {
        // When checkLogin returns false nothing is bought here.
        if (v.getId() == R.id.purchase) {
            if (LoginUtil.checkLogin(getContext())) {
                purchaseCourse();
            }
        } else {
            super.onClick(v);
        }
    }

    private void setTopBarCourse() {
        topBarBlock.setCourse((Course) article);
    }

    @Override
    protected boolean parseIntentExtras() {
        Intent intent = getIntent();
        periodId = intent.getStringExtra("PERIOD_ID");
        courseId = intent.getStringExtra("COURSE_ID");
        toComment = intent.getBooleanExtra("to_comment", false);
        // Returns false only when both ids are empty, so either one is enough; for example, an
        // empty period id with a course id "abc" still returns true.
        return !(StringUtils.isEmpty(periodId) && StringUtils.isEmpty(courseId));
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBarBlock = new CourseTopBar(getContext());
        // The block's root is inflated without a parent, attached, and then added to the top bar
        // frame by hand.
        topBarBlock.inflateRootView((ViewGroup) null);
        topBarBlock.onAttach();
        FrameLayout topBar = findViewById(com.jalrevo.pay.R.id.top_bar);
        topBar.addView(topBarBlock.getRootView());
    }

    @Override
    protected void initAnimHelper() {
        super.initAnimHelper();
        animHelper = new CourseAnimHelper();
    }

    /**
     * The first call builds the view and adds it to the container; later calls, such as the reload
     * after a purchase, only rebind the new course, so no second copy is added.
     */
    private void initCourseView() {
        if (courseView == null) {
            courseView = new CourseDetailViewGroup(getContext());
            courseView.inflateRootView(null);
            courseView.setCourseType(courseType);
            courseView.onAttach();
            courseView.setCourse((Course) article);
            // Only type "2" gets the indicator bar, and the title alpha listener is registered
            // only here; the bar starts INVISIBLE until a scroll callback reveals it.
            if (courseType.equals("2")) {
                indicatorBar = new TopIndicatorBar(getContext());
                indicatorBar.setGravity(Gravity.CENTER_VERTICAL);
                indicatorBar.setPaddingLeftAndRight(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_15));
                indicatorBar.setPaddingTopAndBottom(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_9));
                indicatorBar.setItems(getContext().getResources().getStringArray(R.array.course_indicator_bar_texts), this);

                courseView.setTitleAlphaListener(this);
                indicatorContainer = findViewById(R.id.top_indicator_bar);
                indicatorContainer.addView(indicatorBar.getRootView());
                indicatorContainer.setVisibility(View.INVISIBLE);
            }
            // Passes the pending scroll to the course view, then clears the flag so the scroll
            // happens once.
            if (toComment) { // 说明是去检索的到底部的逻辑
                courseView.setPendingScroll(toComment);
                toComment = false;
            }
            FrameLayout frameLayout = findViewById(com.jalrevo.core.R.id.container);
            frameLayout.addView(courseView.getRootView());
        } else {
            courseView.setCourse((Course) article);
        }
    }

    /**
     * 设置底部栏
     */
    private void setupBottomBar() {
        // The container is looked up and filled only once; the toolbar state below is refreshed on
        // every load.
        if (bottomBarContainer == null) {
            RelativeLayout contentLayout = findViewById(com.jalrevo.lib.R.id.content);
            bottomBarContainer = findViewById(R.id.bottom_bar);
            View bottomBarContent;
            // Type "1" uses the article bottom bar layout; every other type uses the charge course
            // layout.
            if (courseType.equals("1")) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                bottomBarContent = inflater.inflate(R.layout.article_bottom_bar, null);
            } else {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                bottomBarContent = inflater.inflate(R.layout.charge_course_bottom_bar, null);
            }
            bottomBarContainer.addView(bottomBarContent);
            buttonContainer = bottomBarContent.findViewById(R.id.button_container);
            bottomToolBar = new BottomToolBar(getContext(), contentLayout);
            bottomToolBar.setOnToolBarListener(new BottomToolBar.OnToolBarListener() {
                @Override
                public void onCheckedChanged(boolean b) {
                    if (article != null) {
                        article.setChecked(b);
                    }
                }

                @Override
                public void onItemClick(View v) {
                    // Praise and collect are handled locally, share goes to the activity's click
                    // handling, and comment scrolls back for type "1" but goes to click handling
                    // otherwise.
                    switch (v.getId()) {
                        case R.id.praise_area:
                            togglePraise();
                            break;
                        case R.id.collect_area:
                            toggleCollect();
                            break;
                        case R.id.share_area:
                            CourseDetailActivity.this.onClick(v);
                            break;
                        case R.id.comment_area:
                            if (courseType.equals("1")) {
                                onCommentFinished();
                            } else {
                                onClick(v);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            buttonContainer.addView(bottomToolBar.getView());

        }
        // Re-syncs the local praise flag with the loaded course, which overwrites any earlier
        // local toggle.
        coursePraised = article.isPraised();
        bottomToolBar.setArticleId(courseId)
                .setCollected(article.isCollected())
                .setPraised(article.isPraised())
                .setCommentCount(article.getCommentCount())
                .refresh();
    }

    /**
     * Must run after setupBottomBar, because it looks views up inside bottomBarContainer. Type "1"
     * wires only the write-comment view; type "2" wires the purchase area and fills in the price.
     */
    public void onLoggedIn() {
        if (courseType.equals("1")) {
            bottomViews.writeCommentView = bottomBarContainer.findViewById(R.id.write_your_comment);
            bottomViews.writeCommentView.setOnClickListener(this);
        } else if (courseType.equals("2")) {
            bottomViews.buyButton = (Button) bottomBarContainer.findViewById(R.id.buy);
            bottomViews.purchaseArea = (RelativeLayout) bottomBarContainer.findViewById(R.id.purchase);
            bottomViews.priceArea = (LinearLayout) bottomBarContainer.findViewById(R.id.price_area);
            bottomViews.priceView = (TextView) bottomBarContainer.findViewById(R.id.price);
            bottomViews.originalPriceView = (TextView) bottomBarContainer.findViewById(R.id.original_price);
            bottomViews.discountView = (TextView) bottomBarContainer.findViewById(R.id.discount);
            bottomViews.purchaseArea.setOnClickListener(this);

            // A purchase status of "1" shows the buy button and hides the purchase area; any other
            // status shows the price.
            if ("1".equals(((Course) article).getPurchaseStatus())) {
                bottomViews.buyButton.setVisibility(View.VISIBLE);
                bottomViews.purchaseArea.setVisibility(View.GONE);
            } else {
                // With no discount, only the plain price is shown, with no left padding. With a
                // discount, the discounted price, the struck-through original price and the
                // discount label are shown, with 5dp of left padding.
                if (StringUtils.isEmpty(article.getDiscount())) {
                    bottomViews.priceView.setText(article.getPrice());
                    bottomViews.priceArea.setPadding(0, 0, 0, 0);
                    bottomViews.originalPriceView.setVisibility(View.GONE);
                    bottomViews.discountView.setVisibility(View.GONE);
                } else {
                    bottomViews.priceView.setText(getContext().getString(com.jalrevo.pay.R.string.tutorial_join_camp_with_metric, article.getDiscountPrice()));
                    bottomViews.originalPriceView.setText(getContext().getString(com.jalrevo.pay.R.string.tutorial_join_camp_with_metric, article.getPrice()));
                    // setFlags replaces every paint flag with the strike-through flag alone, so
                    // anti-aliasing has to be turned back on in the next line.
                    bottomViews.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    bottomViews.originalPriceView.getPaint().setAntiAlias(true);//抗锯齿
                    bottomViews.discountView.setText(getContext().getString(com.jalrevo.pay.R.string.article_discount, article.getDiscount()));
                    bottomViews.priceArea.setPadding(DimenUtils.dpToPx(5.0F), 0, 0, 0);
                    bottomViews.originalPriceView.setVisibility(View.VISIBLE);
                    bottomViews.discountView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    public void togglePraise() {
        if (LoginUtil.checkLogin(getContext())) {
            // Optimistic update: the local flag and PraiseManager change before the request. For
            // example, false becomes true at once, and if the request fails both are restored to
            // false.
            final boolean nextPraised = !coursePraised;
            coursePraised = nextPraised;
            PraiseManager.getInstance().setPraised(courseId, nextPraised);

            NewsDataManager.getInstance().praiseNews(nextPraised, courseId, "60", new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, response.result.toString());
                }

                @Override
                public void onFailure(HttpException e, String error) {
                    Logger.exception(TAG, "onFailure: " + error, e);
                    coursePraised = !nextPraised;
                    PraiseManager.getInstance().setPraised(courseId, !nextPraised);
                }
            });
        }
    }

    private void toggleCollect() {
        if (LoginUtil.checkLogin(getContext())) {
            // Not optimistic: the article flag and the collect icon change only in onSuccess, and
            // that flip is made against the article's value at the time the response arrives.
            ArticleManager.getInstance().collectArticle(!article.isCollected(), courseId, "60", new
                    HttpCallback() {
                        @Override
                        public <T> void onSuccess(HttpResponse<T> t) {
                            Logger.info("CourseDetailActivity", "# CourseDetailActivity reportComment #" + t.result
                                    .toString());
                            article.setCollected(!article.isCollected());
                            bottomToolBar.getCollectView().setCollected(article.isCollected());
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Logger.exception("CourseDetailActivity", "# CourseDetailActivity reportComment # " +
                                    "onFailure " + msg, error);
                        }
                    });
        }
    }

    private void purchaseCourse() {
        // Success shows the confirmation dialog; failure goes to the shared exception handler and
        // records a purchase-failed event.
        PayLauncher.payByCode(courseId, new PayCallback() {
            @Override
            public void onSuccess(Order order) {
                showPurchaseSuccess();
            }

            @Override
            public void onFailure(final MoerException e) {
                ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                EventTracker.onEvent(getContext(), EventIds.COURSE_PURCHASE_FAILED);
            }
        });
    }

    private void showPurchaseSuccess() {
        final ArticlePurchaseNotifyDialog dialog = new ArticlePurchaseNotifyDialog(getContext(), R.drawable.tutorial_purchase_success_dialog_bg,
                getContext().getString(com.jalrevo.pay.R.string.article_purchase_success),
                getContext().getString(com.jalrevo.pay.R.string.course_purchase_success_notification),
                getContext().getString(com.jalrevo.pay.R.string.article_roger), "", true);
        dialog.setButtonStyle(3000);
        dialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                // Reloading after confirmation fetches the course again, so onLoggedIn can show
                // the updated purchase status.
                loadCourseDetail();
                return true;
            }
        });
        dialog.show();
    }

    @Override
    public String getArticleSource() {
        return "60";
    }

    @Override
    public String getShareSubject() {
        return "12";
    }

    @Override
    public String getShareUrlPrefix() {
        return "https://www.course-site.example/videoCourseDetail.htm?id=";
    }

    /**
     * Type "1" uses the title of the lesson at the top bar's current index; every other type uses
     * the period id.
     */
    @Override
    public String getArticleTitle() {
        String title;
        if ("1".equals(courseType)) {
            // The top bar index is used directly as a position in the lesson list.
            Lesson lesson = (Lesson) article.getLessons().get(topBarBlock.getCurrentIndex());
            title = lesson.getTitle();
        } else {
            title = article.getPeriodId();
        }
        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course;
    }

    @Override
    protected View createHeaderView() {
        // No header view is supplied to the base page.
        return null;
    }

    @Override
    protected void loadData() {
        loadCourseDetail();
    }

    @Override
    protected void onPagerStateChanged(int state) {

    }

    @Override
    public void onCommentSubmitted() {
        // After a comment is submitted, the course view reloads so the new comment shows.
        courseView.reload();
    }

    /**
     * The helper first works out an AnimLocation from the view's position, then animates the
     * target forward or back using that location.
     */
    public void animateView(View animView, AnimTarget target, boolean forward) {
        AnimLocation animLocation = animHelper.createLocation(this, animView);
        animHelper.startAnimation(target, forward, animLocation);
    }

    /**
     * Wraps one view so the animation can drive it through setter and getter pairs. Each setter
     * writes to the view: the AnimState overload sets both translations, setLocation(float) sets
     * alpha, and setY sets translationY. Each getter returns the stored field, not a value read
     * from the view.
     */
    public class AnimTarget {
        public View animView;

        public AnimTarget(View animView) {
            this.animView = animView;
        }

        public void setLocation(AnimState newLocation) {
            Logger.debug(TAG, "setLocation() called with: newLocation = [" + newLocation.x + "], newLocation = " +
                    "[" + newLocation.y + "]");
            animView.setTranslationX(newLocation.x);
            animView.setTranslationY(newLocation.y);
        }

        /**
         * The last alpha passed to setLocation(float); it starts at 0 until that setter is called.
         */
        private float location;

        public float getLocation() {
            Logger.debug(TAG, "getLocation() called with: ");
            return location;
        }

        public void setLocation(float location) {
            Logger.debug(TAG, "setLocation() called with: location = [" + location + "]");
            this.location = location;
            animView.setAlpha(location);
        }

        /**
         * The last value passed to setY; like location, it is kept separately from the view's own
         * translation.
         */
        private float y;

        public float getY() {
            Logger.debug(TAG, "getY() called with: ");
            return y;
        }

        public void setY(float y) {
            Logger.debug(TAG, "setY() called with: y = [" + y + "]");
            this.y = y;
            animView.setTranslationY(y);
        }
    }

    @Override
    public void onCommentFinished() {
        // Returns the course view to its initial section; for type "1" the comment tap is routed
        // here.
        courseView.scrollToInitialSection();
    }

    /**
     * Only works after the first successful load, because bottomToolBar is created in
     * setupBottomBar.
     */
    public void setBottomText(String bottomText) {
        bottomToolBar.setBottomText(bottomText);
    }

    private void loadCourseDetail() {
        CourseManager.getInstance().fetchCourseDetail(periodId, courseId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.result.toString());
                try {
                    // If parsing gives null or a course with no lessons, no views are built or
                    // updated, but the shown event is still tracked.
                    article = CourseManager.getInstance().parseCourse(response.result.toString());
                    if (article != null && article.getLessons().size() > 0) {
                        courseType = article.getCourseType();
                        // Replaces courseId with the first lesson's course id before any view is
                        // built, so every later request uses the server's id.
                        courseId = ((Lesson) article.getLessons().get(0)).getCourseId();
                        periodId = article.getPeriodId();
                        initCourseView();
                        setTopBarCourse();
                        setupBottomBar();
                        onLoggedIn();
                    }
                    // Runs on every successful response; onResume also tracks, so one visit can
                    // record the event more than once.
                    trackCourseShown();
                } catch (MoerException e) {
                    // A parse failure goes to the shared handler and leaves the page as it was.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception(TAG, "onFailure:" + error, e);
                // A network failure is logged and passed to the shared handler, and nothing on the
                // page changes.
                ExceptionHandler.getInstance().handle(getContext(), e);
            }
        });
    }

    private void trackCourseShown() {
        // Records nothing while courseType is null or any value other than "1" or "2".
        if ("1".equals(courseType)) {
            EventTracker.onEvent(getContext(), EventIds.FREE_COURSE_SHOWN);
        } else if ("2".equals(courseType)) {
            EventTracker.onEvent(getContext(), EventIds.CHARGE_COURSE_SHOWN);
        }
    }

    /**
     * Filled in by onLoggedIn: type "1" sets only writeCommentView, and the other fields are set
     * only for type "2".
     */
    class BottomViews {

        View writeCommentView;
        Button buyButton;
        RelativeLayout purchaseArea;
        TextView discountView;
        LinearLayout priceArea;
        TextView priceView;
        TextView originalPriceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the toolbar's final praise state to PraiseManager under the current course id,
        // but only when a load created the toolbar and it has a state.
        if (bottomToolBar != null && bottomToolBar.getPraiseState() != null) {
            PraiseManager.getInstance().syncPraiseState(courseId, bottomToolBar.getPraiseState());
        }
    }

    @Override
    public void onTabChanged(int position) {
        // A tab tap forces the indicator fully opaque and scrolls the course view to the section
        // at the same position.
        indicatorContainer.setAlpha(1);
        courseView.scrollToSection(position);
    }

    @Override
    public void onAlphaChanged(int type, float offset) {
        // The type selects the highlighted tab. 0 is the header fade: offset 0 hides the bar, and
        // any other offset shows it with that alpha, so 0.4 gives 40% opacity. 1 selects tab 0, 2
        // to 5 select tab 1, and 6 shows the bar and selects tab 2. Any other type hides it. Cases
        // 1 to 5 leave visibility unchanged.
        switch (type) {
            case 0:
                if (offset == 0) {
                    indicatorContainer.setVisibility(View.INVISIBLE);
                    indicatorContainer.setAlpha(offset);
                } else {
                    indicatorContainer.setVisibility(View.VISIBLE);
                    indicatorContainer.setAlpha(offset);
                }
                indicatorBar.setSelectedIndex(0);
                break;
            case 1:
                indicatorBar.setSelectedIndex(0);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                indicatorBar.setSelectedIndex(1);
                break;
            case 6:
                indicatorContainer.setVisibility(View.VISIBLE);
                indicatorContainer.setAlpha(offset);
                indicatorBar.setSelectedIndex(2);
                break;
            default:
                indicatorContainer.setVisibility(View.INVISIBLE);
                indicatorContainer.setAlpha(0);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the shown event on every resume; before the first load courseType is null, so
        // nothing is recorded.
        trackCourseShown();
    }

    @Override
    public void onBackPressed() {
        // When ChartUtils.canGoBack returns false, the back press only releases the top bar's
        // player and the page stays open.
        if (ChartUtils.canGoBack(getContext())) {
            super.onBackPressed();
        } else {
            topBarBlock.releasePlayer();
        }
    }
}
