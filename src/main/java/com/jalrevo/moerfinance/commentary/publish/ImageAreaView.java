/*
 * Lays out up to nine image paths as rows of picture slots inside imageArea. setImages copies the
 * paths and redraws them: exactly four images use two columns (a 2×2 grid) and any other count
 * uses three. A tap on an image opens ImageDetailsActivity for a result, with the full list, the
 * tapped index and whether deletion is allowed. addImage puts a clickable drawable in the next
 * free slot after the images, or in a new row. A lone, non-deletable image is loaded as a bitmap,
 * and if it is tall the grid is replaced by one image fitted to it.
 */
package com.jalrevo.moerfinance.commentary.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.function.image.loader.ImageLoader;
import com.jalrevo.moerfinance.core.commentary.CommentaryConstants;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.photoalbum.zoom.ImageDetailsActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAreaView extends BaseViewGroup {

    /**
     * The cap applies both when paths are copied in setImages and when addImage decides whether a
     * slot is left.
     */
    private final int maxImageCount = 9;
    /**
     * It keeps the value from the last setImages call, and addImage uses it to tell whether the
     * last row still has room.
     */
    private int columnCount = 3;
    private List<String> imagePaths = new ArrayList<>();

    public LinearLayout imageArea;

    private final static int CORNER_RADIUS_DP = 24;


    public ImageAreaView(Context context) {
        super(context);
    }

    /**
     * @param images    imagePaths
     * @param canBeDele 是否可以删除
     */
    public View setImages(List<String> images, boolean canBeDele) {
        // A null list keeps the previous paths and redraws them.
        if (images != null) {
            // Four images give 2 columns and two rows of 2. Five give 3 columns, with rows of 3
            // and 2.
            columnCount = images.size() == 4 ? 2 : 3;
            imagePaths.clear();
            int index;
            // Paths beyond the ninth are dropped.
            for (index = 0; index < images.size() && index < maxImageCount; index++) {
                imagePaths.add(images.get(index));
            }
        }
        renderImages(canBeDele);
        return getRootView();
    }

    @Override
    public void onInit() {
        super.onInit();
        imageArea = (LinearLayout) getRootView().findViewById(R.id.image_area);
    }

    /**
     * 添加图片到imageArea
     *
     * @param drawableId 图片的id
     * @param listener   点击事件
     */
    public View addImage(int drawableId, View.OnClickListener listener) {
        // With nine images the grid is full and no slot is added.
        if (imagePaths.size() >= maxImageCount) {
            return getRootView();
        }
        // A non-zero remainder means the last row has a free slot. For example, 5 paths with 3
        // columns give 5 % 3 = 2, so the drawable goes in that row's third slot.
        if (imagePaths.size() % columnCount != 0) {
            View lastRow = imageArea.getChildAt(imageArea.getChildCount() - 1);
            ImageView[] images = new ImageView[]{(ImageView) lastRow.findViewById(R.id.picture_1), (ImageView) lastRow.findViewById(R.id.picture_2), (ImageView) lastRow.findViewById(R.id.picture_3)};
            int i, j;
            //第一个空的位置显示
            for (i = 0; i < images.length; i++) {
                if (images[i].getVisibility() != View.VISIBLE) {
                    images[i].setImageResource(drawableId);
                    images[i].setVisibility(View.VISIBLE);
                    images[i].setOnClickListener(listener);
                    break;
                }
            }
            //后面都设置不可见
            for (j = i + 1; j < images.length; j++) {
                images[j].setVisibility(View.INVISIBLE);
                images[j].setOnClickListener(null);
            }
        } else {
            // A full last row, or no images at all, starts a new three-slot row with the drawable
            // in the first slot.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.publish_commentary_content_picture_row, null);
            imageArea.addView(row);
            ImageView[] images = new ImageView[]{(ImageView) row.findViewById(R.id.picture_1), (ImageView) row.findViewById(R.id.picture_2), (ImageView) row.findViewById(R.id.picture_3)};
            int i;
            images[0].setImageResource(drawableId);
            images[0].setVisibility(View.VISIBLE);
            images[0].setOnClickListener(listener);
            for (i = 1; i < images.length; i++) {
                images[i].setVisibility(View.INVISIBLE);
                images[i].setOnClickListener(null);
            }
        }
        return getRootView();
    }

    private void renderImages(boolean canBeDele) {
        // This also removes any slot added earlier by addImage, so that slot has to be added again
        // after each setImages.
        imageArea.removeAllViews();
        if (imagePaths.size() <= 0) {
            return;
        }
        View row;
        // Each pass draws one row, covering paths i to i + columnCount - 1; with 5 paths and 3
        // columns, i is 0 and then 3.
        for (int i = 0; i < imagePaths.size() && i < maxImageCount; i += columnCount) {
            row = LayoutInflater.from(getContext()).inflate(columnCount == 2 ? R.layout.publish_commentary_two_picture_row : R.layout.publish_commentary_content_picture_row, null);
            imageArea.addView(row);
            ImageView[] images;
            if (columnCount == 2) {
                images = new ImageView[]{(ImageView) row.findViewById(R.id.picture_1), (ImageView) row.findViewById(R.id.picture_2)};
            } else {
                images = new ImageView[]{(ImageView) row.findViewById(R.id.picture_1), (ImageView) row.findViewById(R.id.picture_2), (ImageView) row.findViewById(R.id.picture_3)};
            }
            int j;
            for (j = 0; j < images.length; j++) {
                int index = i + j;
                if (index < imagePaths.size()) {
                    String path = imagePaths.get(index);
                    ImageView imageView = images[j];
                    imageView.setVisibility(View.VISIBLE);
                    // Thumbnails are used whenever deletion is allowed or there is more than one
                    // image; only a single non-deletable image is loaded as a bitmap.
                    if (canBeDele || imagePaths.size() > 1) {
                        ImageLoadUtils.displayDefaultRect(path, imageView);
                    } else {
                        //显示按比例缩小的图片
                        ImageLoadUtils.loadBitmapAsync(getContext(), path, new ImageLoader.ImageListener() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                                // A bitmap taller than LONG_IMAGE_HEIGHT replaces the whole grid
                                // with one image sized to it, with corners of 24 dp, and that
                                // image also opens the details screen at index 0.
                                if (bitmap != null && bitmap.getHeight() > DimenUtils.LONG_IMAGE_HEIGHT) {
                                    //竖直图
                                    imageArea.removeAllViews();
                                    View rows = LayoutInflater.from(getContext()).inflate(R.layout.my_attention_image, null);
                                    ImageView image = (ImageView) rows.findViewById(com.jalrevo.lib.R.id.image);
                                    ImageUtils.fitImageViewHeight(rows.findViewById(com.jalrevo.lib.R.id.image), bitmap, DimenUtils.dpToPx(CORNER_RADIUS_DP));
                                    imageArea.addView(rows);
                                    setImageClickListener(canBeDele, image, index);
                                }
                            }

                            @Override
                            public void onDrawableLoaded(Drawable d) {

                            }
                        });
                    }
                    // The slot's click is set at once, without waiting for the async load.
                    setImageClickListener(canBeDele, imageView, index);
                } else {
                    // Breaking leaves j at the first slot with no path, which is where the hiding
                    // loop below starts.
                    break;
                }
            }
            //将后面的设置为不可见
            for (int k = j; k < images.length; k++) {
                images[k].setVisibility(View.INVISIBLE);
                images[k].setOnClickListener(null);
            }
        }
    }

    private void setImageClickListener(boolean canBeDele, ImageView imageView, int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is copied into an ArrayList because putStringArrayListExtra needs one.
                ArrayList<String> cs = new ArrayList<>();
                cs.addAll(imagePaths);
                Intent intent = new Intent(getContext(), ImageDetailsActivity.class);
                // The details screen gets the tapped index, every path and the delete flag. Its
                // result comes back to the host activity under REQUEST_CODE_IMAGE_DETAILS, and the
                // view's context must be that Activity.
                intent.putExtra("currentItem", index);
                intent.putStringArrayListExtra("images", cs);
                intent.putExtra("imageCanDel", canBeDele);
                ((Activity) getContext()).startActivityForResult(intent, CommentaryConstants.REQUEST_CODE_IMAGE_DETAILS);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.commentary_image_area_view;
    }
}
