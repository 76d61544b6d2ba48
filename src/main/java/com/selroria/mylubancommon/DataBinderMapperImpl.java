/*
 * Resolves this module's data-binding layouts to their binding classes. getDataBinder turns a
 * layout resource id into a local index from 1 to 4 through localizedLayoutIds. It then checks
 * that the root view carries the matching "layout/<name>_0" tag and constructs the binding for
 * that layout. getLayoutId does the reverse lookup, from tag to resource id, through LayoutTagMap.
 * convertBrIdToString names the bindable ids held in BrIdNames, and collectDependencies lists the
 * mappers of four other packages. All tables are filled once in static initializers and are only
 * read afterwards.
 */
package com.selroria.mylubancommon;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroria.mylubancommon.databinding.ActivityMapLocationBinding;
import com.selroria.mylubancommon.databinding.DeptOrgItemBindingImpl;
import com.selroria.mylubancommon.databinding.ViewOrgBindingImpl;
import com.selroria.mylubancommon.databinding.ViewOrgProjectBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layout resource ids and values are the local indexes 1 to 4 used by the switch below.
   * Index 0 can never be a real entry, because SparseIntArray.get returns 0 for a missing key.
   */
  private static final android.util.SparseIntArray localizedLayoutIds = new android.util.SparseIntArray(4);

  static {
    localizedLayoutIds.put(com.selroria.mylubancommon.R.layout.activity_map_location, 1);
    localizedLayoutIds.put(com.selroria.mylubancommon.R.layout.rv_org_view_item, 2);
    localizedLayoutIds.put(com.selroria.mylubancommon.R.layout.view_org, 3);
    localizedLayoutIds.put(com.selroria.mylubancommon.R.layout.view_org_project, 4);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from elsewhere yields 0 here, skips the switch and ends at the null return. For
    // example, view_org maps to 3, and its root view must then be tagged "layout/view_org_0".
    int localizedLayoutId = localizedLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag identifies which layout variant was inflated; a missing tag on a known layout
      // fails at once instead of returning null.
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Each layout has only its _0 variant here, so any other tag for a known layout throws
          // instead of falling back.
          if ("layout/activity_map_location_0".equals(tag)) {
            return new ActivityMapLocationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_map_location is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/rv_org_view_item_0".equals(tag)) {
            return new DeptOrgItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_org_view_item is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/view_org_0".equals(tag)) {
            return new ViewOrgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_org is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/view_org_project_0".equals(tag)) {
            return new ViewOrgProjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_org_project is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in localizedLayoutIds.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For a known id, this overload only insists that the first view is tagged, and then it
    // returns null like every other path in it.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = localizedLayoutIds.get(layoutId);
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
    // Both a null tag and a tag missing from LayoutTagMap give 0, the same "not found" value used
    // by localizedLayoutIds.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagMap.layoutTags.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 3 are named; any other id gives null from SparseArray.get.
    String tmpVal = BrIdNames.brIdNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added below; each call builds new mapper
    // instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    result.add(new com.selroria.lib_common.DataBinderMapperImpl());
    return result;
  }

  private static class BrIdNames {
    static final android.util.SparseArray<String> brIdNames = new android.util.SparseArray<String>(4);

    static {
      // Id 0 is the "_all" entry; ids 1 to 3 name individual bindable properties.
      brIdNames.put(0, "_all");
      brIdNames.put(1, "adapter");
      brIdNames.put(2, "item");
      brIdNames.put(3, "mediaAdapter");
    }
  }

  private static class LayoutTagMap {
    static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(4);

    static {
      // Each tag here must match the string that getDataBinder tests for the same layout, or
      // getLayoutId and getDataBinder would disagree.
      layoutTags.put("layout/activity_map_location_0", com.selroria.mylubancommon.R.layout.activity_map_location);
      layoutTags.put("layout/rv_org_view_item_0", com.selroria.mylubancommon.R.layout.rv_org_view_item);
      layoutTags.put("layout/view_org_0", com.selroria.mylubancommon.R.layout.view_org);
      layoutTags.put("layout/view_org_project_0", com.selroria.mylubancommon.R.layout.view_org_project);
    }
  }
}
