/*
 * Share card for a single comment. fillCard shows the newsflash title and time, the commenter's
 * name, VIP icon, comment time and content, and a QR code. shareImage points at the portrait view,
 * so the base class loads the commenter's portrait into it. The share text shortens the comment,
 * the content id is the comment id, and the channel code is "19".
 */
package com.jalrevo.moerfinance.newsflash.share;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;
import com.jalrevo.newsflash.R;

public class ShareCommentCard extends AbstractShareCard {

    private TextView titleView;
    private TextView timeView;
    private ImageView userTypeView;
    private TextView nameView;
    private TextView commentTimeView;
    private TextView commentContentView;
    private ImageView qrCodeView;
    private static final String TAG = "ShareCommentCard";
    /**
     * Longest comment prefix kept in the share text before "..." is added.
     */
    public static final int MAX_CONTENT_LENGTH = 20;

    public ShareCommentCard(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.newsflash_share_comment_card;
    }

    @Override
    public void onInit() {
        super.onInit();
        titleView = getRootView().findViewById(R.id.title);
        timeView = getRootView().findViewById(R.id.time);
        // Assigning the base class's shareImage is what lets the commenter's portrait load into
        // this card.
        shareImage = getRootView().findViewById(R.id.portrait);
        userTypeView = getRootView().findViewById(R.id.user_type);
        nameView = getRootView().findViewById(R.id.name);
        commentTimeView = getRootView().findViewById(R.id.comment_time);
        commentContentView = getRootView().findViewById(R.id.comment_content);
        qrCodeView = getRootView().findViewById(R.id.qr_code);
    }

    @Override
    public void fillCard(Newsflash newsflash, Newsflash.NewsflashComment comment) {
        timeView.setText(newsflash.getDateWeekTime());
        titleView.setText(newsflash.getMessageTitle());
        nameView.setText(comment.getUserName());
        // The comment's date-week time is formatted into the commented_head string.
        commentTimeView.setText(getContext().getString(R.string.newsflash_commented_head,comment.getDateWeekTime()));
        LoginUtil.setVipIcon(comment.getUserLevel(),userTypeView);
        commentContentView.setText(comment.getCommentContent());

        // The QR code encodes the newsflash's detail link, not a link to the comment.
        qrCodeView.setImageBitmap(createQrBitmap(newsflash));
    }


    @Override
    protected String getShareText(Newsflash newsflash, Newsflash.NewsflashComment comment) {
        //客户端最多显示20字，超出部分省略
        String content = comment.getCommentContent().length() > MAX_CONTENT_LENGTH
                ? comment.getCommentContent().substring(0, MAX_CONTENT_LENGTH) + "..."
                : comment.getCommentContent();
        // A 25-character comment keeps its first 20 characters and gains "..."; one of exactly 20
        // characters is used unchanged. The text is the title string, the user name, a colon, the
        // content, and then the detail link.
        return getContext().getString(R.string.newsflash_share_comment_umeng_title) + comment.getUserName()+":" + content
                + " https://www.share-portal.example/messageDetails.htm?messageId=" + newsflash.getMessageId();
    }

    @Override
    protected String getShareId(Newsflash newsflash, Newsflash.NewsflashComment comment) {
        // The comment id, not the message id, identifies what was shared.
        return comment.getCommentId();
    }

    @Override
    protected String getShareChannel() {
        return "19";
    }
}
