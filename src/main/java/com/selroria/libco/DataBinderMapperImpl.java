/*
 * Serves as the data binding mapper for this module. It has no layouts of its own: the layout
 * table and the tag table are both empty, so each `getDataBinder` call returns null. Its real work
 * is to name binding-resource ids 0 to 3 and to list the mappers of the libraries it depends on.
 */
package com.selroria.libco;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    // `SparseIntArray.get` returns 0 for a missing key, and `layoutIds` is empty, so the value is
    // always 0 and the tag check below is skipped.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
    // A null or empty array returns null before `views[0]` is read.
    if(views == null || views.length == 0) {
      return null;
    }
    // As in the single-view overload, the empty table makes this 0, so no exception is thrown.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The lookup map is empty, so every non-null tag also maps to 0.
    Integer tmpVal = LayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  
  @Override
  public String convertBrIdToString(int localId) {
    // `SparseArray.get` gives null for an id it does not hold; for example 2 gives "item" and 4
    // gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 7 matches the seven dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    result.add(new com.selroria.lib_common.DataBinderMapperImpl());
    result.add(new com.selroria.libmodulebridge.DataBinderMapperImpl());
    result.add(new com.selroria.mylubancommon.DataBinderMapperImpl());
    result.add(new com.selroria.statistics.DataBinderMapperImpl());
    return result;
  }
  
  /**
   * Maps binding-resource ids to property names; id 0, "_all", is the entry for every property.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "item");
      sKeys.put(3, "mediaAdapter");
    }
  }

  private static class LayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
  /**
   * Empty, so each layout id looks up as 0.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);
}
