/*
 * Emoji picker that splits the given emotions into pages of 20, each shown in a seven-column grid
 * that ends with a delete cell. The pages sit in a ViewPager, and a step dot slides under them in
 * step with the scroll. Grid taps reach EmotionClickListener: the delete cell calls
 * onDeleteClicked and any other cell calls onEmotionClicked. The emotion list is stored by the
 * constructor and turned into pages in onInit.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.studio.emoji.EmotionItem;

import java.util.ArrayList;
import java.util.List;

public class StudioShareView extends BaseViewGroup {

    private static final String TAG = "EmotionArea";

    private final List<EmotionItem> emotions;
    /**
     * May stay null, in which case taps do nothing; it is read at tap time, so it can be set after
     * onInit.
     */
    private EmotionClickListener emotionClickListener;
    private ImageView stepDot;

    /**
     * onDeleteClicked is the delete cell's callback; onEmotionClicked receives the tapped emoji
     * item.
     */
    public interface EmotionClickListener {
        void onEmotionClicked(EmotionItem item);
        void onDeleteClicked();
    }

    public StudioShareView(Context context, List<EmotionItem> emotions) {
        super(context);
        this.emotions = emotions;
    }

    @Override
    public void onInit() {
        stepDot = (ImageView) getRootView().findViewById(R.id.step_dot);
        ViewPager emotionViewPager = (ViewPager) getRootView().findViewById(R.id.emotion_view_pager);
        List<View> pages = new ArrayList<>();
        pages.addAll(createEmotionPages(emotions));
        emotionViewPager.setAdapter(new EmotionPagerAdapter(pages));
        // The gap between dots is read from the second dot's left margin in the layout.
        int dotSpacing = ((RelativeLayout.LayoutParams) getRootView().findViewById(R.id.step2_dot).getLayoutParams()).leftMargin;
        final RelativeLayout.LayoutParams dotLayoutParams = (RelativeLayout.LayoutParams) stepDot.getLayoutParams();
        emotionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the dot in proportion to the scroll; with a spacing of 30 px, position 1
                // and offset 0.5 give a margin of 45 px.
                dotLayoutParams.leftMargin = (int) ((position + positionOffset) * dotSpacing);
                stepDot.setLayoutParams(dotLayoutParams);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setOnEmotionClickListener(EmotionClickListener emotionClickListener) {
        this.emotionClickListener = emotionClickListener;
    }

    /**
     * Grid adapter that recycles row views and draws each cell from its EmotionItem.
     */
    private class EmotionAdapter extends ArrayAdapter<EmotionItem> {

        public EmotionAdapter(Context context, int textViewResourceId, List<EmotionItem> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.row_emotion, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.emotion_icon);
            EmotionItem emotionItem = getItem(position);
            // Comparing from the constant side avoids a null name; the delete cell gets a fixed
            // drawable instead of a bitmap.
            if ("em_delete_delete_expression".equals(emotionItem.getName())) {
                icon.setImageResource(R.drawable.clear_for_search);
            } else if (emotionItem.getBitmap() != null) {
                icon.setImageBitmap(emotionItem.getBitmap());
            }
            return convertView;
        }
    }

    /**
     * 表情页的adapter
     */
    private class EmotionPagerAdapter extends PagerAdapter {

        /**
         * Pages are built once and kept, so the same view objects are added and removed as the
         * pager scrolls.
         */
        private final List<View> pages;
        private final ViewPager.LayoutParams layoutParams;

        public EmotionPagerAdapter(List<View> pages) {
            this.pages = pages;
            layoutParams = new ViewPager.LayoutParams();
            layoutParams.height = ViewPager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewPager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The page view itself is returned as the key, which is why isViewFromObject checks
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position), layoutParams);
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in pages, so instantiateItem can add it again later.
            container.removeView(pages.get(position));
        }
    }

    public List<View> createEmotionPages(List<EmotionItem> dataList) {
        // Twenty emojis per page; with the delete cell that makes 21 cells, three full rows of
        // seven.
        final int itemNum = 20;

        int pageNum = 0;
        int size = dataList.size();
        // Rounds up: 45 emojis give 3 pages, while 40 give exactly 2; an empty list gives no
        // pages.
        if (size % itemNum == 0) {
            pageNum = size / itemNum;
        } else {
            pageNum = size / itemNum + 1;
        }

        List<View> views = new ArrayList<View>();
        for (int i = 0; i < pageNum; i++) {

            View view = View.inflate(getContext(), R.layout.emotion_gridview, null);
            GridView gv = (GridView) view.findViewById(com.jalrevo.pay.R.id.gridview);
            gv.setNumColumns(7);
            List<EmotionItem> list = new ArrayList<EmotionItem>();
            // Every page but the last takes a full slice of 20; the last takes the remainder, so
            // 45 emojis split into 20, 20 and 5.
            if (i != pageNum - 1) {
                list.addAll(dataList.subList(i * itemNum, (i + 1) * itemNum));
            } else {
                list.addAll(dataList.subList(i * itemNum, size));
            }

            // A name-only item acts as the delete marker; both the adapter and the tap handler
            // recognise it by this name.
            EmotionItem emotionItem = new EmotionItem();
            emotionItem.setName("em_delete_delete_expression");
            list.add(emotionItem);
            final EmotionAdapter adapter = new EmotionAdapter(getContext(), 1, list);
            gv.setAdapter(adapter);

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // Looks the item up through the page's own adapter, so the position maps to
                    // that page's slice plus the trailing delete cell.
                    EmotionItem item = adapter.getItem(position);
                    if (emotionClickListener != null) {
                        String name = item.getName();
                        if (name != null && name.equals("em_delete_delete_expression")) {
                            emotionClickListener.onDeleteClicked();
                        } else {
                            emotionClickListener.onEmotionClicked(item);
                        }
                    }
                }
            });

            views.add(view);
        }

        return views;
    }

    @Override
    public int getLayoutId() {
        return R.layout.emotion_area;
    }

}
