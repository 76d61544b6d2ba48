/*
 * Maps this library's three data-binding layouts to their binding classes. A layout resource id is
 * first turned into a small local code. The root view's tag must then match the expected layout
 * tag before the binding is built. Companion lookups turn tags back into layout ids and binding
 * variable ids into names. collectDependencies lists three other mappers this one depends on.
 */
package com.selroria.lib_common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_common.databinding.ActivityFlowChartBindingImpl;
import com.selroria.lib_common.databinding.DocDownloadBinding;
import com.selroria.lib_common.databinding.RvAttachmentItemBinding2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYDOCDOWNLOAD = 1;

  private static final int LAYOUT_ACTIVITYFLOWCHART = 2;

  private static final int LAYOUT_RVATTACHMENTITEM = 3;

  /**
   * Maps layout resource ids to local codes. SparseIntArray.get returns 0 for an unknown id, so
   * the codes start at 1 and 0 means the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_doc_download, LAYOUT_ACTIVITYDOCDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_flow_chart, LAYOUT_ACTIVITYFLOWCHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_attachment_item, LAYOUT_RVATTACHMENTITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.activity_flow_chart maps to 2 and reaches that case. A layout from
    // elsewhere maps to 0, skips the switch and yields null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A missing or mismatched tag throws instead of returning null. So null from this method
      // only ever means the layout is not one of this mapper's three.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDOCDOWNLOAD: {
          // Only this exact tag string is accepted. Any other tag for this layout throws
          // IllegalArgumentException naming the tag received.
          if ("layout/activity_doc_download_0".equals(tag)) {
            return new DocDownloadBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_doc_download is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFLOWCHART: {
          if ("layout/activity_flow_chart_0".equals(tag)) {
            return new ActivityFlowChartBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_flow_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_RVATTACHMENTITEM: {
          if ("layout/rv_attachment_item_0".equals(tag)) {
            return new RvAttachmentItemBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rv_attachment_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Form for several root views: a null or empty array returns null at once.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout only the first view's tag is checked. Even a tagged view yields null,
      // since no case here builds a binding.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0, 1 and 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Three mappers are listed: the base adapters mapper, com.chad.library's, and lib_basic's.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    return result;
  }

  // Binding variable ids mapped to their names.
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "mediaAdapter");
    }
  }

  // Layout tags mapped to their layout resource ids.
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_doc_download_0", R.layout.activity_doc_download);
      sKeys.put("layout/activity_flow_chart_0", R.layout.activity_flow_chart);
      sKeys.put("layout/rv_attachment_item_0", R.layout.rv_attachment_item);
    }
  }
}
