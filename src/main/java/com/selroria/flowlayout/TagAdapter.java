/*
 * Abstract source of tags for a FlowLayout: subclasses build each tag's view from its data item.
 * The adapter also holds a set of selected positions and a data-change listener, both reachable
 * only from code in the same package.
 */
package com.selroria.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {

  private List<T> datas;
  private HashSet<Integer> selectedPositions = new HashSet<>();
  private OnDataChangedListener onDataChangedListener;

  public TagAdapter(List<T> datas) {
    this.datas = datas;
  }

  void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
    this.onDataChangedListener = onDataChangedListener;
  }

  HashSet<Integer> getSelectedPositions() {
    return selectedPositions;
  }

  public int getCount() {
    // A null list counts as empty here, but getItem still calls datas.get and so needs a non-null
    // list.
    return datas == null ? 0 : datas.size();
  }

  public T getItem(int position) {
    return datas.get(position);
  }

  public abstract View getView(FlowLayout parent, int position, T t);

  interface OnDataChangedListener {
  }

  /**
   * By default no item starts selected; subclasses override this to preselect tags.
   */
  public boolean isItemSelected(int position, T t) {
    return false;
  }
}
