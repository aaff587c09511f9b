/*
 * Shows a drop-down popup listing a stock's change messages in a RecyclerView, sliding the list
 * down on show and up on hide over a shadow background. create must run first: it inflates the
 * content, and the overridden setContentView then wires the views, builds the adapter and attaches
 * the caller's click listener to the shadow and the monitor-settings text. setItems fills the
 * adapter, and a tap on a row opens a stock, stock-hero or news detail screen chosen by the row's
 * type string. Hiding goes through playHideAnimation, which dismisses the window only after the
 * slide-up ends.
 */
package com.jalrevo.moerfinance.preferencestock.header;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.thinkive.framework.util.ScreenUtil;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.preferencestock.StockGroupInfo;
import com.jalrevo.moerfinance.framework.view.DrawableSpan;
import com.jalrevo.moerfinance.news.NewsDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.StockHeroDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class StockChangePopWindow extends PopupWindow {
    private static final String TAG = "StockChangePopWindow";
    private Context context;
    private RelativeLayout rootView;
    private RecyclerView recyclerView;
    private View background;
    private TextView monitorText;
    /**
     * Length in milliseconds of both the slide-down and the slide-up.
     */
    private final long animDuration = 500;
    private Adapter adapter;
    private View.OnClickListener clickListener;
    /**
     * True until the first showAsDropDown; only then is the panel measured and moved above its
     * resting place before it slides in.
     */
    private boolean firstShow = true;

    public StockChangePopWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The listener is stored before setContentView runs, because setContentView attaches it to the
     * shadow and the monitor text; in the other order those views would get a null listener. The
     * background is transparent, and animation style 0 turns off the window's own animation so
     * only the view animations below are seen.
     */
    public StockChangePopWindow create(View.OnClickListener clickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.stock_detail_stock_change_popwindow, null);
        this.clickListener = clickListener;
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(0);
        return this;
    }

    /**
     * Each call builds a new adapter, so items given before a later call are no longer shown.
     */
    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        rootView = (RelativeLayout) contentView.findViewById(R.id.stock_change_root_view);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        background = contentView.findViewById(R.id.bg);
        monitorText = (TextView) contentView.findViewById(R.id.stock_change_monitor);
        adapter = new Adapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        background.setOnClickListener(clickListener);
        monitorText.setOnClickListener(clickListener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The animation starts before firstShow is cleared, so the first call still takes the
        // measuring branch.
        playShowAnimation();
        if (this.firstShow) {
            this.firstShow = false;
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Before the first show the panel has not been laid out and its height is 0, so it is measured
     * with unspecified specs and moved up by its measured height; a 300 px panel, for example,
     * starts at translationY -300 and animates to 0. Later shows start from the offset left by
     * playHideAnimation.
     */
    public void playShowAnimation() {
        if (firstShow) {
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            rootView.measure(width, height);
            rootView.setTranslationY(-rootView.getMeasuredHeight());
        }

        rootView.animate().translationY(0)
                .setDuration(animDuration)
                .start();
        background.startAnimation(AnimationUtils.loadAnimation(context, R.anim.stock_change_shadow_in));
    }

    /**
     * Slides the panel up by its laid-out height while the shadow fades out, and dismisses the
     * window when the slide ends.
     */
    public void playHideAnimation() {
        rootView.animate()
                .translationY(-rootView.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is removed because the view's animator is shared, and
                        // leaving it set would dismiss the window again at the end of the next
                        // show animation.
                        rootView.animate().setListener(null);
                        dismiss();
                    }
                })
                .setDuration(animDuration).start();
        background.startAnimation(AnimationUtils.loadAnimation(context, R.anim.stock_change_shadow_out));
    }

    /**
     * Must be called after create, since the adapter is built in setContentView.
     */
    public void setItems(List<StockGroupInfo.Item> items) {
        adapter.setItems(items);
    }

    public class Adapter extends RecyclerView.Adapter {

        private Context context;
        private List<StockGroupInfo.Item> items = new ArrayList<>();
        /**
         * One listener shared by all rows; it reads the row position from the tag that bind puts
         * on the row container.
         */
        private View.OnClickListener clickListener = v -> onItemClick(v);

        public Adapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Type "1" or "3" opens the stock detail screen with name and code, "2" opens the
         * stock-hero screen with the code, and "4" and "5" open the news screen with news type 1
         * and 3; any other type starts nothing.
         */
        private void onItemClick(View v) {
            switch (v.getId()) {
                case R.id.stock_change_container:

                    StockGroupInfo.Item item = getItemAt((int) v.getTag());
                    Intent intent = null;
                    if ("1".equals(item.getType()) || "3".equals(item.getType())) {
                        intent = new Intent(context, StockDetailActivity.class);
                        intent.putExtra("stock_name", item.getName());
                        intent.putExtra("stock_code", item.getStockCode());
                    } else if ("2".equals(item.getType())) {
                        intent = new Intent(context, StockHeroDetailActivity.class);
                        intent.putExtra("stock_code", item.getStockCode());
                    } else if ("4".equals(item.getType())) {
                        intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("newsId", item.getNewsId());
                        intent.putExtra("stockId", item.getStockCode());
                        intent.putExtra("newsType", 1);
                        intent.putExtra("newsTitle", item.getName());
                    } else if ("5".equals(item.getType())) {
                        intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("newsId", item.getNewsId());
                        intent.putExtra("stockId", item.getStockCode());
                        intent.putExtra("newsType", 3);
                        intent.putExtra("newsTitle", item.getName());
                    }
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                    break;

            }
        }

        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.stock_change_item,
                    parent, false), clickListener);
        }

        public void bindHolder(ViewHolder holder, int position) {
            holder.bind(getItemAt(position), position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        StockGroupInfo.Item getItemAt(int position) {
            return items.get(position);
        }

        /**
         * A null or empty list is ignored and the previous items stay shown; otherwise the
         * caller's list object itself is kept, not copied.
         */
        public void setItems(List<StockGroupInfo.Item> items) {
            if (items == null || items.size() == 0) {
                return;
            }
            this.items = items;
            notifyDataSetChanged();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout nameContainer;
        TextView timeView;
        TextView dateView;
        RelativeLayout container;
        LinearLayout newsContainer;
        TextView contentView;
        TextView nameView;
        TextView typeView;
        View topLine;
        View itemRoot;

        public ViewHolder(View root, View.OnClickListener listener) {
            super(root);
            timeView = (TextView) root.findViewById(com.jalrevo.lib.R.id.time);
            dateView = (TextView) root.findViewById(R.id.date);
            topLine = root.findViewById(R.id.top_line);
            nameContainer = (RelativeLayout) root.findViewById(com.jalrevo.lib.R.id.content);
            container = (RelativeLayout) root.findViewById(R.id.stock_change_container);
            newsContainer = (LinearLayout) root.findViewById(R.id.news_content_container);
            contentView = (TextView) root.findViewById(R.id.stock_change_content);
            nameView = (TextView) root.findViewById(com.jalrevo.lib.R.id.stock_name);
            typeView = (TextView) root.findViewById(R.id.type);
            itemRoot = root;
            container.setOnClickListener(listener);
        }

        /**
         * The first row gets 12 dp of top padding and a hidden top line, and every other row gets
         * no padding and a visible line. Both are set on each bind because holders are recycled
         * between positions.
         */
        public void bind(StockGroupInfo.Item item, int position) {
            if (position == 0) {
                itemRoot.setPadding(0, (int) ScreenUtil.dpToPx(context, 12), 0, 0);
                topLine.setVisibility(View.INVISIBLE);
            } else {
                itemRoot.setPadding(0, 0, 0, 0);
                topLine.setVisibility(View.VISIBLE);
            }

            setDateTime(item.getDate(), item.getTime());
            nameView.setText(item.getName());
            typeView.setText(item.getTypeText());
            // A non-empty type colour goes through Color.parseColor, so it must be a form that
            // method accepts, such as "#FF3300", or it throws IllegalArgumentException.
            if (TextUtils.isEmpty(item.getTypeColor())) {
                typeView.setTextColor(context.getResources().getColor(com.jalrevo.lib.R.color.color_202D33));
            } else {
                typeView.setTextColor(Color.parseColor(item.getTypeColor()));
            }

            // Stock rows (type "1" or "3") show their content as is; other rows get a shortened
            // content followed by a coloured link text and an icon.
            if (isStockType(item.getType())) {
                contentView.setText(item.getContent());
            } else {
                // 原本内容长度
                String content;
                // Content that fits within one text width is cut to 70 percent of that width, and
                // longer content is cut to 1.7 widths. On a 1080 px screen at density 3 the width
                // is 1080 - 297 = 783 px, so the limits are about 548 px and 1331 px.
                if (isTextFit(item.getContent())) {
                    content = TextUtils.ellipsize(item.getContent(), contentView.getPaint(), getTextWidth(0.7f), TextUtils.TruncateAt.END).toString();
                } else {
                    content = TextUtils.ellipsize(item.getContent(), contentView.getPaint(), getTextWidth(1.7f), TextUtils.TruncateAt.END).toString();
                }
                // The appended suffix is eight characters: three spaces, the two-character link
                // word, a space and two placeholder characters. For 10 characters of content the
                // total is 18, the colour span covers 10 to 16 and the drawable span replaces
                // characters 16 to 18.
                SpannableString sbString = new SpannableString(content + "   详细 **");
                ForegroundColorSpan color = new ForegroundColorSpan(context.getResources().getColor(com.jalrevo.lib.R.color.color_2576A5));
                sbString.setSpan(color, content.length(), sbString.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sbString.setSpan(new DrawableSpan(context, R.drawable.stock_change_detail),
                        sbString.length() - 2, sbString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.setText(sbString);
            }
            // The adapter's click listener reads this position back to find the clicked item.
            container.setTag(position);

        }

        /**
         * True when the text fits in one full text width without ellipsizing, judged by comparing
         * the ellipsized result with the original.
         */
        private boolean isTextFit(String name) {
            String content = TextUtils.ellipsize(name, contentView.getPaint(), getTextWidth(1.0f), TextUtils.TruncateAt.END).toString();
            if (content.equals(name)) {
                return true;
            }
            return false;
        }

        private boolean isStockType(String type) {
            if ("1".equals(type) || "3".equals(type)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Without a date, the time goes into the date view and the separate time view is hidden.
         */
        private void setDateTime(String date, String time) {
            if (TextUtils.isEmpty(date)) {
                dateView.setText(time);
                timeView.setVisibility(View.GONE);
            } else {
                dateView.setText(date);
                timeView.setText(time);
                timeView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Screen width minus 99 dp, scaled by the given factor.
         */
        float getTextWidth(float width) {
            return (DimenUtils.screenWidth - ScreenUtil.dpToPx(context, 99)) * width;
        }
    }
}
