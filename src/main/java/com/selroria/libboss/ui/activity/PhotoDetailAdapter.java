/*
 * Shows a swipeable pager with one page per photo entry, each page combining a zoomable image with
 * a bottom sheet of photo details that expands and collapses. instantiateItem builds a page,
 * records its view and sheet behaviour under the page position, loads the thumbnail and full
 * image, and passes the entry to bindPhotoState, which picks an error, loading or details state.
 * Callers later use the same position to rebind a page through refreshPhoto or to collapse its
 * sheet through collapseBottomSheet. refreshPhoto also records the position that getItemPosition
 * keeps while every other page is rebuilt.
 */
package com.selroria.libboss.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.selroria.libboss.R;
import com.selroria.libboss.events.GetProgressPhotoInfoEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import core.AppContext;
import app.image.loader.AppImageCache;
import app.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

public class PhotoDetailAdapter extends PagerAdapter {

    /**
     * Sheet behaviour of each instantiated page, keyed by position; read by collapseBottomSheet,
     * which does nothing for a position that has no entry yet.
     */
    private SparseArray<BottomSheetBehavior> sheetBehaviors = new SparseArray<>();
    private List<GetProgressPhotoInfoEvent.PhotoInfo> photos;
    private Context context;
    private DisplayImageOptions displayOptions;
    /**
     * Position last passed to refreshPhoto; getItemPosition compares each page's tag against it.
     */
    private int currentPosition;
    /**
     * Upper bound for the image view's width (x) and height (y) in pixels.
     */
    private Point imageRect;
    /**
     * Latest page view created for each position; refreshPhoto rebinds the view stored here.
     */
    private SparseArray<View> pageViews = new SparseArray<>();
    /**
     * Optional; when null, tapping a retryable error only swaps the message for the spinner.
     */
    private PhotoDetailAdapter.RetryListener retryListener;
    /**
     * Optional; called with the page position on a long press of a fully loaded image.
     */
    private LongClickListener longClickListener;

