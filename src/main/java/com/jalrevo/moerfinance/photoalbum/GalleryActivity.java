/*
 * Pages full screen through the images in ImageSelection.selected. onCreate builds one PhotoView
 * per selected item, so page i matches selection index i. A page-change listener tracks
 * currentPosition. The right top-bar button deletes that image from both the selection and the
 * page list, rebuilds the pager and broadcasts "data.broadcast.action" so the album grids redraw.
 * Deleting the last image empties the selection and closes the screen. Finish returns
 * AlbumActivity.finishResultCode, which the calling album screens pass up their chain; left just
 * closes.
 */
package com.jalrevo.moerfinance.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.gyf.barlibrary.ImmersionBar;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.photoalbum.util.AlbumConstants;
import com.jalrevo.moerfinance.photoalbum.zoom.PhotoView;
import com.jalrevo.moerfinance.photoalbum.zoom.ViewPagerFixed;

import java.util.ArrayList;

public class GalleryActivity extends Activity {
    public static int galleryRequestCode = 160;
    public ImmersionBar immersionBar;
    Intent intent;
    private ViewPagerFixed viewPager;
    private GalleryPagerAdapter pagerAdapter;
    private int currentPosition = 0;
    /**
     * currentPosition is the only link between the page on screen and the index that a delete
     * removes, so every page selection updates it.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Found in initBottomBar, which onCreate calls before updateFinishButton reads it.
     */
    TextView finishButton;

