/*
 * Maps layout resource ids to this module's data-binding classes. getDataBinder turns a layout id
 * into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the view's
 * tag equals the expected "layout/<name>_0" string and builds the matching binding. getLayoutId
 * maps such a tag back to its layout id, and convertBrIdToString maps variable ids to names.
 * collectDependencies adds the mappers of two other libraries so that their layouts can be
 * resolved too.
 */
package com.selroria.lib_basic;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_basic.databinding.ActivityChooseMediaBindingImpl;
import com.selroria.lib_basic.databinding.ActivityPreviewPhotoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCHOOSEMEDIA = 1;

  private static final int LAYOUT_ACTIVITYPREVIEWPHOTO = 2;

  /**
   * SparseIntArray.get returns 0 for an unknown key, and the local constants start at 1, so 0
   * means the layout does not belong to this module.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_media, LAYOUT_ACTIVITYCHOOSEMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview_photo, LAYOUT_ACTIVITYPREVIEWPHOTO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: R.layout.activity_preview_photo maps to 2. A tag of
      // "layout/activity_preview_photo_0" then builds ActivityPreviewPhotoBindingImpl, and any
      // other tag throws IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHOOSEMEDIA: {
          if("layout/activity_choose_media_0".equals(tag)) {
            return new ActivityChooseMediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_media is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREVIEWPHOTO: {
          if("layout/activity_preview_photo_0".equals(tag)) {
            return new ActivityPreviewPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preview_photo is invalid. Received: " + tag);
        }
      }
    }
    // Layout ids this mapper does not know yield null.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For several root views it only requires that the first view of a known layout has a tag. It
    // returns null in every case, because neither layout here is built from multiple roots.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    // A null tag or an unknown tag yields 0, which matches the "not found" value of the layout
    // lookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 2 yield null, because SparseArray.get returns null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Variable names indexed by their BR id, with 0 reserved for "_all".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "mediaAdapter");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_choose_media_0", R.layout.activity_choose_media);
      sKeys.put("layout/activity_preview_photo_0", R.layout.activity_preview_photo);
    }
  }
}
