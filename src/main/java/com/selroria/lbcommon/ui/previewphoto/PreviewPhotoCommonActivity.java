/*
 * Shows the pictures held by PhotoSelectCache in a swipeable pager, one ImageView per page,
 * opening on the page the intent names and keeping a "current/total" label in step. initView wires
 * the adapter and the page listener. Page changes go through onPhotoSelected, taps and the back
 * key through back, and long presses to onPhotoLongClick, and a subclass can override each of
 * these. The photos list and currentPosition are shared by the adapter, the label and subclasses.
 */
package com.selroria.lbcommon.ui.previewphoto;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selroria.lbcommon.R;
import com.selroria.mylubancommon.ui.activity.LubanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.image.loader.AppImageCache;
import app.photoselect.PhotoSelectCache;

/**
 * 图片预览：左右翻看 PhotoSelectCache 中的图片，从 "photo_position" 指定的那张开始；
 * 本地文件直接显示，其余按服务器文件 id 加载。长按、翻页、返回留给子类处理。
 */
public class PreviewPhotoCommonActivity extends LubanActivity {

    protected List<PhotoInfo> photos = new ArrayList<>();
    protected int currentPosition;
    protected ViewPager viewPager;
    protected PagerAdapter adapter;
    private TextView indexTv;

    /**
     * A subclass may return another layout, which still needs the ids vp_preview_photo and
     * tv_photo_index: without the pager no page is built, and without the label no index is shown.
     */
    protected int getLayoutId() {
        return R.layout.activity_preview_photo;
    }

    @Override
    protected void setContentView() {
        setContentView(getLayoutId());
    }

    @Override
    protected void bindView() {
        viewPager = getViewById(R.id.vp_preview_photo);
        indexTv = getViewById(R.id.tv_photo_index);
    }

    @Override
    protected void initView() {
        List<PhotoInfo> list = PhotoSelectCache.getInstance().getPhotoList();
        // A null cache list keeps the empty list, so the pager gets no pages and showIndex writes
        // nothing.
        if (list != null) {
            photos = list;
        }
        // With no intent or no extra, the preview opens on the first photo.
        currentPosition = getIntent() == null ? 0 : getIntent().getIntExtra("photo_position", 0);
        // initView needs the pager found by bindView; if it is missing, no adapter or listener is
        // set up.
        if (viewPager == null) {
            return;
        }
        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPhotoSelected(position);
            }
        });
        // Jumps straight to the starting photo, with no slide animation.
        viewPager.setCurrentItem(currentPosition, false);
        showIndex();
    }

    /**
     * currentPosition and the label are updated only here and in initView, so an override that
     * skips this leaves both on the old page.
     */
    protected void onPhotoSelected(int position) {
        currentPosition = position;
        showIndex();
    }

    protected void onPhotoLongClick(int position) {
    }

    protected void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void showIndex() {
        if (indexTv != null && !photos.isEmpty()) {
            // The label counts from one: position 2 of five photos reads "3/5".
            indexTv.setText((currentPosition + 1) + "/" + photos.size());
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key is its ImageView, because instantiateItem returns the view itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            PhotoInfo photo = photos.get(position);
            // An existing local file is shown straight from its path, and any other non-null path
            // goes to the image cache to be loaded. A null path leaves the page blank.
            if (photo.path != null && new File(photo.path).exists()) {
                imageView.setImageURI(Uri.fromFile(new File(photo.path)));
            } else if (photo.path != null) {
                AppImageCache.getInstance().displayImage2(photo.path, imageView,
                        AppImageCache.buildOptionsWithCache(0, 0));
            }
            imageView.setOnClickListener(v -> back());
            // Returning true consumes the long press, so the tap listener does not also close the
            // screen.
            imageView.setOnLongClickListener(v -> {
                onPhotoLongClick(position);
                return true;
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page's ImageView once the pager no longer keeps that page.
            container.removeView((View) object);
        }
    }
}
