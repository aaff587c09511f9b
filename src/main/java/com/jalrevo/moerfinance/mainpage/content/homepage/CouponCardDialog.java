/*
 * Presents coupon-card groups one group at a time in a centred dialog. The constructor builds the
 * view and shows group 0. Each press of the close button advances a shared counter to the next
 * group, and the dialog dismisses once no groups remain. Tapping a card opens its detail screen
 * with the card's id, author id and the card itself as extras, and the detail button opens the
 * full coupon list. The list height is recomputed for each group so that at most three rows are
 * visible at once.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.account.couponcard.CouponCardAdapter;
import com.jalrevo.moerfinance.account.couponcard.CouponCardDetailUserActivity;
import com.jalrevo.moerfinance.account.couponcard.CouponCardListActivity;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.home.CouponCardGroup;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 首页券种发放弹窗
 */
public class CouponCardDialog extends BaseDialog{
    /**
     * Cap on rows shown without scrolling: with item height h, a group of five cards gets a list
     * height of 3h and a group of two gets 2h.
     */
    private static final int MAX_VISIBLE_ITEMS = 3;
    private final int itemHeight;
    private List<CouponCardGroup> couponCards;
    private TextView titleView;
    private ListView listView;
    private CouponCardAdapter adapter;
    /**
     * Index of the next group to show. getAndIncrement yields 0 in the constructor, then 1, 2 and
     * so on for each close press, so groups are walked in list order and never revisited.
     */
    private AtomicInteger refreshCounter = new AtomicInteger();

    public CouponCardDialog(Context context, List<CouponCardGroup> couponCards, DialogInterface.OnDismissListener dismissListener) {
        super(context, false);
        getWindow().setWindowAnimations(R.style.popup_animation);
        getWindow().setGravity(Gravity.CENTER);
        setBackgroundResource(com.jalrevo.lib.R.color.TRANSPARENT);
        setOnDismissListener(dismissListener);
        this.couponCards = couponCards;
        View view = View.inflate(context, com.caibuluo.app.R.layout.home_page_coupon_card_dialog, null);
        titleView = view.findViewById(com.caibuluo.app.R.id.topic_title);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Close does not dismiss directly: it moves on to the next group, and only the
                    // call made after the last group dismisses.
                    case com.caibuluo.app.R.id.close:
                        refresh();
                        break;
                    case com.caibuluo.app.R.id.show_detail:
                        getContext().startActivity(new Intent(getContext(), CouponCardListActivity.class));
                }
            }
        };
        view.findViewById(com.caibuluo.app.R.id.close).setOnClickListener(clickListener);
        view.findViewById(com.caibuluo.app.R.id.show_detail).setOnClickListener(clickListener);
        listView = view.findViewById(com.jalrevo.lib.R.id.list_view);
        adapter = new CouponCardAdapter(getContext());
        listView.setDividerHeight(0);
        // Must be read before showGroup below, which uses it to size the list.
        itemHeight = context.getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.portrait_size_90);
        // Shows group 0; when couponCards is empty this dismisses instead, before the dialog was
        // ever shown.
        showGroup(refreshCounter.getAndIncrement());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), CouponCardDetailUserActivity.class);
                // All three extras come from the card at the clicked position in the adapter's
                // current group.
                intent.putExtra("CouponCardId",adapter.getCard(position).getId());
                intent.putExtra("CouponCardCreateUserId",adapter.getCard(position).getAuthorId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("CouponCard", adapter.getCard(position));
                intent.putExtras(bundle);
                getContext().startActivity(intent);

            }
        });
        setContentView(view);
    }

    private void showGroup(int index) {
        // An index past the end means every group has been shown or the list is empty.
        if (index < couponCards.size()) {
            CouponCardGroup couponCardGroup = couponCards.get(index);
            ArrayList<CouponCardBean> cards = couponCardGroup.getCards();
            // A null card list counts as zero rows and gives height 0.
            listView.getLayoutParams().height = Math.min(itemHeight * (cards == null ? 0 : cards.size()), itemHeight * MAX_VISIBLE_ITEMS);
            adapter.setCards(cards);
            titleView.setText(couponCardGroup.getTitle());

            // Only the first group calls show(); later groups reuse the dialog already on screen.
            if (index == 0) {
                show();
            }
        } else {
            dismiss();
        }
    }

    private void refresh() {
        showGroup(refreshCounter.getAndIncrement());
    }
}
