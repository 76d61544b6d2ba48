/*
 * Popup listing photo folders; each row shows the folder title, a 200x200 cover loaded
 * asynchronously and the item count in brackets. Tapping a row hands that folder to the registered
 * OnDirSelectedListener. The folder list is the one passed to the constructor and held by the base
 * class as datas.
 */
package com.selroria.lbcommon.ui.photos;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selroria.lbcommon.R;

import java.util.List;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;
import app.executor.PhotoFolder;
import app.image.loader.AsyncImageLoader;
import popup.BasePopupWindow;

public class DirectoryPopup extends BasePopupWindow<PhotoFolder> {

  private ListView listView;
  private AsyncImageLoader imageLoader = new AsyncImageLoader();
  private OnDirSelectedListener listener;

  public DirectoryPopup(int width, int height, List<PhotoFolder> datas, View convertView) {
    super(convertView, width, height, true, datas);

    int loadingResId = R.drawable.download_faild_small;
    int loadingForEmptyUrlResId = R.drawable.download_faild_small;
    // The loading placeholder and the empty-url placeholder are the same failed-download drawable.
    imageLoader.setLoadingResIds(loadingResId, loadingForEmptyUrlResId);

  }

  @Override
  public void init() {

  }

  @Override
  public void initViews() {
    listView = (ListView) findViewById(R.id.id_list_dir);
    MultiTypeAdapter<PhotoFolder> adapter = new MultiTypeAdapter<PhotoFolder>(context, R.layout.list_dir_item, datas) {
      @Override
      protected void convert(AdapterViewHolder helper, PhotoFolder item) {
        helper.setText(R.id.id_dir_item_name, item.title);

        ImageView imageView = (ImageView) helper.getView(R.id.id_dir_item_image);
        imageLoader.displayImage(item.coverUrl, imageView, 200, 200);
        // A count of 12 shows as "(12)".
        helper.setText(R.id.id_dir_item_count, String.format("(%d)", item.count));
      }
    };
    listView.setAdapter(adapter);
  }

  public void setDirSelectedListener(OnDirSelectedListener listener) {
    this.listener = listener;
  }

  @Override
  public void initEvents() {

    // listView is created in initViews, so this must run after it.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listener != null) {
          // position indexes the same datas list the adapter draws from, so the folder passed on
          // matches the clicked row. Without a listener, taps do nothing.
          listener.onDirSelected(datas.get(position));
        }
      }
    });
  }

  public interface OnDirSelectedListener {
    void onDirSelected(PhotoFolder imageFloder);
  }

  @Override
  protected void initParams(Object... datas) {

  }
}
