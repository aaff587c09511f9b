/*
 * Turns an article's content items into Android views and maps in-app links to the screens that
 * open them. addContentViews walks the item list and builds text, bold, image, video and link
 * rows. Each link row gets its Intent when it is built: stock, article, user and studio items
 * build it directly, while href items and linked fallback items go through getUrlIntent; the row
 * launches that Intent on tap. resolveUrlIntent normalizes a link, tests it against an ordered
 * chain of known page patterns, and otherwise falls back to a web view unless forceWeb is set.
 * Route-based pages become Intents through createRouteIntent, and the regex helpers pull image
 * addresses and text out of raw HTML.
 */
package com.jalrevo.moerfinance.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.account.couponcard.CouponCardListActivity;
import com.jalrevo.moerfinance.account.history.PurchaseRecordActivity;
import com.jalrevo.moerfinance.account.incomemanagement.IncomeManagementActivity;
import com.jalrevo.moerfinance.ask.askone.AskActivity;
import com.jalrevo.moerfinance.ask.freequestioncard.FreeQuestionCardActivity;
import com.jalrevo.moerfinance.ask.questionandanswererlist.QuestionListActivity;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.college.course.CourseDetailActivity;
import com.jalrevo.moerfinance.college.salon.SalonDetailActivity;
import com.jalrevo.moerfinance.college.tutorial.CheckToTutorialDetailActivity;
import com.jalrevo.moerfinance.college.tutorial.introduction.TutorialCampIntroductionActivity;
import com.jalrevo.moerfinance.college.tutorial.list.TutorialListActivity;
import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.core.article.ContentItem;
import com.jalrevo.moerfinance.core.chat.ChatIntentHelper;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.core.utils.ImageUrlHelper;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.HtmlContentBuilder;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.group.CheckGroupOrStudioActivity;
import com.jalrevo.moerfinance.investment.InvestmentActivity;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.MasterAndStockActivity;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.stockpool.StockPoolActivity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.IndexMoreActivity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.MainMonitorSecondActivity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.StockSortActivity;
import com.jalrevo.moerfinance.news.NewsDetailActivity;
import com.jalrevo.moerfinance.news.SevenTwentyFourNewsActivity;
import com.jalrevo.moerfinance.photoalbum.zoom.ImageDetailsActivity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.stocklist.StocksViewOfMineActivity;
import com.jalrevo.moerfinance.promotions.invite.PromotionsInviteActivity;
import com.jalrevo.moerfinance.stockhero.homepage.StockHeroHomePageActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.StockHeroDetailActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.SalesDepartmentDetailActivity;
import com.jalrevo.moerfinance.studio.PrivateStudioIntroduceActivity;
import com.jalrevo.moerfinance.studio.discovery.StudioDiscoveryActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.utils.NavigationActivity;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来生成文章所有内容的工厂
 */
public class ContentFactory {

    /**
     * Extra key under which the full image list is handed to ImageDetailsActivity when an image in
     * the article body is tapped.
     */
    public static final String IMAGES_KEY = "images";
    public static final String IMAGES_FILE_KEY = "imagesFile";

    public static final String SIGNATURE_CODE = "YOUR_APP_KEY";

    public static final String HTM_SUFFIX = ".htm";

    private static final String LOG_TAG = "ContentFactory";

    public static final String ACTION_FINISH = "action_finish";

    /**
     * 提取出里面所有的图片链接
     */
    public static ArrayList<String> getImageUrls(List<ContentItem> contentItems) {
        // Keeps item order and duplicates, so the list lines up with the order images appear in
        // the body rendered by addContentViews. For example, items [text, image a, image b] give
        // [url(a), url(b)].
        ArrayList<String> imageUrls = new ArrayList<String>();
        for (ContentItem contentItem : contentItems) {
            if (contentItem.getType().equals("image")) {
                // The same ImageUrlHelper conversion is applied at click time in addContentViews,
                // so the indexOf lookup there compares like with like.
                imageUrls.add(ImageUrlHelper.getImageUrl(contentItem.getContent()));
            }
        }
        return imageUrls;
    }

