/*
 * Full-screen pager that shows each picture on its own zoomable page and, when removing is
 * allowed, lets the user mark pictures as removed. A boolean per picture, kept in step with the
 * images list by index, records what is kept. The delete button flips the flag of the page on
 * screen and updateBars redraws the counter and the label. On back the whole list goes back with
 * the flags, so the caller decides which to drop. Tapping a picture ends the screen the same way
 * as the back button.
 */
package com.jalrevo.moerfinance.photoalbum.zoom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Shows pictures full screen, one page each, to be zoomed and swiped (extras {@code images}: the
 * urls or file paths, {@code currentItem}: the page shown first). With {@code imageCanDel} each
 * picture can be taken out; going back then returns the pictures with {@code imagesCheckedState}
 * (true for the ones kept).
 */
public class ImageDetailsActivity extends Activity {

    private ArrayList<String> images;
    /**
     * Same length and order as images; all start true, so nothing counts as removed until the user
     * taps.
     */
    private boolean[] checkedStates;
    private boolean canDelete;
    private ViewPagerFixed viewPager;
    private TextView indexView;
    private TextView deleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        images = intent.getStringArrayListExtra(ImageUtils.KEY_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        canDelete = intent.getBooleanExtra(ImageUtils.KEY_IMAGE_CAN_DEL, false);
        // Sized after the null check, so an intent without images gives an empty array rather than
        // a crash.
        checkedStates = new boolean[images.size()];
        java.util.Arrays.fill(checkedStates, true);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // Added to the frame first so the counter and button added later are drawn above the
        // pictures.
        viewPager = new ViewPagerFixed(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(16);
        // 12 dp converted to pixels; at density 3 the padding is 36 px.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        indexView.setPadding(pad, pad, pad, pad);
        root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        if (canDelete) {
            deleteView = new TextView(this);
            deleteView.setTextColor(Color.WHITE);
            deleteView.setTextSize(16);
            deleteView.setPadding(pad, pad, pad, pad);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping again restores the picture, since the flag is flipped rather than
                    // set to false.
                    int current = viewPager.getCurrentItem();
                    // With no pictures the pager still reports page 0 while the array is empty, so
                    // the guard skips the flip.
                    if (current < checkedStates.length) {
                        checkedStates[current] = !checkedStates[current];
                        updateBars();
                    }
                }
            });
            root.addView(deleteView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);

        viewPager.setAdapter(new DetailsAdapter());
        // The label and counter change on each swipe.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBars();
            }
        });
        int current = intent.getIntExtra(ImageUtils.KEY_CURRENT_ITEM, 0);
        // An out-of-range start page is ignored and the pager stays on page 0.
        if (current >= 0 && current < images.size()) {
            viewPager.setCurrentItem(current);
        }
        // Called directly because selecting page 0, or no page change at all, triggers no page
        // event; otherwise the bars would stay blank.
        updateBars();
    }

    private void updateBars() {
        int current = viewPager.getCurrentItem();
        // Shown one-based, e.g. page index 2 of 5 reads "3/5"; empty when there is nothing to
        // show.
        indexView.setText(images.isEmpty() ? "" : (current + 1) + "/" + images.size());
        if (deleteView != null && current < checkedStates.length) {
            // The first label shows while the picture is kept, the second once it is marked
            // removed.
            deleteView.setText(checkedStates[current] ? "删除" : "恢复");
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, which finishes the activity. Without delete mode no
        // result is set, so the caller gets the canceled code.
        if (canDelete) {
            Intent data = new Intent();
            // The full list is returned, removed pictures included; the caller must pair it with
            // the flags by index.
            data.putStringArrayListExtra(ImageUtils.KEY_IMAGES, images);
            data.putExtra(ImageUtils.KEY_IMAGES_CHECKED_STATE, checkedStates);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    private class DetailsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a picture closes the screen through the same path as the back
                    // button, so the result is returned the same way.
                    onBackPressed();
                }
            });
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoadUtils.displayCached(images.get(position), photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that leave the pager's window are removed, and created again by
            // instantiateItem when swiped back.
            container.removeView((View) object);
        }
    }
}
