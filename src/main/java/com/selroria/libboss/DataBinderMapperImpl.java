/*
 * Answers data-binding queries for this module by turning layout tags into layout ids and binding
 * property ids into names. collectDependencies lists the mappers of the modules it relies on. No
 * entries are added to either private layout table, so getLayoutId returns 0 for any tag. The two
 * getDataBinder overloads either throw on a tagless view or return null; a mapped id would be
 * needed to reach the throw, and none exists here.
 */
package com.selroria.libboss;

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
  /**
   * A missing key reads as 0, which the tag checks below treat as meaning no localized layout.
   */
  private static final SparseIntArray localizedLayoutIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = localizedLayoutIds.get(layoutId);
    // The tag is read only when the layout has a positive localized id; a null tag then raises a
    // RuntimeException.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // This guard returns null for a null or empty array, so views[0] is only read when at least
    // one view exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = localizedLayoutIds.get(layoutId);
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
    // Null and unmapped tags both produce 0, the value that stands for no layout here.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagMap.layoutIdsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 3 map to the names filled in below; any other id gives null.
    String tmpVal = BrIdNames.brIdNameArray.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // One slot per mapper added below; a fresh list and fresh mappers are made on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    result.add(new com.selroria.lib_common.DataBinderMapperImpl());
    result.add(new com.selroria.libmodulebridge.DataBinderMapperImpl());
    result.add(new com.selroria.mylubancommon.DataBinderMapperImpl());
    return result;
  }

  private static class BrIdNames {
    /**
     * The static block fills this table the first time the nested class is used.
     */
    static final SparseArray<String> brIdNameArray = new SparseArray<String>(4);

    static {
      brIdNameArray.put(0, "_all");
      brIdNameArray.put(1, "adapter");
      brIdNameArray.put(2, "item");
      brIdNameArray.put(3, "mediaAdapter");
    }
  }

  private static class LayoutTagMap {
    static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(0);
  }
}
