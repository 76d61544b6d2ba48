/*
 * Answers the data-binding framework's lookups for this module and hands it the mappers of six
 * library modules. The two getDataBinder overloads look the layout up in layoutIds and always
 * return null, so binding for this module comes from none of its own layouts. getLayoutId and
 * convertBrIdToString read two lazily loaded tables. collectDependencies gives the framework the
 * other mappers to consult as well.
 */
package com.selroria.drawings;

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
   * No entries are put into this table, so get returns its default 0 for every id.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A positive entry would only trigger the tag check; the method returns null either way.
    int localizedLayoutId = layoutIds.get(layoutId);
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
    // Guards views[0] below: a null or empty array returns null at once.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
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
    // Both a null tag and a tag absent from the map give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIdByTag.get(tag);
    return tmpVal==null?0:tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 to 3 have names; any other id gives null.
    String tmpVal = BrIdHolder.brIdNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    result.add(new com.selroria.lib_common.DataBinderMapperImpl());
    result.add(new com.selroria.libmodulebridge.DataBinderMapperImpl());
    result.add(new com.selroria.mylubancommon.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holders defer building each table until the first lookup loads that class.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(0);
  }

  private static class BrIdHolder {
    static final SparseArray<String> brIdNames = new SparseArray<String>(4);
    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "adapter");
      brIdNames.put(2, "item");
      brIdNames.put(3, "mediaAdapter");
    }
  }
}