    /**
     * 通过细的内容来设置view
     */
    public static LinearLayout addContentViews(final Context context, LinearLayout detailView, List<ContentItem> detailItems, final ArrayList<String> imageUrls) {
        // Clearing first means a second call re-renders the container instead of appending to it;
        // the same layout is returned.
        detailView.removeAllViews();
        // Shared by image views and link rows so each of them fills the container width and wraps
        // its height.
        LinearLayout.LayoutParams matchWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A null item list leaves the container empty after the removeAllViews above.
        if (detailItems != null) {
            // Dispatch is by exact type string. Any type not listed, including a null type, falls
            // through to the final branch, which renders either a link row or plain text.
            for (final ContentItem contentItem : detailItems) {
                if ("text".equals(contentItem.getType())) {
                    TextView text = new TextView(context);
                    // Characters in the bracketed class are mapped to plain spaces before the ends
                    // are trimmed, so stray spacing characters don't show up as indentation.
                    text.setText(contentItem.getContent().replaceAll("[ |  ]", " ").trim());
                    text.setTextSize(16);
                    text.setTextColor(context.getResources().getColor(R.color.color6));
                    text.setLineSpacing(context.getResources().getDimensionPixelSize(R.dimen.gap_9), 1.0f);
                    // The 40 px bottom padding (5 * 8) separates paragraphs. Link rows use the
                    // same value in createLinkTextView; the bold branch sets no padding.
                    text.setPadding(0, 0, 0, 5 * 8);
                    detailView.addView(text);
                } else if ("image".equals(contentItem.getType())) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setAdjustViewBounds(true);
                    imageView.setLayoutParams(matchWrap);
                    // The image is loaded from the raw content value. The click handler below
                    // converts it through ImageUrlHelper only to find its position in imageUrls.
                    ImageLoadUtils.loadImage(contentItem.getContent(), imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ImageDetailsActivity.class);
                            // The position is the first match in imageUrls. With urls [a, b, a],
                            // tapping the third image opens position 0. A url that is not in the
                            // list yields -1.
                            intent.putExtra("currentItem", imageUrls.indexOf(ImageUrlHelper.getImageUrl(contentItem.getContent())));
                            intent.putStringArrayListExtra(IMAGES_KEY, imageUrls);
                            context.startActivity(intent);
                        }
                    });
                    detailView.addView(imageView);
                } else if ("bold".equals(contentItem.getType())) {
                    TextView text = new TextView(context);
                    // Here the class includes the full-width space, which is also turned into a
                    // plain space before trimming.
                    text.setText(contentItem.getContent().replaceAll("[ |\u3000]", " ").trim());
                    text.setTextSize(16);
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    text.setLineSpacing(context.getResources().getDimensionPixelSize(R.dimen.gap_9), 1.0f);
                    detailView.addView(text);
                } else if ("stock".equals(contentItem.getType())) {
                    // For stock items the content is the visible label and the value carries the
                    // stock code.
                    Intent intent = new Intent(context, StockDetailActivity.class);
                    intent.putExtra("stock_name", contentItem.getContent().replaceAll("$", ""));
                    intent.putExtra("stock_code", contentItem.getValue().trim());
                    // The Intent is built now and only launched when the row is tapped.
                    detailView.addView(createLinkTextView(intent, context, contentItem.getContent()), matchWrap);
                } else if ("article".equals(contentItem.getType())) {
                    // The item value is the article id; FlutterRouter builds the article screen
                    // Intent from it.
                    Intent intent = FlutterRouter.buildArticleIntent(context, contentItem.getValue().trim());
                    detailView.addView(createLinkTextView(intent, context, contentItem.getContent()), matchWrap);
                } else if ("user".equals(contentItem.getType())) {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("theId", contentItem.getValue().trim());
                    detailView.addView(createLinkTextView(intent, context, contentItem.getContent()), matchWrap);
                } else if ("studio".equals(contentItem.getType())) {
                    Intent intent = StudioRoomFetchStudioActivity.createIntent(context, contentItem.getValue().trim());
                    detailView.addView(createLinkTextView(intent, context, contentItem.getContent()), matchWrap);
                } else if ("href".equals(contentItem.getType())) {
                    // getUrlIntent can return null, for example for stock page links, logged-out
                    // account links or routes that fail to resolve. The row is still shown, but
                    // tapping it does nothing.
                    Intent intent = getUrlIntent(context, contentItem.getValue().trim());
                    detailView.addView(createLinkTextView(intent, context, contentItem.getContent()), matchWrap);
                } else if("youku_video".equals(contentItem.getType())){
                    // Each video item gets its own ArticleVideoView with no parent view. A
                    // non-empty value is loaded with flag false; otherwise the content is loaded
                    // with flag true.
                    ArticleVideoView articleVideoView = new ArticleVideoView(context);
                    articleVideoView.setParentView(null);
                    articleVideoView.initialize();
                    if(!TextUtils.isEmpty(contentItem.getValue())) {
                        articleVideoView.loadContent(contentItem.getValue(), false);
                    }else {
                        articleVideoView.loadContent(contentItem.getContent(), true);
                    }
                    detailView.addView(articleVideoView.getRootView());
                }else if("tencent_video".equals(contentItem.getType())){
                    // Same handling as the previous video type: a non-empty value is loaded with
                    // flag false, else the content with flag true.
                    ArticleVideoView articleVideoView = new ArticleVideoView(context);
                    articleVideoView.setParentView(null);
                    articleVideoView.initialize();
                    if(!TextUtils.isEmpty(contentItem.getValue())) {
                        articleVideoView.loadContent(contentItem.getValue(), false);
                    }else {
                        articleVideoView.loadContent(contentItem.getContent(), true);
                    }
                    detailView.addView(articleVideoView.getRootView());
                }else if("other_video".equals(contentItem.getType())){
                    // This video type ignores the value and always loads the content with flag
                    // true.
                    ArticleVideoView articleVideoView = new ArticleVideoView(context);
                    articleVideoView.setParentView(null);
                    articleVideoView.initialize();
                    articleVideoView.loadContent(contentItem.getContent(), true);
                    detailView.addView(articleVideoView.getRootView());
                }else {
                    // Fallback for unknown types: an item with a link becomes a tappable row
                    // resolved through getUrlIntent, and one without a link becomes plain text.
                    // That plain text gets the "text" styling but none of its character
                    // replacement.
                    String url = contentItem.getLink();
                    if (TextUtils.isEmpty(url)) {
                        TextView text = new TextView(context);
                        text.setText(contentItem.getContent().trim());
                        text.setTextSize(16);
                        text.setTextColor(context.getResources().getColor(R.color.color6));
                        text.setLineSpacing(context.getResources().getDimensionPixelSize(R.dimen.gap_9), 1.0f);
                        text.setPadding(0, 0, 0, 5 * 8);
                        detailView.addView(text);
                    }else {
                        Intent intent = getUrlIntent(context, url.trim());
                        detailView.addView(createLinkTextView(intent, context, contentItem.getContent()), matchWrap);
                    }
                }
            }
        }
        return detailView;
    }

    /**
     * Builds a link-styled row using a colour from the pay module's resources. The Intent is
     * captured by the click listener, so the caller must build it before the view.
     */
    public static TextView createLinkTextView(final Intent intent, final Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(context.getResources().getColor(com.jalrevo.pay.R.color.color3));
        view.setLineSpacing(context.getResources().getDimensionPixelSize(R.dimen.gap_9), 1.0f);
        view.setPadding(0, 0, 0, 8 * 5);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null Intent, which link resolution can return, turns the tap into a no-op
                // instead of a crash.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * 把链接解析成对应页面的 Intent，无法识别的链接用 WebViewActivity 打开
     *
     * @param forceWeb 为 true 时无法识别的链接返回 null，不用 WebView 打开
     */
    public static Intent resolveUrlIntent(Context context, String url, boolean forceWeb) {
        // Branches are tested top to bottom and the first match wins, so order matters. The
        // specific investment link with its full query must come before the generic investment
        // check, which would also match it. Stock page links match a branch that sets nothing, so
        // they return null and never reach the web-view fallback.
        Intent intent = null;
        if (!StringUtils.isEmpty(url)) {
            final String trimmedUrl = url.trim();
            // Query parameters are read from the trimmed link as given, while pattern matching
            // uses the normalized form.
            Uri uri = Uri.parse(trimmedUrl);
            final String normalizedUrl = normalizeUrl(trimmedUrl);

            // Matching uses contains, so the pattern can sit anywhere in the link, not only at its
            // start.
            if (normalizedUrl.contains("https://www.portal.example/page/article?articleId=")
                    || normalizedUrl.contains("https://www.portal.example/articleDetails.htm?articleId=")) {
                String articleId = uri.getQueryParameter("articleId");
                intent = FlutterRouter.buildArticleIntent(context, articleId);
            } else if (normalizedUrl.contains("https://www.portal.example/stockInfo")
                    || normalizedUrl.contains("https://www.portal.example/stockcode.htm?code=")
                    || normalizedUrl.contains("https://www.portal.example/stockTape.htm")) {
                // 股票页面没有对应的本地界面
            } else if (normalizedUrl.contains("https://www.portal.example/wapUserCenter.htm?authorId=")) {
                String uid = uri.getQueryParameter("authorId");
                intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("theId", uid);
            } else if (normalizedUrl.contains("https://www.portal.example/authorHome.htm?theId=")) {
                String uid = uri.getQueryParameter("theId");
                intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("theId", uid);
            } else if (normalizedUrl.contains("https://www.portal.example/page/user/info?uid=")) {
                String uid = uri.getQueryParameter("uid");
                intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("theId", uid);
            } else if (normalizedUrl.contains("https://www.portal.example/front/users/profile?uid=")) {
                String uid = uri.getQueryParameter("uid");
                intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("theId", uid);
            } else if (normalizedUrl.contains("https://www.portal.example/v1/group/page/show")) {
                // If a gid is present, the group-or-studio check screen gets the id, the position
                // and every query parameter as extras. If gid is missing or empty, the discovery
                // screen opens instead.
                String groupId = uri.getQueryParameter("gid");
                if (!TextUtils.isEmpty(groupId)) {
                    intent = new Intent(context, CheckGroupOrStudioActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("studio_room_area_type", uri.getQueryParameter("position"));
                    // This copies every query parameter again under its own name, so gid and
                    // position also arrive as plain string extras.
                    putQueryParamsAsExtras(intent, uri);
                } else {
                    intent = new Intent(context, StudioDiscoveryActivity.class);
                }
            } else if (normalizedUrl.contains("https://www.portal.example/v1/group/page/square")) {
                intent = new Intent(context, StudioDiscoveryActivity.class);
            } else if (normalizedUrl.contains("https://www.portal.example/v1/group/page/subscribe?gid=")) {
                String groupId = uri.getQueryParameter("gid");
                intent = StudioRoomFetchStudioActivity.createIntent(context, groupId);
            } else if (normalizedUrl.contains("https://www.portal.example/v1/group/page/wap/freemsg?gid=")) {
                String groupId = uri.getQueryParameter("gid");
                intent = StudioRoomFetchStudioActivity.createIntent(context, groupId);
            } else if (normalizedUrl.contains("https://www.portal.example/v1/group/page/wapgroup")
                    || normalizedUrl.contains("https://www.portal.example/front/live")
                    || normalizedUrl.contains("https://www.portal.example/page/im")) {
                // Unlike the show-page branch, this one does not check gid, so a missing gid puts
                // a null groupId extra on the Intent.
                String groupId = uri.getQueryParameter("gid");
                intent = new Intent(context, CheckGroupOrStudioActivity.class);
                intent.putExtra("groupId", groupId);
                // 直播间对应部分的位置
                intent.putExtra("studio_room_area_type", uri.getQueryParameter("position"));
                putQueryParamsAsExtras(intent, uri);
            } else if (normalizedUrl.contains("https://www.portal.example/dp/showDpDetails.htm?briefId=")) {
                String briefId = uri.getQueryParameter("briefId");
                intent = new Intent(context, CommentaryDetailActivity.class);
                intent.putExtra("commentaryId", briefId);
            } else if (normalizedUrl.contains("https://www.portal.example?action=register")) {
                // CLEAR_TOP brings an existing main page to the front instead of stacking a new
                // one. The message type "6" tells that page which view to show.
                intent = new Intent(context, MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mainpage_message_type", String.valueOf(6));
            } else if (normalizedUrl.contains("https://www.portal.example/wapIndex.htm")
                    || normalizedUrl.contains("https://www.portal.example/operationIndex.htm")) {
                intent = new Intent(context, MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (normalizedUrl.contains("https://www.portal.example/campIntroduction_content.htm?articleId=")) {
                intent = new Intent(context, CheckToTutorialDetailActivity.class);
                intent.putExtra("tutorial_id", uri.getQueryParameter("articleId"));
            } else if (normalizedUrl.contains("https://www.portal.example/campIntroduction_introduction.htm?campId=")) {
                intent = new Intent(context, TutorialCampIntroductionActivity.class);
                intent.putExtra("camp_id", uri.getQueryParameter("campId"));
            } else if (normalizedUrl.contains("https://www.portal.example/campIntroduction_index.htm?campId=")) {
                intent = new Intent(context, TutorialListActivity.class);
                intent.putExtra("camp_id", uri.getQueryParameter("campId"));
            } else if (normalizedUrl.contains("https://www.portal.example/WriterAction_rankingInit.htm")) {
                intent = new Intent(context, MasterAndStockActivity.class);
            } else if (normalizedUrl.contains("https://www.portal.example/investment.htm?onColumns=TZGD_HUSHEN&fieldColumn=TZGD_ONCLUMN_JIEPAN&location=home_jp")) {
                intent = new Intent(context, InvestmentActivity.class);
                intent.putExtra("investment_first_id", String.valueOf(0));
                intent.putExtra("investment_second_title", "\u89e3\u76d8");
            } else if (normalizedUrl.contains("https://www.portal.example/investment.htm")) {
                intent = new Intent(context, InvestmentActivity.class);
            } else if (normalizedUrl.contains("https://www.portal.example/messageAction_goToWeekNews.htm")) {
                intent = new Intent(context, SevenTwentyFourNewsActivity.class);
            } else if (normalizedUrl.contains("https://www.portal.example/indexReDesignAction_goToStockanalysis.htm?t=1&location=home_gg_charge")) {
                intent = new Intent(context, StocksViewOfMineActivity.class);
                intent.putExtra("stock_of_mine", "0");
            } else if (normalizedUrl.contains("https://www.portal.example/indexReDesignAction_goToStockanalysis.htm?t=2&location=home_gg_charge")) {
                intent = new Intent(context, StocksViewOfMineActivity.class);
                intent.putExtra("stock_of_mine", "1");
            } else if (normalizedUrl.contains("https://www.portal.example/search.htm?searchName=")) {
                String stockName = uri.getQueryParameter("searchName");
                // The search page is reached through an ARouter route carrying the searchName
                // value as the keyword. createRouteIntent returns null if the route cannot be
                // completed.
                intent = createRouteIntent(context, ARouter.getInstance()
                .build("/search/Search")
                .withString("bundle_key_search_keyword", stockName));
            } else if (normalizedUrl.contains("https://www.portal.example/appQA/question_goToQuestionShowDetailHtml.htm?id=")
                    || normalizedUrl.contains("http://qa.example/question_goToQuestionShowDetailHtml.htm?id=")) {
                intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("bundle_key_question_id", uri.getQueryParameter("id"));
            } else if (normalizedUrl.contains("https://www.portal.example/cardCoupons?action=exchangeSuccess")
                    || normalizedUrl.contains("https://www.portal.example/cardCoupons.htm")) {
                intent = new Intent(context, CouponCardListActivity.class);
            } else if (normalizedUrl.contains("https://www.portal.example/invitation.htm")) {
                // A link with a uid and no token opens in the web view with the original trimmed
                // link, unless forceWeb is set. Every other invitation link, including the uid
                // link when forceWeb is true, opens the native invite screen.
                if (normalizedUrl.contains("https://www.portal.example/invitation.htm?uid=") && !normalizedUrl.contains("&token=") && !forceWeb) {
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", trimmedUrl);
                } else {
                    intent = new Intent(context, PromotionsInviteActivity.class);
                }
            } else if (normalizedUrl.startsWith("https://www.portal.example/tryRead_mobile.htm?authorId=")) {
                intent = new Intent(context, WebViewActivity.class);
                // This branch passes the normalized link, so a link given as http or without a
                // scheme opens as https.
                intent.putExtra("URL", normalizedUrl);
            } else if (normalizedUrl.contains("https://www.portal.example/appQA/question_goToAskQuestion.htm?authorId=")) {
                intent = new Intent(context, AskActivity.class);
                intent.putExtra("key_answer_id", uri.getQueryParameter("authorId"));
            } else if (normalizedUrl.contains("https://www.portal.example/appQA/question_recommendation.htm")) {
                intent = new Intent(context, QuestionListActivity.class);
            } else if (normalizedUrl.contains("https://www.portal.example/appQA/question_findAuthorToAskQuestion.htm")) {
                intent = new Intent(context, QuestionListActivity.class);
                intent.putExtra("QUESTION_LIST_TAB_TYPE", "1");
            } else if (normalizedUrl.contains("https://www.portal.example/stockPoolDetail.htm")) {
                intent = new Intent(context, StockPoolActivity.class);
                intent.putExtra(StockPoolActivity.EXTRA_STOCK_CODE, uri.getQueryParameter("stockCode"));
            } else if (normalizedUrl.contains("https://www.portal.example/events?action=click")) {
                // An action-only Intent with no component. It carries the event id and value, and
                // it is up to the caller to deliver it in a way that reaches a handler for that
                // action.
                intent = new Intent("event_intent");
                //点击事件
                intent.putExtra("eventId",uri.getQueryParameter("eventId"));
                intent.putExtra("eventValue",uri.getQueryParameter("eventValue"));
            } else if (normalizedUrl.startsWith("https://www.main.example/videoCourseDetail.htm?id=")) {
                intent = new Intent(context, CourseDetailActivity.class);
                intent.putExtra("PERIOD_ID", uri.getQueryParameter("id"));
                intent.putExtra("free_flag", uri.getQueryParameter("freeFlag"));
            } else if(normalizedUrl.startsWith("https://www.main.example/salonDetail.htm?id=")) {
                intent = new Intent(context, SalonDetailActivity.class);
                intent.putExtra("SALON_ID", uri.getQueryParameter("id"));
            } else if (normalizedUrl.startsWith("https://www.portal.example/toNewsDetail.htm")) {
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", uri.getQueryParameter("id"));
                intent.putExtra("stockId", uri.getQueryParameter("code"));
                intent.putExtra("newsType", 1);
            } else if (normalizedUrl.startsWith("https://www.portal.example/toAnnouncementDetail.htm")) {
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", uri.getQueryParameter("id"));
                intent.putExtra("stockId", uri.getQueryParameter("code"));
                intent.putExtra("newsType", 2);
            } else if (normalizedUrl.startsWith("https://www.portal.example/toResearchReportDetail.htm")) {
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", uri.getQueryParameter("id"));
                intent.putExtra("stockId", uri.getQueryParameter("code"));
                intent.putExtra("newsType", 3);
                intent.putExtra("newsTitle", uri.getQueryParameter("stockName"));
            } else if (normalizedUrl.startsWith("https://www.portal.example/eventRelatedNewsDetail.htm?id=")) {
                String id = uri.getQueryParameter("id");
                String flag = uri.getQueryParameter("flag");
                intent = createRouteIntent(context, ProductRecommendManager.getInstance().buildEventNewsDetail(id, flag));
            } else if (normalizedUrl.startsWith("https://www.portal.example/appAccount.htm")) {
                // These account branches return null right away when logged out, which also skips
                // the toComment step at the end.
                if(!LoginUtil.isLogin()) return null;//未登录
                intent = new Intent(context, PurchaseRecordActivity.class);
            } else if (normalizedUrl.startsWith("https://www.portal.example/appAccountPurchased.htm")) {
                if(!LoginUtil.isLogin()) return null;//未登录
                intent = new Intent(context, PurchaseRecordActivity.class);
            } else if (normalizedUrl.startsWith("https://www.portal.example/appAccountOrder.htm")) {
                if(!LoginUtil.isLogin()) return null;//未登录
                intent = new Intent(context, IncomeManagementActivity.class);
            } else if (normalizedUrl.startsWith("https://www.portal.example/appAccountArticleMonthlyService.htm")) {
                if(!LoginUtil.isLogin()) return null;//未登录
                intent = new Intent(context, PurchaseRecordActivity.class);
            } else if (normalizedUrl.startsWith("https://www.portal.example/appAccountPrivateMonthlyService.htm")) {
                if(!LoginUtil.isLogin()) return null;//未登录
                intent = new Intent(context, PurchaseRecordActivity.class);
            } else if(normalizedUrl.startsWith("https://www.portal.example/oneToOneChat.htm?uid=")) {
                if(!LoginUtil.isLogin()) return null;//未登录
                // ChatIntentHelper builds the one-to-one chat Intent from the uid query parameter;
                // like the account pages, it needs a logged-in user.
                intent = ChatIntentHelper.getChatIntent(context,uri.getQueryParameter("uid"));
            } else if (normalizedUrl.startsWith("https://www.portal.example/stockHeroesHomePage.htm")) {// 打开司令首页
                intent = new Intent(context, StockHeroHomePageActivity.class);
            } else if (normalizedUrl.startsWith("https://www.portal.example/stockHeroesStockDetail.htm?stockCode=")) {// 打开司令股票详情页
                intent = new Intent(context, StockHeroDetailActivity.class);
                intent.putExtra("stock_code", uri.getQueryParameter("stockCode"));
            } else if (normalizedUrl.startsWith("https://www.portal.example/stockHeroesDepartmentDetail.htm?departmentId=")) {// 打开营业部详情页
                intent = new Intent(context, SalesDepartmentDetailActivity.class);
                intent.putExtra("sales_department_id", uri.getQueryParameter("departmentId"));
            } else if (normalizedUrl.startsWith("https://www.portal.example/mainMonitor.htm")) {
                intent = new Intent(context, MainMonitorSecondActivity.class);
            } else if (normalizedUrl.startsWith("https://www.portal.example/fundMonitor.htm")) {// 资金榜
                intent = new Intent(context, MainMonitorSecondActivity.class);
                intent.putExtra("main_monitor_type", true);
            } else if (normalizedUrl.startsWith("https://www.portal.example/stockSort.htm?type=")) {
                String stockSortClass = uri.getQueryParameter("type");
                intent = new Intent(context, StockSortActivity.class);
                intent.putExtra("sortClass", stockSortClass);
            } else if (normalizedUrl.startsWith("https://www.portal.example/stockIndexMore.htm")) {//指数更多
                intent = new Intent(context, IndexMoreActivity.class);
            } else if (normalizedUrl.startsWith("https://www.portal.example/privateIntroduce.htm")) {
                intent = new Intent(context, PrivateStudioIntroduceActivity.class);
                intent.putExtra("groupId", uri.getQueryParameter("gid"));
                putQueryParamsAsExtras(intent, uri);
            } else if (normalizedUrl.startsWith("https://www.portal.example/stockMarketCenter.htm")) {
                intent = new Intent(context, MainPageActivity.class);
                intent.putExtra("mainpage_message_type", String.valueOf(10));
            } else if (normalizedUrl.startsWith("https://www.portal.example/articlePopuplar.htm")) {//人气排行
                intent = new Intent(context, MainPageActivity.class);
                intent.putExtra("mainpage_message_type", String.valueOf(11));
            } else if (normalizedUrl.startsWith("https://www.portal.example/topRecommended.htm")) {
                intent = new Intent(context, MainPageActivity.class);
                intent.putExtra("mainpage_message_type", String.valueOf(7));
                // The position query parameter goes along with message type 7 so the main page can
                // pick the entry to show.
                intent.putExtra("position", uri.getQueryParameter("position"));
            } else if (normalizedUrl.startsWith("https://www.portal.example/messageDetails.htm?messageId=")) {//快讯
                intent = createRouteIntent(context, ARouter.getInstance().build("/newsflash/NewsflashDetail")
                        .withString("newsflashId", uri.getQueryParameter("messageId")));
            } else if (normalizedUrl.startsWith("https://www.portal.example/researchDetails.htm")) {//研报
                String id = uri.getQueryParameter("id");
                String author_id = uri.getQueryParameter("authorId");
                // The id and authorId query parameters go into the research-detail route, which
                // createRouteIntent turns into an Intent or null.
                intent = createRouteIntent(context, ProductRecommendManager.getInstance().buildResearchDetail(id, author_id));
            } else if (normalizedUrl.startsWith("https://www.portal.example/stockSelect.htm")) {
                intent = createRouteIntent(context, ProductRecommendManager.getInstance().buildStockSelect());
            } else if (normalizedUrl.startsWith("https://www.portal.example/androidNavigation")) {
                intent = new Intent(context, NavigationActivity.class);
                // The navigation screen receives the normalized link in the same URL extra the web
                // view uses.
                intent.putExtra("URL", normalizedUrl);
            } else if (normalizedUrl.startsWith("https://www.portal.example/strategyTrades.htm")) {
                intent = createRouteIntent(context, ProductRecommendManager.getInstance().buildStrategyTrades());
            } else if (normalizedUrl.startsWith("https://www.portal.example/industrialRanking.htm")) {
                intent = createRouteIntent(context, ProductRecommendManager.getInstance().buildIndustrialRanking());
            } else if (normalizedUrl.startsWith("https://www.portal.example/secretary.htm")) {//小秘书
                intent = createRouteIntent(context, ProductRecommendManager.getInstance().buildSecretary());
            } else if (normalizedUrl.startsWith("https://www.portal.example/priceRiseNews.htm?appFlag=up")) {
                intent = createRouteIntent(context, ProductRecommendManager.getInstance().buildPriceRise());
            } else if (normalizedUrl.startsWith("https://www.portal.example/subjectInfo.htm")) {//话题跳转
                String topicId = uri.getQueryParameter("subjectUid");
                // The topic id is taken from the subjectUid query parameter and passed to the
                // Flutter topic screen.
                intent = FlutterRouter.buildTopicDetailIntent(context, topicId);
            } else if (normalizedUrl.contains("https://www.portal.example/front/master")) {//根据 type 打开对应的tab
                // The bare link with nothing after it maps to "all"; any other link uses its type
                // parameter. For example, type=fans gives tabIndex 1, and type=xyz gives -1.
                String userType = uri.toString().trim().equals("https://www.portal.example/front/master") ? "all" : uri.getQueryParameter("type");
                intent = new Intent(context, MasterAndStockActivity.class);
                int tabIndex = -1;
                if (userType != null) {
                    switch (userType) { // 根据 type 确定给哪个tab传什么值
                        case "popularity":
                            tabIndex = 4;break;
                        case "novice":
                            tabIndex = 3;break;
                        case "fans":
                            tabIndex = 1;break;
                        case "week":
                            tabIndex = 5;break;
                        case "award":
                            tabIndex = 0;break;
                        case "month":
                            tabIndex = 2;break;
                        default: break;
                    }
                }
                // The index only gates the extra; the screen receives the type string, never the
                // number. For "all" or an unknown type the index stays -1 and no extra is added,
                // so the screen opens on its default tab.
                if(tabIndex == 0 || tabIndex == 1 || tabIndex == 2 || tabIndex == 3 || tabIndex == 4 || tabIndex == 5){
                    intent.putExtra("type",userType);//传到tab上
                }

            }  else if (normalizedUrl.startsWith("https://www.portal.example/freeQuestionCard")) {
                intent = new Intent(context, FreeQuestionCardActivity.class);
            } else {
                // Only links that match no branch reach here. They get a web view, or null when
                // forceWeb is true.
                intent = createWebViewIntent(context, forceWeb, trimmedUrl);
            }
            // A toComment=1 query flag is added to any non-null result, web-view fallbacks
            // included, so the target page can jump to comments.
            if (intent != null && "1".equals(uri.getQueryParameter("toComment"))) {
                intent.putExtra("to_comment", true);
            }
        }
        return intent;
    }

    /**
     * Holds the forceWeb rule in one place: false gives a WebViewActivity Intent for the link, and
     * true gives null so the caller can handle the link itself.
     */
    private static Intent createWebViewIntent(Context context, boolean forceWeb, String url) {
        Intent intent;
        if (!forceWeb) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", url);
        } else {
            intent = null;
        }
        return intent;
    }

    /**
     * The names come from a set, so each name is copied once using its first value. A later put
     * replaces any earlier extra with the same key.
     */
    private static void putQueryParamsAsExtras(Intent intent, Uri uri) {
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        for (String name : queryParameterNames) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
    }

    public static String normalizeUrl(String url) {
        String checkedUrl = url;
        if (url.startsWith("http:")) {
            checkedUrl = url.replaceFirst("http:", "https:");
        } else if (!url.startsWith("https:")) {
            checkedUrl = "https://" + url;
        }
        if (checkedUrl.contains("http://legacy.example/")) {
            checkedUrl = checkedUrl.replace("http://legacy.example/", "https://www.portal.example/");
        }
        return checkedUrl;
    }

    /**
     * Resolution with forceWeb false, so unknown links open in the web view instead of returning
     * null.
     */
    public static Intent getUrlIntent(Context context, String url) {
        return resolveUrlIntent(context, url, false);
    }

    /**
     * 把 ARouter 的路由转换成 Intent，失败时返回 null
     */
    public static Intent createRouteIntent(Context context, Postcard postcard) {
        try {
            // completion looks up the route and fills in the postcard's destination and route
            // data. If no route matches it throws, and the catch below turns that into a null
            // result.
            LogisticsCenter.completion(postcard);
            Intent intent = new Intent(context, postcard.getDestination());
            // Values added with withString on the postcard arrive here as extras.
            intent.putExtras(postcard.getExtras());
            // A route built from a link carries its parameters in the link's query; the route table
            // declares none, so each one is handed on as a string extra.
            if (postcard.getUri() != null) {
                for (String key : postcard.getUri().getQueryParameterNames()) {
                    // Extras already set on the postcard win over query parameters with the same
                    // name. If both set "id", the postcard's value is kept.
                    if (!intent.hasExtra(key)) {
                        intent.putExtra(key, postcard.getUri().getQueryParameter(key));
                    }
                }
            }
            // Set flags.
            int flags = postcard.getFlags();
            // A flag value of -1 means the postcard set no flags.
            if (-1 != flags) {
                intent.setFlags(flags);
            } else if (!(context instanceof Activity)) {    // Non activity, need less one flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            // Do nothing.
        }
        return null;
    }

    @Deprecated
    public static void addHtmlContentViews(Context context, LinearLayout detailView, String content, ArrayList<String> imageUrls) {
        // Delegates all HTML rendering to HtmlContentBuilder, which fills the container and is
        // handed the same image list used for tap-to-zoom.
        new HtmlContentBuilder(context).setContent(content).setContainer(detailView).setImageUrls(imageUrls).build();
    }

    /**
     * 取第一个图片或 iframe 标签之后的内容
     */
    public static String getTextAfterFirstMedia(String html) {
        // Group 4 is whatever follows the first matching tag, up to the end of that line, since
        // the dot does not cross line breaks. For "a<img src='x'/>b", the result is "b". Tag names
        // match only as written (img, IMG, iframe), and no match returns an empty string.
        Matcher matcher = Pattern.compile("<(img|IMG|iframe)(.*?)(/>|></img>|>|></iframe>)(.*)").matcher(html);
        // For an iframe, the lazy match stops at its first ">", so a following closing iframe tag
        // stays at the start of the returned text.
        return matcher.find() ? matcher.group(4) : "";
    }

    /**
     * 取第一个带 src 的图片或 iframe 标签的地址
     */
    public static String getFirstImageSrc(String html) {
        Matcher matcher = Pattern.compile("<(img|IMG|iframe)(.*?)(/>|></img>|>|></iframe>)").matcher(html);
        // Tags without a quoted src attribute are skipped, and the first tag that has one wins.
        // For "<img alt='a'><img src='b'>", the result is "b"; if no tag has a src, the result is
        // empty.
        while (matcher.find()) {
            // The attribute may use either quote mark, and the opening and closing marks are
            // matched independently. The value runs to the first quote of either kind.
            Matcher srcMatcher = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')").matcher(matcher.group(2));
            if (srcMatcher.find()) {
                return srcMatcher.group(3);
            }
        }
        return "";
    }

    /**
     * 取最后一个带 src 的图片或 iframe 标签的地址
     */
    public static String getLastMediaSrc(String html) {
        Matcher matcher = Pattern.compile("<(img|IMG|iframe)(.*?)(/>|></img>|>|></iframe>)").matcher(html);
        // Every tag is scanned and src is overwritten on each hit, so the last tag with a src
        // wins. For "<img src='a'><img src='b'><img alt='c'>", the result is "b", because a tag
        // without src keeps the previous value.
        boolean find = matcher.find();
        String src = "";
        if (find) {
            for (; find; find = matcher.find()) {
                String attributes = matcher.group(2);
                Matcher srcMatcher = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')").matcher(attributes);
                if (srcMatcher.find()) {
                    src = srcMatcher.group(3);
                }
            }
        }
        // An empty string is returned when no tag or no src is found.
        return src;
    }

}
