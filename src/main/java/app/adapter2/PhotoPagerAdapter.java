/*
 * Pages photo ImageViews for a ViewPager: the views and the photo records are held in two parallel
 * lists, matched by position. When the pager asks for a page, the adapter loads that position's
 * photo path into the view through the shared image cache and adds the view to the container. A
 * tap reports the position and the whole photo list to an optional listener.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.libboss.R;
import com.selroria.libboss.ui.activity.ProblemDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import app.image.loader.AppImageCache;

public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * Owned copies of the caller's lists. getCount counts views, while instantiateItem also reads
     * photoInfos at the same index, so the two lists must line up.
     */
    private List<ImageView> photoViews = new ArrayList<>();
    private List<PhotoInfo> photoInfos = new ArrayList<>();
    private LayoutInflater inflater;
    private OnPhotoClickListener clickPhotoListener;
    /**
     * Both the loading and the fallback drawable use the same placeholder, through cache-enabled
     * display options.
     */
    private DisplayImageOptions displayOptions = AppImageCache.buildOptionsWithCache(R.drawable.ic_detail_photo_loading, R.drawable.ic_detail_photo_loading);

    public interface OnPhotoClickListener {
        void onPhotoClick(int position, List<PhotoInfo> photoInfos);
    }

    public void setClickPhotoListener(OnPhotoClickListener clickPhotoListener) {
        this.clickPhotoListener = clickPhotoListener;
    }

    public PhotoPagerAdapter(List<ImageView> photoViews, List<PhotoInfo> photoInfos, ProblemDetailActivity activity) {
        this.photoViews.addAll(photoViews);
        this.photoInfos.addAll(photoInfos);
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the photo records and appends newly inflated image views, each tagged with its
     * photo path, without clearing the existing views. The pager is refreshed only when the new
     * list is non-empty.
     */
    public void updatePhotos(List<PhotoInfo> photos) {
        photoInfos.clear();
        photoInfos.addAll(photos);
        if (photoInfos != null && !photoInfos.isEmpty()) {
            for (int i = 0; i < photoInfos.size() - 1; i++) {
                ImageView imageView = (ImageView) inflater.inflate(R.layout.view_detail_photo, null);
                imageView.setTag(photoInfos.get(i).path);
                photoViews.add(imageView);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return photoViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView photo = photoViews.get(position);
        // The image is loaded again each time a page is created, because destroyed pages only
        // detach their view.
        AppImageCache.getInstance().displayImage2(photoInfos.get(position).path, photo, displayOptions);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; taps are ignored until one is set.
                if (clickPhotoListener != null) {
                    clickPhotoListener.onPhotoClick(position, photoInfos);
                }
            }
        });
        container.addView(photo);
        return photo;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in photoViews and is added again if the page comes
        // back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }
}