    /**
     * Stays null until the first addPage; with an empty selection the adapter gets null and
     * reports zero pages.
     */
    private ArrayList<View> pageViews = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_gallery);
        initTopBar();
        initBottomBar();
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        String from = intent.getStringExtra(AlbumConstants.KEY_SOURCE);
        try {
            Integer.parseInt(from);
        } catch (NumberFormatException e) {
        }
        updateFinishButton();
        viewPager = (ViewPagerFixed) findViewById(R.id.gallery_zoom);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Decodes each selected item's bitmap in selection order, keeping pageViews aligned with
        // ImageSelection.selected.
        for (int i = 0; i < ImageSelection.selected.size(); i++) {
            addPage(ImageSelection.selected.get(i).getBitmap());
        }
        pagerAdapter = new GalleryPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(getResources()
                .getDimensionPixelOffset(R.dimen.ui_10_dip));
        // The "ID" extra picks the first page shown, and is 0 when absent.
        int id = intent.getIntExtra("ID", 0);
        viewPager.setCurrentItem(id);
    }

    private void initTopBar() {
        View topBar = findViewById(R.id.top_bar);
        topBar.setBackgroundColor(getResources().getColor(R.color.color5));
        LinearLayout right = (LinearLayout) topBar.findViewById(R.id.right);
        LinearLayout left = (LinearLayout) topBar.findViewById(R.id.left);
        View tip = topBar.findViewById(R.id.tip);
        TextView title = (TextView) topBar.findViewById(R.id.title);
        TextView right_text = (TextView) topBar.findViewById(R.id.right_text);
        TextView left_text = (TextView) topBar.findViewById(R.id.left_text);
        ImageView left_icon = (ImageView) topBar.findViewById(R.id.left_icon);
        right.setBackgroundResource(R.drawable.plugin_camera_del_state);
        right.setOnClickListener(clickListener);
        left.setOnClickListener(clickListener);
        title.setText("");
        right_text.setText("");
        left_text.setTextColor(Color.WHITE);
        left_text.setText(R.string.back);
        left_icon.setVisibility(View.GONE);
        tip.setVisibility(View.GONE);

        if (immersionBar == null) {
            immersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
            immersionBar.keyboardEnable(true).navigationBarWithKitkatEnable(false);
        }
        // Light status-bar text is used here, over the colored top bar.
        immersionBar.titleBar(topBar).statusBarDarkFont(false, 0f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    private void initBottomBar() {
        View bottom = findViewById(R.id.bottom_bar);
        final View tip = bottom.findViewById(R.id.tip);
        bottom.setBackgroundColor(getResources().getColor(R.color.color5));
        TextView originalImage = (TextView) bottom.findViewById(R.id.preview);
        finishButton = (TextView) bottom.findViewById(R.id.finish);
        originalImage.setVisibility(View.GONE);
        tip.setVisibility(View.GONE);
        finishButton.setOnClickListener(clickListener);
    }

    /**
     * Creates the list on first use and appends a black, full-size zoomable view for one bitmap.
     */
    private void addPage(Bitmap bmp) {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(0xff000000);
        img.setImageBitmap(bmp);
        android.view.ViewGroup.LayoutParams mParams = new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        img.setLayoutParams(mParams);
        pageViews.add(img);
    }

    /**
     * Finish is active and highlighted only while something is selected; its label is refreshed
     * only in that case.
     */
    public void updateFinishButton() {
        if (ImageSelection.selected.size() > 0) {
            updateFinishText();
            finishButton.setPressed(true);
            finishButton.setClickable(true);
            finishButton.setTextColor(getResources().getColor(R.color.color4));
        } else {
            finishButton.setPressed(false);
            finishButton.setClickable(false);
            finishButton.setTextColor(Color.WHITE);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int flag = v.getId();
            switch (flag) {
                case R.id.finish:
                    setResult(AlbumActivity.finishResultCode);
                    finish();
                    break;
                case R.id.left:
                    finish();
                    break;
                case R.id.right:
                    // With one page left, deleting it empties the selection, resets the counter,
                    // tells the grids to redraw and closes the gallery, since no page would
                    // remain.
                    if (pageViews.size() == 1) {
                        ImageSelection.selected.clear();
                        ImageSelection.count = 0;
                        updateFinishText();
                        Intent intent = new Intent("data.broadcast.action");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        // With three pages on page 1, selection index 1 and page 1 are both
                        // removed, the counter drops by one and the label becomes "finish(2/max)".
                        // Removing all child views first, together with POSITION_NONE, makes the
                        // pager add the remaining pages again from the new list.
                        ImageSelection.selected.remove(currentPosition);
                        ImageSelection.count--;
                        viewPager.removeAllViews();
                        pageViews.remove(currentPosition);
                        pagerAdapter.setViews(pageViews);
                        updateFinishText();
                        pagerAdapter.notifyDataSetChanged();
                        sendBroadcast(new Intent("data.broadcast.action"));
                    }
                    break;
            }
        }
    };

    /**
     * Serves the prebuilt page views by index. Each view is also its own key object, so
     * isViewFromObject compares identity.
     */
    class GalleryPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;
        /**
         * A copy of views.size() that only the constructor and setViews set, so setViews must be
         * called after the list changes.
         */
        private int count;

        public GalleryPagerAdapter(ArrayList<View> mViews) {
            views = mViews;
            if (views != null) {
                count = views.size();
            } else {
                count = 0;
            }
        }

        public void setViews(ArrayList<View> mViews) {
            views = mViews;
            if (views != null) {
                count = views.size();
            } else {
                count = 0;
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * position % count wraps the index; count is non-zero whenever the pager asks for a page,
         * since getCount returns it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(views.get(position % count));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Any exception from addView, such as one for a view that still has a parent, is
            // dropped, and the same view is still returned.
            try {
                (
                        (ViewPagerFixed) container)
                        .addView(views.get(position % count), 0);
            } catch (Exception e) {
            }
            return views.get(position % count);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged every page counts as changed, so all pages are rebuilt
            // after a delete.
            return POSITION_NONE;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void updateFinishText() {
        String text = getString(R.string.finish) + "(" + ImageSelection.selected.size() + "/" + (AlbumConstants.maxCount == -1 ? AlbumConstants.DEFAULT_MAX_COUNT : AlbumConstants.maxCount) + ")";
        finishButton.setText(text);
    }
}
