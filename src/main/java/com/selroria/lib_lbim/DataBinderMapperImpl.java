/*
 * Resolves data bindings for activity_lbim_flow_chart and hands the data binding library the
 * mappers of four other modules. getDataBinder first turns a layout id into a small local id
 * through localizedLayoutIds. A non-zero local id means the layout belongs here, so the root
 * view's tag is checked and ActivityFlowChartBindingImpl is built. getLayoutId and
 * convertBrIdToString read the two lookup tables at the bottom, which load on first use.
 */
package com.selroria.lib_lbim;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_lbim.databinding.ActivityFlowChartBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binds this module's one data-binding layout, activity_lbim_flow_chart, from its layout id and
 * view tag. Any other layout id gets null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to mean
   * "not this module's layout".
   */
  private static final int LAYOUT_ACTIVITYLBIMFLOWCHART = 1;

  private static final SparseIntArray localizedLayoutIds = new SparseIntArray(1);

  static {
    localizedLayoutIds.put(R.layout.activity_lbim_flow_chart, LAYOUT_ACTIVITYLBIMFLOWCHART);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = localizedLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLBIMFLOWCHART: {
          // Only this exact tag string is accepted. Any other tag throws IllegalArgumentException,
          // whereas an unknown layout id falls through to null.
          if("layout/activity_lbim_flow_chart_0".equals(tag)) {
            return new ActivityFlowChartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_lbim_flow_chart is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Guards the views[0] access below: null or empty input returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = localizedLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and past that check every path returns null.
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
    // Unknown tags give 0. For example, "layout/activity_lbim_flow_chart_0" gives
    // R.layout.activity_lbim_flow_chart, and any other string gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside the table give null. For example, 1 gives "adapter" and 2 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    result.add(new com.selroria.lib_common.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_lbim_flow_chart_0", R.layout.activity_lbim_flow_chart);
    }
  }
}
