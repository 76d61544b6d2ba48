/*
 * Maps this module's one data-binding layout to its binding class. A framework layout id is first
 * turned into a small local code through localizedLayoutIds. The view's tag must then equal
 * "layout/activity_monitor_palyer_0" before an ActivityMonitorPlayerBindingImpl is built.
 * getLayoutId runs the other way, from tag string to layout id, through InnerLayoutIdLookup, and
 * convertBrIdToString turns numeric variable ids into names through InnerBrLookup.
 * collectDependencies returns the mappers of three other modules, so lookups this class cannot
 * answer can be tried there.
 */
package com.selroria.lib_monitor_player;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.selroria.lib_monitor_player.databinding.ActivityMonitorPlayerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for keys never put, so 0 means the
   * layout does not belong to this module.
   */
  private static final int LAYOUT_ACTIVITYMONITORPALYER = 1;

  private static final SparseIntArray localizedLayoutIds = new SparseIntArray(1);

  static {
    localizedLayoutIds.put(R.layout.activity_monitor_palyer, LAYOUT_ACTIVITYMONITORPALYER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = localizedLayoutIds.get(layoutId);
    // A layout id from another module yields 0 here and falls through to the null return, leaving
    // it to another mapper.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMONITORPALYER: {
          // Only the exact _0 tag is accepted; any other tag on this layout raises
          // IllegalArgumentException, and a missing tag has already raised RuntimeException.
          if("layout/activity_monitor_palyer_0".equals(tag)) {
            return new ActivityMonitorPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_monitor_palyer is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup; for a known layout the first root's tag
    // is only checked for presence, and the result is still null.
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
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 2 are mapped; any other id returns null because SparseArray.get is called without a
    // default.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three add calls that follow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "mediaAdapter");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_monitor_palyer_0", R.layout.activity_monitor_palyer);
    }
  }
}
