/*
 * A picture pager whose own height follows the picture on the current page. setPicUUIDs records
 * the picture ids and sets up a per-page height table. setupImageLoading must then be called with
 * the host activity. It registers a page listener that blends heights while swiping, and an
 * image-loading listener on AppImageCache that fills the table as bitmaps arrive and resizes the
 * pager through posted layout updates. dispatchTouchEvent keeps an enclosing refresh layout from
 * taking horizontal swipes, and onDetachedFromWindow removes the image listener again.
 */
package com.selroria.libboss.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.image.loader.AppImageCache;
import app.util2.DensityUtils;
import app.util2.Logger;

import com.cjj.MaterialRefreshLayout;
import com.selroria.libboss.R;
import com.selroria.mobileui.widget.CircleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 带图片的{@link ViewPager}，会根据当前Page的图片宽高来动态设置自己的高度，如果没有设置图片时，使用默认高度defaultHeight
 *
 */
public class PictureViewPager extends ViewPager {

    private final String logTag = "PictureViewPager";

    private float downX;
    private float downY;
    private float deltaX;
    private float deltaY;

    /**
     * True until the first image loads, fails or is cancelled. Only that first outcome starts the
     * postponed transition and, on success, sets the page-0 height.
     */
    private boolean firstLoad = true;
    private List<String> picUUIDs;
    /**
     * Updated in onPageSelected and read by the posted runnable to choose the height to apply.
     */
    private int currentPage;
    private int firstImgHeight;
    /**
     * Pixel height per page; 0 means not known yet and is replaced by defaultHeight while swiping.
     * Stays null until setPicUUIDs is called.
     */
    private int[] pageHeights;
    private int screenWidth;


    private OnPicturePageChangeListener pageChangeListener;
    private ImageLoadingListener imageLoadingListener;

    private int defaultHeight;
    private int maxHeight;