    public void setOnLongClickListener(LongClickListener listener) {

        this.longClickListener = listener;

    }

    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public PhotoDetailAdapter(List<GetProgressPhotoInfoEvent.PhotoInfo> photos, Context context, Point rect) {
        this.photos = photos;
        this.context = context;
        imageRect = rect;
        this.displayOptions = AppImageCache.buildOptionsWithCache(-1, -1);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_photo_detail, null);
        // The position tag is what getItemPosition reads to decide whether this page survives a
        // data refresh.
        view.setTag(position);
        pageViews.put(position, view);
        final View cover = view.findViewById(R.id.cover);
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((LinearLayout) view.findViewById(R.id.llyt_coordinator_child));
        sheetBehaviors.put(position, behavior);
        // Tapping this view collapses the details sheet.
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // The arrow is shown only while the sheet is collapsed; tapping it hides the arrow and
        // expands the sheet.
        final LinearLayout arrowUpLlyt = (LinearLayout) view.findViewById(R.id.llyt_arrow_up);
        arrowUpLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowUpLlyt.setVisibility(View.GONE);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Only the settled expanded and collapsed states change the cover and arrow; while
                // dragging or settling they stay as they are.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                    cover.animate().alpha(1).setDuration(50).start();
                    arrowUpLlyt.setVisibility(View.GONE);

                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {

                    cover.animate().alpha(0).setDuration(50).start();
                    arrowUpLlyt.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        final PhotoView photoView = view.findViewById(R.id.image);
        // Allows zooming up to twenty times the fitted size.
        photoView.setMaximumScale(20);
        photoView.setMaxWidth(imageRect.x); photoView.setMaxHeight(imageRect.y);
        container.addView(view);
        final GetProgressPhotoInfoEvent.PhotoInfo photo = photos.get(position);
        // Status views are bound before any image request, so the page shows its state while
        // images load.
        bindPhotoState(view, photo);
        // The thumbnail is requested only when a full attachment will follow, so it fills the view
        // until the full image replaces it in the same PhotoView.
        if (!TextUtils.isEmpty(photo.thumbUuid) && !TextUtils.isEmpty(photo.attachmentId)) {
            AppImageCache.getInstance().displayImage2(photo.thumbUuid, photoView, displayOptions);
        }
        if (!TextUtils.isEmpty(photo.attachmentId)) {
            AppImageCache.getInstance().displayImageWithListener(photo.attachmentId, photoView, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    // The long-press handler is attached only after the full image has loaded, so
                    // a thumbnail or a failed load never triggers it.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            if(longClickListener != null){

                                longClickListener.onLongClick2(position);
                            }
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            // With no attachment the page shows the default icon centred and unscaled.
            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setImageResource(AppConfig.getDefaultWhiteIcon());
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The refreshed page keeps its view, every other page is recreated
        return currentPosition == (int) ((View) object).getTag() ? POSITION_UNCHANGED : POSITION_NONE;
    }

    /**
     * Chooses one of three page states: a non-empty errMsg shows the message, an empty location
     * shows the spinner, and otherwise the details block is filled in.
     */
    private void bindPhotoState(View view, final GetProgressPhotoInfoEvent.PhotoInfo photo) {
        LinearLayout content = view.findViewById(R.id.content);
        final ProgressBar progressBar = view.findViewById(R.id.progress);
        final TextView messageTv = view.findViewById(R.id.message);
        if (!TextUtils.isEmpty(photo.errMsg)) {
            content.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            messageTv.setVisibility(View.VISIBLE);
            // Error code 1006 shows the message alone with no retry; any other code appends a
            // retry prompt line and makes the message tappable.
            if (photo.errCode == 1006) {
                messageTv.setText(photo.errMsg + "");
                messageTv.setClickable(false);
            } else {
                messageTv.setText(photo.errMsg + "\n点我重试");
                messageTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner replaces the message at once, before the listener is told
                        // which progressId to retry.
                        progressBar.setVisibility(View.VISIBLE);
                        messageTv.setVisibility(View.INVISIBLE);
                        if (retryListener != null) {
                            retryListener.onRetry(photo.progressId);
                        }
                    }
                });
            }
        } else if (TextUtils.isEmpty(photo.location)) {
            content.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            messageTv.setVisibility(View.INVISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            messageTv.setVisibility(View.INVISIBLE);
            TextView lcoation = view.findViewById(R.id.tv_location);
            lcoation.setText(photo.location);
            TextView peopleNameTv = view.findViewById(R.id.tv_people_name);
            // Real name and account are joined with the account in brackets: real name "A" and
            // account "a1" give "A(a1)", the account alone gives "(a1)", and both empty give an
            // empty string.
            peopleNameTv.setText(
                    ((TextUtils.isEmpty(photo.photoPeopleRealName)) ? "" : photo.photoPeopleRealName) + ((TextUtils.isEmpty(photo.photoPeople)) ? "" : "(" + photo.photoPeople + ")")
            );
            TextView dateTv = view.findViewById(R.id.tv_date);
            // Formats the photo date as four-digit year, month and day separated by dots.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINESE);
            String photoDate = sdf.format(photo.photoDate);
            dateTv.setText(photoDate);
            TextView keyNodeTv = view.findViewById(R.id.tv_key_node);
            keyNodeTv.setText(photo.nodeName);
            TextView photoDescribe = view.findViewById(R.id.tv_photo_describe);
            photoDescribe.setText(photo.photoDesc);
        }
    }

    /**
     * Rebinds the status views of a page that has already been instantiated, since the view comes
     * from pageViews. Storing the position first lets a following notifyDataSetChanged keep this
     * page and recreate the others.
     */
    public void refreshPhoto(final int position, GetProgressPhotoInfoEvent.PhotoInfo photoInfo) {

        this.currentPosition = position;
        bindPhotoState(pageViews.get(position), photoInfo);

    }

    /**
     * Collapses the page's sheet half a second later on the main thread; a position with no
     * recorded behaviour is ignored.
     */
    public void collapseBottomSheet(final int position) {
        BottomSheetBehavior bottomSheetBehavior = sheetBehaviors.get(position);
        if (bottomSheetBehavior == null) return;
        AppContext.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The behaviour is looked up again when the delayed task runs.
                sheetBehaviors.get(position).setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }, 500l);
    }

    /**
     * Told the progressId of a failed photo when its error message is tapped.
     */
    public interface RetryListener {

        void onRetry(String progressId);
    }

    /**
     * Receives the position of the page whose loaded image was long-pressed.
     */
    public interface LongClickListener {
        void onLongClick2(final int position);
    }
}
