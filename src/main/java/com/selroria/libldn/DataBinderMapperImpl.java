/*
 * Data-binding mapper for this module. It owns no binding layouts itself, resolves binding ids to
 * variable names, and lists the mappers of dependent modules so the framework can search them for
 * layouts.
 */
package com.selroria.libldn;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Empty, so every lookup yields 0 and both getDataBinder overloads return null, leaving the
   * layout to the dependency mappers.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null tags and tags missing from the empty map both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.LAYOUT_ID_MAP.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 to 3.
    String tmpVal = BrIdHolder.BR_NAMES.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    result.add(new com.selroria.lib_common.DataBinderMapperImpl());
    result.add(new com.selroria.libmodulebridge.DataBinderMapperImpl());
    result.add(new com.selroria.mylubancommon.DataBinderMapperImpl());
    return result;
  }

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> LAYOUT_ID_MAP = new HashMap<String, Integer>(0);

  }
  private static class BrIdHolder {
    /**
     * Ids 0 to 3 map to binding variable names; id 0 is the "_all" entry.
     */
    static final SparseArray<String> BR_NAMES = new SparseArray<String>(4);

    static {
    BR_NAMES.put(0, "_all");
    BR_NAMES.put(1, "adapter");
    BR_NAMES.put(2, "item");
    BR_NAMES.put(3, "mediaAdapter");
    }
  }
}
