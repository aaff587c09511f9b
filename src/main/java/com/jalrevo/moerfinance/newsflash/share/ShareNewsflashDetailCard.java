/*
 * Share card for a whole newsflash. fillCard shows the date and title, renders the description as
 * HTML into the content container when the content API is available, and adds a QR code. The share
 * text combines the title string, the message title and the detail link, the content id is the
 * message id, and the channel code is "18". None of its methods read the comment.
 */
package com.jalrevo.moerfinance.newsflash.share;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IContentApi;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.newsflash.R;

import java.util.regex.Pattern;

public class ShareNewsflashDetailCard extends AbstractShareCard {

    private static final String TAG = "ShareNewsflashDetailCard";
    private TextView timeView;
    private TextView titleView;
    private LinearLayout contentContainer;
    private ImageView qrCodeView;

    public ShareNewsflashDetailCard(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.newsflash_share_detail_card;
    }

    @Override
    public void onInit() {
        super.onInit();
        timeView = getRootView().findViewById(R.id.time);
        titleView = getRootView().findViewById(R.id.title);
        contentContainer = getRootView().findViewById(R.id.news_content_container);
        qrCodeView = getRootView().findViewById(R.id.qr_code);
    }

    @Override
    public void fillCard(Newsflash newsflash, Newsflash.NewsflashComment comment) {
        timeView.setText(newsflash.getDateWeekTime());
        titleView.setText(newsflash.getMessageTitle());

        IContentApi api = ApiManager.getInstance().getApi(IContentApi.class);
        // Without the content API the container stays empty and only the time, title and QR code
        // appear. Pattern.quote makes the bracketed title match literally, and replaceFirst
        // removes its first occurrence anywhere in the text; for example, "【A】body" becomes
        // "body".
        if (api.isAvailable()) {
            // 去掉正文开头的【标题】
            String content = newsflash.getMessageDescription()
                    .replaceFirst(Pattern.quote("【" + newsflash.getMessageTitle() + "】"), "");
            // The HTML is laid out at a fixed width of 322 dp converted to pixels, so the body
            // wraps the same way on every screen.
            api.getHtmlContentBuilder(getContext())
                    .setFontSize(15)
                    .setMarginDimen(R.dimen.gap_5)
                    .setLineSpacing(10)
                    .setWidth(DimenUtils.dpToPx(322.0F))
                    .setTextColor(R.color.color_202D33)
                    .setSelectable(true)
                    .setContainer(contentContainer)
                    .setContent(content)
                    .build();
        }

        // Uses the same QR helper as the comment card, so both cards link to the same detail page.
        qrCodeView.setImageBitmap(createQrBitmap(newsflash));
    }

    @Override
    protected String getShareText(Newsflash newsflash, Newsflash.NewsflashComment comment) {
        return getContext().getString(R.string.newsflash_share_umeng_title) + newsflash.getMessageTitle()
                + " https://www.share-portal.example/messageDetails.htm?messageId=" + newsflash.getMessageId();
    }

    @Override
    protected String getShareId(Newsflash newsflash, Newsflash.NewsflashComment comment) {
        // The message id is also the content id reported to the share dialog.
        return newsflash.getMessageId();
    }

    @Override
    protected String getShareChannel() {
        return "18";
    }
}
