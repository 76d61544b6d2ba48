/*
 * Resolves this module's data-binding layouts to their generated binding classes and answers the
 * reverse lookups that the binding framework asks for. A layout resource id is first turned into a
 * small local constant through INTERNAL_LAYOUT_ID_LOOKUP, and the inflated root view's tag must
 * then match the expected layout tag before a binding is built. getLayoutId maps tags back to
 * resource ids, and convertBrIdToString maps binding variable ids to names. collectDependencies
 * hands back the mappers of the other modules.
 */
package com.selroria.myluban;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroria.iworks.entp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must
   * mean an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYMODIFYPASSWORD = 1;

  private static final int LAYOUT_FRAGMENTWORKSPACE = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modify_password, LAYOUT_ACTIVITYMODIFYPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_workspace, LAYOUT_FRAGMENTWORKSPACE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in this table yields 0 here, so the method skips every check and
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Root views of binding layouts carry their layout tag. A tagged view is required before any
      // binding is built, and an untagged one throws a RuntimeException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMODIFYPASSWORD: {
          // The tag must equal this exact string. For example, a fragment_workspace tag that
          // arrives with the activity_modify_password id fails here with an
          // IllegalArgumentException that includes the received tag.
          if ("layout/activity_modify_password_0".equals(tag)) {
            return new com.selroria.myluban.databinding.ModifyPasswordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKSPACE: {
          if ("layout/fragment_workspace_0".equals(tag)) {
            return new com.selroria.myluban.databinding.FragmentWorkspaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workspace is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null at once. For a known layout the first view must carry a
    // tag, and after that check this method still returns null.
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
    // Returns 0 for a null tag and for any tag missing from InnerLayoutIdLookup, which matches the
    // unknown value used above.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id outside 0 to 22, so callers receive null rather than an
    // exception.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a fresh list of 23 new mapper instances on every call, and the initial capacity
    // equals that count.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(23);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.RN.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.bimview4phone.DataBinderMapperImpl());
    result.add(new com.selroria.drawings.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    result.add(new com.selroria.lib_common.DataBinderMapperImpl());
    result.add(new com.selroria.lib_lbim.DataBinderMapperImpl());
    result.add(new com.selroria.lib_person.DataBinderMapperImpl());
    result.add(new com.selroria.lib_process_inspection.DataBinderMapperImpl());
    result.add(new com.selroria.lib_share.DataBinderMapperImpl());
    result.add(new com.selroria.lib_things.DataBinderMapperImpl());
    result.add(new com.selroria.libboss.DataBinderMapperImpl());
    result.add(new com.selroria.libco.DataBinderMapperImpl());
    result.add(new com.selroria.libdisclosure.DataBinderMapperImpl());
    result.add(new com.selroria.libim.DataBinderMapperImpl());
    result.add(new com.selroria.libldn.DataBinderMapperImpl());
    result.add(new com.selroria.libmodulebridge.DataBinderMapperImpl());
    result.add(new com.selroria.libsecurity.DataBinderMapperImpl());
    result.add(new com.selroria.mine.DataBinderMapperImpl());
    result.add(new com.selroria.mylubancommon.DataBinderMapperImpl());
    result.add(new com.selroria.notice.DataBinderMapperImpl());
    result.add(new com.selroria.statistics.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Ids run contiguously from 0 to 22, and 0 is bound to the catch-all name "_all".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(23);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "chosenFloor");
      sKeys.put(3, "chosenGridName");
      sKeys.put(4, "deptPopWinShowing");
      sKeys.put(5, "dialogFragment");
      sKeys.put(6, "floorPopWinShowing");
      sKeys.put(7, "inspectionAdapter");
      sKeys.put(8, "isExistSupervisionData");
      sKeys.put(9, "isSaveEnabled");
      sKeys.put(10, "item");
      sKeys.put(11, "mediaAdapter");
      sKeys.put(12, "modifyPasswordViewModel");
      sKeys.put(13, "newPasswordText");
      sKeys.put(14, "oldPasswordText");
      sKeys.put(15, "path");
      sKeys.put(16, "personInfo");
      sKeys.put(17, "projectPopWinShowing");
      sKeys.put(18, "referenceValue");
      sKeys.put(19, "saveBtnText");
      sKeys.put(20, "sectionPopWinShowing");
      sKeys.put(21, "tip");
      sKeys.put(22, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The map sits in its own nested class, so it is filled only when that class is first used, on
     * the first getLayoutId call with a non-null tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_modify_password_0", com.selroria.iworks.entp.R.layout.activity_modify_password);
      sKeys.put("layout/fragment_workspace_0", com.selroria.iworks.entp.R.layout.fragment_workspace);
    }
  }
}
