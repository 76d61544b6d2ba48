/*
 * Lets the data binding framework look up this module's layouts and variable names. The layout
 * table is empty. As a result, both getDataBinder overloads skip the tag check and return null,
 * and getLayoutId gives 0 for every tag. convertBrIdToString reads four fixed names, and
 * collectDependencies lists the mappers of six other modules for the framework to consult as well.
 */
package com.selroria.libdisclosure;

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
  private static final SparseIntArray sparseLayoutIds;

  static  {
    sparseLayoutIds = new SparseIntArray(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so with an empty table this check never
    // passes.
    int localizedLayoutId = sparseLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = sparseLayoutIds.get(layoutId);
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
    // 0 means no layout is known for the tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    // A missing tag maps to 0 rather than unboxing null.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Unknown ids give null, as SparseArray.get does for absent keys.
    String tmpVal = BrIdMap.brIds.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    result.add(new com.selroria.lib_common.DataBinderMapperImpl());
    result.add(new com.selroria.libmodulebridge.DataBinderMapperImpl());
    result.add(new com.selroria.mylubancommon.DataBinderMapperImpl());
    return result;
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class BrIdMap {
    /**
     * Id 0, "_all", is the data binding id that stands for every bindable property; the other
     * three are variable names.
     */
    static final SparseArray<String> brIds = new SparseArray<String>(4);
    static  {
      brIds.put(0, "_all");
      brIds.put(1, "adapter");
      brIds.put(2, "item");
      brIds.put(3, "mediaAdapter");
    }
  }
}
