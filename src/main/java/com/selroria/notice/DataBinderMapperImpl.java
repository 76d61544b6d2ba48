/*
 * Maps data-binding layouts and binding-variable ids for this module and lists six dependency
 * mappers in collectDependencies. Its own layout tables hold no entries, so both getDataBinder
 * overloads return null and getLayoutId returns 0 for any tag. Only convertBrIdToString gives
 * names, for ids 0 to 3.
 */
package com.selroria.notice;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data binding mapper for this module; it declares no bound layouts of its own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIdMap = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // layoutIdMap is empty, so get returns SparseIntArray's default of 0 and the tag check below
    // is skipped.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is read, which avoids an index exception.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as any tag that is not in idsByTag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.idsByTag.get(tag);
    // The null check keeps a missing key from unboxing null, which would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
  	// Ids 0 to 3 map to the names put in BrIds; any other id returns null, SparseArray's default.
  	String tmpVal = BrIds.namesById.get(localId);
  	return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 6 matches the six mappers added below.
    List<DataBinderMapper> module2dependencies = new ArrayList<DataBinderMapper>(6);
    module2dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    module2dependencies.add(new com.chad.library.DataBinderMapperImpl());
    module2dependencies.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    module2dependencies.add(new com.selroria.lib_common.DataBinderMapperImpl());
    module2dependencies.add(new com.selroria.libmodulebridge.DataBinderMapperImpl());
    module2dependencies.add(new com.selroria.mylubancommon.DataBinderMapperImpl());
    return module2dependencies;
  }

  private static class LayoutIds {
    static final HashMap<String, Integer> idsByTag = new HashMap<String, Integer>(0);
  }

  private static class BrIds {
    static final SparseArray<String> namesById = new SparseArray<String>(4);
    static {
    namesById.put(0, "_all");
    namesById.put(1, "adapter");
    namesById.put(2, "item");
    namesById.put(3, "mediaAdapter");
    }
  }
}
