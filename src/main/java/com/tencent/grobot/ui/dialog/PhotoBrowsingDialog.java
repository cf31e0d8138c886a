/*
 * Full-screen pager for browsing a list of picture entries, with a row of dot indicators and a
 * save button. setImagesAndShow copies the entries into images, refreshes the PhotoAdapter, jumps
 * to the requested page, rebuilds the dots and shows the dialog. It relies on initView and
 * initData having created the views, the list and the adapter. As pages change, curPosition tracks
 * the selected index and setPrimaryItem tracks the visible PhotoView; the save button uses both to
 * hand the shown picture to FileUtils.saveBitmapToCamera. A tap on the root, on a photo or outside
 * a photo dismisses the dialog.
 */
package com.tencent.grobot.ui.dialog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.grobot.R;
import com.tencent.grobot.common.FileUtils;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.ui.ImageBridge;
import com.tencent.grobot.ui.dialog.photoview.OnOutsidePhotoTapListener;
import com.tencent.grobot.ui.dialog.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览弹框
 */

public class PhotoBrowsingDialog extends SafeDialog implements View.OnClickListener {
    private PhotoViewPager photoViewPager;
    private Button saveBtn;
    private LinearLayout indicatorLayout;

    /**
     * curPosition is the selected page index and picks both the entry to save and the dot to
     * highlight; oldPosition only holds the previous value during an indicator update.
     */
    private int curPosition = 0, oldPosition = 0;

    private ArrayList<BaseNode.PicStyleElement> images;
    private PhotoAdapter photoAdapter;
    /**
     * The page the pager last reported as primary. Save draws this view's drawable, so it is null
     * until the pager has set up a page.
     */
    private PhotoView currentView;

    public PhotoBrowsingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setFullScreen(true);
        Window window = getWindow();
        window.setContentView(R.layout.dialog_photo_browsing);
        window.setBackgroundDrawableResource(R.drawable.dialog_full_bg);

        photoViewPager = (PhotoViewPager) window.findViewById(R.id.photoBrowsing);
        saveBtn = (Button) window.findViewById(R.id.savePhoto);
        indicatorLayout = (LinearLayout) window.findViewById(R.id.indicator);

        window.findViewById(R.id.photoRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustomDialog();
            }
        });
    }

    @Override
    protected void initData() {
        setFullScreen(true);
        images = new ArrayList<>();
        photoAdapter = new PhotoAdapter();
        photoViewPager.setAdapter(photoAdapter);

        photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Skips a selection that lies beyond the current list.
                if (position < images.size()) {
                    updateIndicator(position);
                }
            }
        });

        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean isSuc = false;
        // Without write permission nothing is drawn or saved; the user gets a prompt and no
        // success or failure toast.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，提示开启相册权限
            ToastUtils.getInstance().showTextToast(context, context.getString(R.string.need_open_album_permission), Toast.LENGTH_SHORT);
            return;
        }
        // Saving needs both a valid index and a displayed page. If either is missing, or the
        // drawable is null, isSuc stays false and the failure toast is shown.
        if (curPosition < images.size() && currentView != null) {
            Drawable drawable = currentView.getDrawable();
            if (drawable != null) {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // The bitmap takes the drawable's intrinsic size. A drawable reporting any
                // non-opaque format gets ARGB_8888 to keep alpha; an opaque one gets the smaller
                // RGB_565.
                Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
                BaseNode.PicStyleElement content = images.get(curPosition);
                if (content != null) {
                    String image = content.imageUrl;
                    String imageForNames[] = image.split("/");
                    // The file name joins the URL's last two path segments; for example, an
                    // imageUrl ending in x/y/z.jpg gives yz.jpg, which is written as JPEG.
                    String fileName = imageForNames[imageForNames.length - 2] + imageForNames[imageForNames.length - 1];
                    isSuc = FileUtils.saveBitmapToCamera(context, bitmap, fileName, Bitmap.CompressFormat.JPEG);
                }
            }
        }

        int strId = isSuc ? R.string.dialog_save_photo_suc : R.string.dialog_save_photo_fail;
        int drawableId = isSuc ? R.drawable.dialog_suc_icon : R.drawable.dialog_fail_icon;
        ToastUtils.getInstance().showTextAndImageToast(context, context.getString(strId), drawableId, Toast.LENGTH_SHORT);
    }

    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys
            // and rebuilds all pages for the new list.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int count = getCount();
            if (position < count) {
                // A null entry still gets a page, with a null url passed on to ImageBridge.
                BaseNode.PicStyleElement content = images.get(position);
                String url = (content != null) ? content.imageUrl : null;
                PhotoView view = new PhotoView(context);
                view.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {

                    @Override
                    public void onOutsidePhotoTap(ImageView imageView) {
                        dismissCustomDialog();
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCustomDialog();
                    }
                });
                ImageBridge.loadImage(context, url, -1, -1, -1, view);
                container.addView(view);
                return view;
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls this repeatedly; only PhotoView objects update currentView, which
            // save then reads.
            if (object instanceof PhotoView) {
                currentView = (PhotoView) object;
            }
        }

    }

    private void updateIndicator(int position) {
        // Example: moving from page 0 to page 1 gives child 0 dialog_pic_focus and child 1
        // dialog_pic_unfocus, the same pairing initIndicate uses for the current dot.
        oldPosition = curPosition;
        curPosition = position;
        View oldIndicator = indicatorLayout.getChildAt(oldPosition);
        View newIndicator = indicatorLayout.getChildAt(curPosition);
        // If either dot is missing, both positions are still updated but no drawable changes.
        if (oldIndicator == null || newIndicator == null)
            return;

        ImageView view = (ImageView) oldIndicator;
        ImageView newView = (ImageView) newIndicator;

        view.setImageResource(R.drawable.dialog_pic_focus);
        newView.setImageResource(R.drawable.dialog_pic_unfocus);
    }

    public void setImagesAndShow(List<BaseNode.PicStyleElement> lstImage, int position) {
        // A null or empty list returns without showing the dialog and leaves the previous images
        // in place.
        if (lstImage == null || lstImage.size() <= 0)
            return;

        curPosition = position;
        images.clear();
        images.addAll(lstImage);
        // When position is out of range the pager is not moved, yet curPosition keeps that value,
        // so save finds no entry for it.
        if (photoViewPager != null && curPosition < images.size()) {
            photoAdapter.notifyDataSetChanged();
            photoViewPager.setCurrentItem(curPosition);
        }

        if (indicatorLayout != null) {
            // Runs after setCurrentItem so that getCurrentItem inside initIndicate already reports
            // the requested page.
            initIndicate();
        }

        showCustomDialog();
    }

    private void initIndicate() {
        if (images != null && images.size() > 0) {
            indicatorLayout.removeAllViews();
            for (int position = 0; position < images.size(); position++) {
                ImageView view = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewUtils.dip2px(context,15),
                        ViewUtils.dip2px(context,15));
                // Dots are 15dp squares spaced 11dp apart; the first dot has no left margin.
                if (position != 0)
                    params.leftMargin = ViewUtils.dip2px(context,+11);
                view.setLayoutParams(params);
                view.setScaleType(ImageView.ScaleType.CENTER);
                if (position == photoViewPager.getCurrentItem()) {
                    view.setImageResource(R.drawable.dialog_pic_unfocus);
                } else {
                    view.setImageResource(R.drawable.dialog_pic_focus);
                }
                indicatorLayout.addView(view);
            }
        }
    }
}
