/*
 * Binds MediaItem2 entries into grid cells. Each cell shows the file or the video thumbnail
 * through Universal Image Loader, a duration badge for videos and a select icon, and reports
 * select and image taps to an OnItemActionListener. Selection state is read from the hosting
 * ChoosePhotoActivity's selectedList, so the context must be that activity.
 */
package com.selroria.lbcommon.ui.photos;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.lbcommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;
import app.image.loader.AppImageCache;
import app.util2.Utils;

public class PhotoAdapter extends MultiTypeAdapter<MediaItem2>{

  private ChoosePhotoActivity activity;
  private DisplayImageOptions displayOptions;

  /**
   * Set directly or through setCallback; while it is null, taps are ignored.
   */
  public OnItemActionListener callback;

  public PhotoAdapter(Context context, List<MediaItem2> data, int itemLayoutId) {
    super(context, itemLayoutId, data);
    activity = (ChoosePhotoActivity)context;

    int loadingResId = R.drawable.download_faild_small;
    int loadingForEmptyUrlResId = R.drawable.download_faild_small;

    displayOptions = AppImageCache.buildOptionsWithLoading(loadingResId, loadingForEmptyUrlResId);
  }

  @Override
  protected void convert(final AdapterViewHolder helper, final MediaItem2 item) {
    // Cells are recycled, so each bind first resets the select icon, and further down the colour
    // filter, to the unselected look before reapplying the selected state.
    helper.setImageResource(R.id.id_item_select, PhotoStyleFactory.getStyle().unSelectRes);
    final ImageView imageView = (ImageView) helper.getView(R.id.id_item_image);
    final ImageView selectView = (ImageView) helper.getView(R.id.id_item_select);

    RelativeLayout rllyVideo = (RelativeLayout) helper.getView(R.id.rlly_video);
    if(item.type == MediaItem2.MediaType2.Video) {
      rllyVideo.setVisibility(View.VISIBLE);
      TextView durationTv = (TextView) rllyVideo.findViewById(R.id.tv_duration);
      durationTv.setText(Utils.formatDuration(item.duration));
    } else {
      rllyVideo.setVisibility(View.GONE);
    }

    String coverPath;
    // Images show their own file as cover; videos show thumbPath. A null path shows the empty-url image.
    if(item.type == MediaItem2.MediaType2.Image){
      coverPath = item.localPath;
    } else {
      coverPath = item.thumbPath;
    }

    if(coverPath != null) {
      ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(coverPath), imageView, displayOptions);
    } else {
      ImageLoader.getInstance().displayImage(null, imageView, displayOptions);
    }

    imageView.setColorFilter(null);
    selectView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(callback != null) callback.onSelectClick(imageView, selectView, item);
      }
    });
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(callback != null) callback.onImageClick(helper.getPosition());
      }
    });

    // Membership is checked on every bind, so a change to selectedList shows once the grid is
    // redrawn.
    if(activity.selectedList.contains(item)) {
      selectView.setImageResource(PhotoStyleFactory.getStyle().selectRes);
      // #77000000 is semi-transparent black, which dims a selected picture.
      imageView.setColorFilter(Color.parseColor("#77000000"));
    }
  }

  public void refreshItemImage(GridView gridView, int position, String path){
    int visibleFirstPosi = gridView.getFirstVisiblePosition();
            // getChildAt counts from the first visible cell, so the position is shifted by it. A
            // position off screen gives null, and nothing is loaded.
            View view = gridView.getChildAt(position - visibleFirstPosi);
            if (view == null) {
              return;
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.id_item_image);
    // A null path leaves the current image in place.
    if(path != null) {
      ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, displayOptions);
    }
  }

  public void setCallback(OnItemActionListener callback) {
    this.callback = callback;
  }

  public interface OnItemActionListener{
    void onSelectClick(ImageView imageView, ImageView selectView, MediaItem2 item);

    void onImageClick(int position);
  }

}