    public PictureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PictureViewPager);
        // Both default to 360 dp when the attributes are absent. maxHeight caps every height
        // computed from a bitmap.
        this.defaultHeight = (int) typedArray.getDimension(R.styleable.PictureViewPager_default_height, DensityUtils.dpToPx(context, 360f));
        this.maxHeight = (int) typedArray.getDimension(R.styleable.PictureViewPager_max_height, DensityUtils.dpToPx(context, 360f));

        typedArray.recycle();
    }

    public int getFirstImgHeight() {
        return firstImgHeight;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }



    /**
     * 设置图片UUID列表, 并初始化各页高度
     */
    public void setPicUUIDs(List<String> pictures) {
        // The height array is allocated on the first call and whenever the list length changes.
        // Later calls with the same length keep the existing array.
        this.picUUIDs = pictures;
        // picUUIDs must not be null here, because initPageHeights reads its size.
        initPageHeights();
    }

    public void setOnPicturePageChangeListener(OnPicturePageChangeListener onPicturePageChangeListener) {
        this.pageChangeListener = onPicturePageChangeListener;
    }

    /**
     * 绑定当前Activity, 注册翻页监听和图片加载监听
     */
    public void setupImageLoading(final Activity activity) {
        // Pictures are scaled to this width, and it is later written into the layout params.
        screenWidth = DensityUtils.getScreenSize(activity).first;

        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 如果pageHeights都没有数据, 或者 position是最后一Page, 就不处理
                if (pageHeights == null || position == pageHeights.length - 1) {
                    return;
                }
                // 动态设置Pager的高度
                int currentHeight =
                        pageHeights[position] == 0 ? defaultHeight : pageHeights[position];
                int nextHeight =
                        pageHeights[position + 1] == 0 ? defaultHeight : pageHeights[position + 1];
                // Blends the two heights linearly by swipe progress. For example, current 600,
                // next 400 and offset 0.25 give 600*0.75 + 400*0.25 = 550 px.
                int offset = (int) (currentHeight * (1 - positionOffset) + nextHeight * positionOffset);
                ViewGroup.LayoutParams layoutParams = PictureViewPager.this.getLayoutParams();
                layoutParams.height = offset;
                // Applied on every scroll callback, so the pager grows or shrinks while the finger
                // moves.
                PictureViewPager.this.setLayoutParams(layoutParams);

                if (pageChangeListener != null) {
                    // Forwarded after the resize; the other two callbacks are forwarded the same
                    // way.
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        // 图片下载监听器
        imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (firstLoad) {
                    // A failed or cancelled first load also starts the transition, so the screen
                    // does not wait for an image that will not arrive.
                    androidx.core.app.ActivityCompat.startPostponedEnterTransition(activity);
                    firstLoad = false;
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                // 小图不缩放, 居中显示
                if (loadedImage.getWidth() <= 150 && !(imageView instanceof CircleImageView)) {
                    ((ImageView) imageView).setScaleType(ImageView.ScaleType.CENTER);
                }
                // 首次加载时按第一张图计算高度
                if (firstLoad) {
                    androidx.core.app.ActivityCompat.startPostponedEnterTransition(activity);
                    firstLoad = false;

                    imageView.refreshDrawableState();
                    imageView.requestLayout();
                    // Scales the bitmap to screen width. A 540 x 720 bitmap on a 1080 px screen
                    // gives a ratio of 0.5 and a height of 1440, which is then capped by
                    // maxHeight.
                    float ratio = loadedImage.getWidth() / (float) screenWidth;
                    firstImgHeight = Math.min((int) (loadedImage.getHeight() / ratio), maxHeight);
                    if (pageHeights != null && pageHeights.length > 0) {
                        // The first image to finish is taken as page 0 whatever its URI. Its
                        // height is also kept in firstImgHeight, so a later initPageHeights call
                        // starts with it.
                        pageHeights[0] = firstImgHeight;
                    }

                    // 在post中更新布局参数
                    PictureViewPager.this.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs from the view's message queue after the loading callback has
                            // returned.
                            ViewGroup.LayoutParams layoutParams = PictureViewPager.this.getLayoutParams();
                            layoutParams.width = screenWidth;
                            layoutParams.height = firstImgHeight;
                            PictureViewPager.this.setLayoutParams(layoutParams);
                            PictureViewPager.this.requestLayout();
                        }
                    });
                } else if (null != PictureViewPager.this.picUUIDs && !PictureViewPager.this.picUUIDs.isEmpty()) {
                    float ratio = loadedImage.getWidth() / (float) screenWidth;
                    // 按URL或tag找到图片所在的页
                    int index = -1;
                    // Later images are matched to a page by id: either the URI contains the
                    // lowercased id, or the image view's tag equals the id. The first match wins,
                    // and an unmatched image changes no stored height.
                    for (int i = 0; i < PictureViewPager.this.picUUIDs.size(); i++) {
                        if (imageUri.contains(PictureViewPager.this.picUUIDs.get(i).toLowerCase())) {
                            index = i;
                            break;
                        }
                        if (imageView.getTag() != null &&
                                imageView.getTag().equals(PictureViewPager.this.picUUIDs.get(i))) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        // The index comes from picUUIDs, so the table must have been sized by
                        // setPicUUIDs for the current list.
                        pageHeights[index] = Math.min((int) (loadedImage.getHeight() / ratio), maxHeight);
                    }

                    // 在post中更新布局参数
                    PictureViewPager.this.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = PictureViewPager.this.getLayoutParams();
                            layoutParams.width = screenWidth;
                            // Applies the current page's height, not the one just loaded. A
                            // picture for another page only takes effect once that page is swiped
                            // to or selected.
                            layoutParams.height = pageHeights[currentPage];
                            PictureViewPager.this.setLayoutParams(layoutParams);
                            PictureViewPager.this.requestLayout();
                        }
                    });
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (firstLoad) {
                    androidx.core.app.ActivityCompat.startPostponedEnterTransition(activity);
                    firstLoad = false;
                }
            }
        };
        AppImageCache.getInstance().addListener(imageLoadingListener);
    }

    private void initPageHeights() {
        // Rebuilds only when the count changes. Otherwise the known heights are kept, even if the
        // ids now differ.
        if (this.pageHeights == null || this.pageHeights.length != picUUIDs.size()) {
            // 页面高度的初始化
            this.pageHeights = new int[picUUIDs.size()];
            // Index 0 is written only when there is at least one picture.
            if (this.pageHeights.length > 0) {
                // Page 0 reuses the measured first-image height when one is known.
                this.pageHeights[0] = firstImgHeight == 0 ? defaultHeight : firstImgHeight;
            }
            for (int i = 1; i < this.picUUIDs.size(); i++) {
                this.pageHeights[i] = defaultHeight;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != this.imageLoadingListener) {
            // Unregisters from the shared cache so it stops calling into this detached view and
            // its activity.
            AppImageCache.getInstance().removeListener(imageLoadingListener);
        }
    }

    // 禁止外层的下拉刷新布局拦截事件, 竖向滑动为主时再交还给它处理
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent vp2 = this.getParent();
        // Expects a MaterialRefreshLayout exactly four levels up. Any other nesting only logs an
        // error and skips the intercept handling.
        ViewParent vp3 = vp2.getParent();
        ViewParent vp4 = vp3.getParent();
        ViewParent vp5 = vp4.getParent();
        if (!(vp5 instanceof MaterialRefreshLayout)) {
            Logger.error(logTag, "获取父布局有误，请调整上面代码");
            return super.dispatchTouchEvent(ev);
        }
        MaterialRefreshLayout parentLayout = (MaterialRefreshLayout) vp5;
        // Set on every event, so the refresh layout is blocked by default. A move more vertical
        // than horizontal, e.g. dx 10 and dy 30 from the down point, lets it intercept again.
        parentLayout.requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = ev.getX();
                this.downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.deltaX = ev.getX() - this.downX;
                this.deltaY = ev.getY() - this.downY;
                if (Math.abs(this.deltaX) < Math.abs(this.deltaY)) {
                    parentLayout.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Mirrors ViewPager's page listener. The pager forwards each callback to it after doing its
     * own height and page bookkeeping.
     */
    public interface OnPicturePageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

}
