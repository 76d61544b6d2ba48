/*
 * Acts as this module's Android data-binding mapper but resolves no bindings itself, because
 * layoutIds and layoutIdsByTag hold no entries. collectDependencies returns the mappers of the
 * libraries this module depends on, which the data-binding framework can ask instead.
 * convertBrIdToString maps BR ids 0 to 3 to their names through a holder class that loads lazily.
 */
package com.RN;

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
 * <p>Includes all the DataBinder and BinderMapper that are needed in this module</p>
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Holds no entries, so get returns the SparseIntArray default of 0 for every layoutId, and
     * both getDataBinder overloads end by returning null.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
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
      // A null or empty array returns null before views[0] is read.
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
      // A null tag returns 0 directly; since the map is empty, any other tag also falls through to
      // 0.
      if (tag == null) {
        return 0;
      }
      Integer tmpVal = LayoutIdHolder.layoutIdsByTag.get(tag);
      return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
      // SparseArray.get returns null for an unmapped id: 2 gives "item", while 7 gives null.
      String tmpVal = BrIdHolder.brIdNames.get(localId);
      return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
      // The capacity of 6 matches the six mappers added below, and a new list with new mapper
      // instances is built on every call.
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
     * Being a nested class, its static block fills the name table only when convertBrIdToString
     * first touches it, by the JVM's class-initialization rules.
     */
    private static class BrIdHolder {
        static final SparseArray<String> brIdNames = new SparseArray<String>(4);

        static {
          brIdNames.put(0, "_all");
          brIdNames.put(1, "adapter");
          brIdNames.put(2, "item");
          brIdNames.put(3, "mediaAdapter");
        }
    }

    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(0);
    }
}
