/*
 * Turns inflated layout views into their typed binding objects for the process-inspection module,
 * and translates between layout tags, layout resource ids and binding-variable names. A resource
 * id arriving at getDataBinder is first turned into a small local number by a lookup table filled
 * once at class load. The switch then picks the layout's case, and that case builds a binding only
 * after the root view's tag matches the exact string that case expects. Two nested holder classes
 * keep the tag-to-id and id-to-name tables, and collectDependencies returns the mappers that
 * handle layouts this class does not know.
 */
package com.selroria.lib_process_inspection;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_process_inspection.databinding.PIFormXmlBindingImpl;
import com.selroria.lib_process_inspection.databinding.ProcedureDetailBinding;
import com.selroria.lib_process_inspection.databinding.PiListBindingImpl;
import com.selroria.lib_process_inspection.databinding.AddBatchWbsBindingImpl;
import com.selroria.lib_process_inspection.databinding.MediaAttachmentBinding;
import com.selroria.lib_process_inspection.databinding.PiMainBindingImpl;
import com.selroria.lib_process_inspection.databinding.ActualTimeMediaBindingImpl;
import com.selroria.lib_process_inspection.databinding.PiOverviewBindingImpl;
import com.selroria.lib_process_inspection.databinding.ActivityAddSupervisionInspectionBinding;
import com.selroria.lib_process_inspection.databinding.AddSupervisionInspectionBindingImpl;
import com.selroria.lib_process_inspection.databinding.ChooseBatchListBindingImpl;
import com.selroria.lib_process_inspection.databinding.ActivityEditInspectionBinding;
import com.selroria.lib_process_inspection.databinding.FloorGridGraphBindingImpl;
import com.selroria.lib_process_inspection.databinding.InspectionApprovalBinding;
import com.selroria.lib_process_inspection.databinding.InspectionDetailBindingImpl;
import com.selroria.lib_process_inspection.databinding.EbsTreeActivityBindingImpl;
import com.selroria.lib_process_inspection.databinding.PiFjOverviewBindingImpl;
import com.selroria.lib_process_inspection.databinding.PiWbsTreeBindingImpl;
import com.selroria.lib_process_inspection.databinding.ChooseForm4XmlDialogBindingImpl;
import com.selroria.lib_process_inspection.databinding.ChooseForm4AdvancedBindingImpl;
import com.selroria.lib_process_inspection.databinding.FormChooseOptionDialogBindingImpl;
import com.selroria.lib_process_inspection.databinding.FormGroupTipDialogBindingImpl;
import com.selroria.lib_process_inspection.databinding.FragmentPiListBinding;
import com.selroria.lib_process_inspection.databinding.ChooseBackNodeDialogFragmentBindingImpl;
import com.selroria.lib_process_inspection.databinding.ChooseComponentTypeBindingImpl;
import com.selroria.lib_process_inspection.databinding.ActivityPiFormXmlVarGroupBinding;
import com.selroria.lib_process_inspection.databinding.PIFormXmlVarTitleBindingImpl;
import com.selroria.lib_process_inspection.databinding.SupervisionInspectionDetailBindingImpl;
import com.selroria.lib_process_inspection.databinding.AddBatchEbsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled in a static initializer, so any number
 * of instances share the same lookups and need no setup call.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers run from 1 to 29 with no gaps, and 0 is left unused on purpose, because
   * INTERNAL_LAYOUT_ID_LOOKUP returns 0 for a resource id it does not hold, and getDataBinder
   * reads 0 as "not this module's layout".
   */
  private static final int LAYOUT_ACTIVITYADDBATCHEBS = 1;

  private static final int LAYOUT_ACTIVITYADDBATCHWBS = 2;

  private static final int LAYOUT_ACTIVITYADDINSPECTION = 3;

  private static final int LAYOUT_ACTIVITYADDSUPERVISIONINSPECTION = 4;

  private static final int LAYOUT_ACTIVITYCHOOSEBATCH = 5;

  private static final int LAYOUT_ACTIVITYEDITINSPECTION = 6;

  private static final int LAYOUT_ACTIVITYGRIDGRAPH = 7;

  private static final int LAYOUT_ACTIVITYINSPECTIONDETAIL = 8;

  private static final int LAYOUT_ACTIVITYPIAPPROVAL = 9;

  private static final int LAYOUT_ACTIVITYPIEBSTREE = 10;

  private static final int LAYOUT_ACTIVITYPIFJFORMXML = 11;

  private static final int LAYOUT_ACTIVITYPIFJOVERVIEW = 12;

  private static final int LAYOUT_ACTIVITYPIFORMXMLVARGROUP = 13;

  private static final int LAYOUT_ACTIVITYPIFORMXMLVARTITLE = 14;

  private static final int LAYOUT_ACTIVITYPILIST = 15;

  private static final int LAYOUT_ACTIVITYPIMAIN = 16;

  private static final int LAYOUT_ACTIVITYPIOVERVIEW = 17;

  private static final int LAYOUT_ACTIVITYPIWBSTREE = 18;

  private static final int LAYOUT_ACTIVITYSUPERVISIONINSPECTIONDETAIL = 19;

  private static final int LAYOUT_DIALOGFRAGMENTCHOOSEBACKNODE = 20;

  private static final int LAYOUT_DIALOGFRAGMENTCHOOSECOMPONENTTYPE = 21;

  private static final int LAYOUT_DIALOGFRAGMENTCHOOSEFORM4ADVANCED = 22;

  private static final int LAYOUT_DIALOGFRAGMENTCHOOSEFORM4XML = 23;

  private static final int LAYOUT_DIALOGFRAGMENTFORMCHOOSEOPTION = 24;

  private static final int LAYOUT_DIALOGFRAGMENTFORMGROUPTIP = 25;

  private static final int LAYOUT_FRAGMENTPILIST = 26;

  private static final int LAYOUT_HEADERINSPECTION = 27;

  private static final int LAYOUT_VIEWMEDIA = 28;

  private static final int LAYOUT_VIEWSUPERVISIONDATA = 29;

  /**
   * Maps the module's layout resource ids to the local numbers above. The starting capacity of 29
   * equals the number of puts below, so filling it never has to grow the array.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Each put links one layout resource to its local constant; a layout added to the module needs
    // a constant, a put here, a case in getDataBinder and a tag entry in InnerLayoutIdLookup, or
    // it will resolve to 0 and silently get no binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_batch_ebs, LAYOUT_ACTIVITYADDBATCHEBS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_batch_wbs, LAYOUT_ACTIVITYADDBATCHWBS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_inspection, LAYOUT_ACTIVITYADDINSPECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_supervision_inspection, LAYOUT_ACTIVITYADDSUPERVISIONINSPECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_batch, LAYOUT_ACTIVITYCHOOSEBATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_inspection, LAYOUT_ACTIVITYEDITINSPECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_grid_graph, LAYOUT_ACTIVITYGRIDGRAPH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_inspection_detail, LAYOUT_ACTIVITYINSPECTIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pi_approval, LAYOUT_ACTIVITYPIAPPROVAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pi_ebs_tree, LAYOUT_ACTIVITYPIEBSTREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pi_fj_form_xml, LAYOUT_ACTIVITYPIFJFORMXML);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pi_fj_overview, LAYOUT_ACTIVITYPIFJOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pi_form_xml_var_group, LAYOUT_ACTIVITYPIFORMXMLVARGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pi_form_xml_var_title, LAYOUT_ACTIVITYPIFORMXMLVARTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pi_list, LAYOUT_ACTIVITYPILIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pi_main, LAYOUT_ACTIVITYPIMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pi_overview, LAYOUT_ACTIVITYPIOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pi_wbs_tree, LAYOUT_ACTIVITYPIWBSTREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_supervision_inspection_detail, LAYOUT_ACTIVITYSUPERVISIONINSPECTIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_choose_back_node, LAYOUT_DIALOGFRAGMENTCHOOSEBACKNODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_choose_component_type, LAYOUT_DIALOGFRAGMENTCHOOSECOMPONENTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_choose_form4advanced, LAYOUT_DIALOGFRAGMENTCHOOSEFORM4ADVANCED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_choose_form4xml, LAYOUT_DIALOGFRAGMENTCHOOSEFORM4XML);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_form_choose_option, LAYOUT_DIALOGFRAGMENTFORMCHOOSEOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_form_group_tip, LAYOUT_DIALOGFRAGMENTFORMGROUPTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pi_list, LAYOUT_FRAGMENTPILIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_inspection, LAYOUT_HEADERINSPECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_media, LAYOUT_VIEWMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_supervision_data, LAYOUT_VIEWSUPERVISIONDATA);
  }

  /**
   * Builds the binding for a single root view. It takes the path resource id, then local number,
   * then tag check, then constructor, and returns null when the layout belongs to no table here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a missing key, which is how resource ids from other modules
    // are detected without a separate containment check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only layouts known here go on to the tag checks; an unknown id skips straight to the final
    // return null instead of throwing, so other mappers can still claim it.
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout the view was inflated from; the tag is read once and
      // compared as an Object, so a non-String tag never matches any case.
      final Object tag = view.getTag();
      // A known layout whose root view has lost its tag cannot be matched to a binding class at
      // all, so this fails loudly rather than returning null and looking like an unknown layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case below follows one pattern: compare the tag with the layout's "layout/<name>_0"
      // string, construct the matching binding on success, and otherwise throw
      // IllegalArgumentException naming the layout and the tag actually received.
      switch(localizedLayoutId) {
        // Example: with the id of activity_add_batch_ebs the lookup yields 1, this case runs, and
        // a root tag of "layout/activity_add_batch_ebs_0" yields an AddBatchEbsBinding.
        case  LAYOUT_ACTIVITYADDBATCHEBS: {
          // The constant string goes on the left of equals, so a tag of another type simply fails
          // the match instead of being cast.
          if ("layout/activity_add_batch_ebs_0".equals(tag)) {
            return new AddBatchEbsBinding(component, view);
          }
          // Reached when the resource id is known but the tag differs, for instance a view
          // inflated from a different layout being passed with this id; the message includes the
          // received tag to show the mismatch.
          throw new IllegalArgumentException("The tag for activity_add_batch_ebs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDBATCHWBS: {
          if ("layout/activity_add_batch_wbs_0".equals(tag)) {
            return new AddBatchWbsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_batch_wbs is invalid. Received: " + tag);
        }
        // The binding classes are chosen per case, not from the layout name, so when changing a
        // case check which binding class the layout's screen actually uses.
        case  LAYOUT_ACTIVITYADDINSPECTION: {
          if ("layout/activity_add_inspection_0".equals(tag)) {
            return new AddSupervisionInspectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_inspection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDSUPERVISIONINSPECTION: {
          if ("layout/activity_add_supervision_inspection_0".equals(tag)) {
            return new ActivityAddSupervisionInspectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_supervision_inspection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSEBATCH: {
          if ("layout/activity_choose_batch_0".equals(tag)) {
            return new ChooseBatchListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_batch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITINSPECTION: {
          if ("layout/activity_edit_inspection_0".equals(tag)) {
            return new ActivityEditInspectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_inspection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGRIDGRAPH: {
          if ("layout/activity_grid_graph_0".equals(tag)) {
            return new FloorGridGraphBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_grid_graph is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINSPECTIONDETAIL: {
          if ("layout/activity_inspection_detail_0".equals(tag)) {
            return new InspectionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_inspection_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPIAPPROVAL: {
          if ("layout/activity_pi_approval_0".equals(tag)) {
            return new InspectionApprovalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pi_approval is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPIEBSTREE: {
          if ("layout/activity_pi_ebs_tree_0".equals(tag)) {
            return new EbsTreeActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pi_ebs_tree is invalid. Received: " + tag);
        }
        // The layout name and the binding class name differ here too; match on the tag string in
        // the case, not on the class name.
        case  LAYOUT_ACTIVITYPIFJFORMXML: {
          if ("layout/activity_pi_fj_form_xml_0".equals(tag)) {
            return new PIFormXmlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pi_fj_form_xml is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPIFJOVERVIEW: {
          if ("layout/activity_pi_fj_overview_0".equals(tag)) {
            return new PiFjOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pi_fj_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPIFORMXMLVARGROUP: {
          if ("layout/activity_pi_form_xml_var_group_0".equals(tag)) {
            return new ActivityPiFormXmlVarGroupBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pi_form_xml_var_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPIFORMXMLVARTITLE: {
          if ("layout/activity_pi_form_xml_var_title_0".equals(tag)) {
            return new PIFormXmlVarTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pi_form_xml_var_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPILIST: {
          if ("layout/activity_pi_list_0".equals(tag)) {
            return new PiListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pi_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPIMAIN: {
          if ("layout/activity_pi_main_0".equals(tag)) {
            return new PiMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pi_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPIOVERVIEW: {
          if ("layout/activity_pi_overview_0".equals(tag)) {
            return new PiOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pi_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPIWBSTREE: {
          if ("layout/activity_pi_wbs_tree_0".equals(tag)) {
            return new PiWbsTreeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pi_wbs_tree is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUPERVISIONINSPECTIONDETAIL: {
          if ("layout/activity_supervision_inspection_detail_0".equals(tag)) {
            return new SupervisionInspectionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_supervision_inspection_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTCHOOSEBACKNODE: {
          if ("layout/dialog_fragment_choose_back_node_0".equals(tag)) {
            return new ChooseBackNodeDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_choose_back_node is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTCHOOSECOMPONENTTYPE: {
          if ("layout/dialog_fragment_choose_component_type_0".equals(tag)) {
            return new ChooseComponentTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_choose_component_type is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTCHOOSEFORM4ADVANCED: {
          if ("layout/dialog_fragment_choose_form4advanced_0".equals(tag)) {
            return new ChooseForm4AdvancedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_choose_form4advanced is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTCHOOSEFORM4XML: {
          if ("layout/dialog_fragment_choose_form4xml_0".equals(tag)) {
            return new ChooseForm4XmlDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_choose_form4xml is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTFORMCHOOSEOPTION: {
          if ("layout/dialog_fragment_form_choose_option_0".equals(tag)) {
            return new FormChooseOptionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_form_choose_option is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTFORMGROUPTIP: {
          if ("layout/dialog_fragment_form_group_tip_0".equals(tag)) {
            return new FormGroupTipDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_form_group_tip is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPILIST: {
          if ("layout/fragment_pi_list_0".equals(tag)) {
            return new FragmentPiListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pi_list is invalid. Received: " + tag);
        }
        // Example: a header_inspection id maps to 27, and the tag "layout/header_inspection_0"
        // makes a ProcedureDetailBinding.
        case  LAYOUT_HEADERINSPECTION: {
          if ("layout/header_inspection_0".equals(tag)) {
            return new ProcedureDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for header_inspection is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMEDIA: {
          if ("layout/view_media_0".equals(tag)) {
            return new MediaAttachmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_media is invalid. Received: " + tag);
        }
        // The last local number, 29, is used here; a new layout would take 30 and need a matching
        // constant and lookup entry.
        case  LAYOUT_VIEWSUPERVISIONDATA: {
          if ("layout/view_supervision_data_0".equals(tag)) {
            return new ActualTimeMediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_supervision_data is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for resource ids missing from INTERNAL_LAYOUT_ID_LOOKUP, because every known
    // layout either returns a binding or throws inside the switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty or null array returns null before views[0] is read, which avoids an index or
    // null-pointer exception on that access.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same 0-means-unknown rule as the single-view overload decides whether the first view's
    // tag is examined.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a layout tag string back to its layout resource id, returning 0 for a null or unknown
   * tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null guard keeps HashMap.get from being called with null, so a view with no tag gets 0
    // like any other unmatched tag.
    if (tag == null) {
      return 0;
    }
    // The first call here loads InnerLayoutIdLookup, which fills its map then; the HashMap is not
    // touched for any other reason.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, so the ternary turns a missing entry into 0. For
    // example, "layout/view_media_0" gives R.layout.view_media, while "layout/view_media" without
    // the suffix gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name through InnerBrLookup. An id outside 0 to 18 returns
   * null, because SparseArray.get does that for a missing key and no default is supplied.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // For example, an id of 18 gives "viewModel", 10 gives "item", and 0 gives "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers of the other modules and libraries this module depends on, so layouts for
   * which getDataBinder returns null can still be resolved by one of them.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call with room for exactly the seven mappers added below; adding
    // a dependency means adding a line here and raising the capacity.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    // The list keeps this insertion order, so when a caller tries the mappers in turn, earlier
    // ones are asked first.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    result.add(new com.selroria.lib_common.DataBinderMapperImpl());
    result.add(new com.selroria.libmodulebridge.DataBinderMapperImpl());
    result.add(new com.selroria.mylubancommon.DataBinderMapperImpl());
    result.add(new com.selroria.statistics.DataBinderMapperImpl());
    return result;
  }

  /**
   * The table is kept in a nested class so it is built only when convertBrIdToString first needs
   * it, through Java's class-initialization rules, and not when the outer mapper loads.
   */
  private static class InnerBrLookup {
    /**
     * Indexed by variable id; the capacity of 19 matches the 19 puts, ids 0 through 18, with no
     * gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(19);

    static {
      // Id 0 is bound to "_all", kept as an entry like every other id so that a lookup of 0
      // returns a name rather than null.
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
      sKeys.put(12, "path");
      sKeys.put(13, "projectPopWinShowing");
      sKeys.put(14, "referenceValue");
      sKeys.put(15, "saveBtnText");
      sKeys.put(16, "sectionPopWinShowing");
      sKeys.put(17, "tip");
      // Ids are given to names in alphabetical order after "_all", so a new variable name changes
      // the ids of every later name; the table has to be kept in line with whatever ids the
      // binding classes use.
      sKeys.put(18, "viewModel");
    }
  }

  /**
   * Mirrors INTERNAL_LAYOUT_ID_LOOKUP in the tag-to-resource direction. It is kept in its own
   * nested class so its map is built only on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder compares against. A tag edited in one
     * place but not the other would make getLayoutId and getDataBinder disagree about that layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Each key is "layout/" plus the layout name plus "_0", and each value is that layout's
      // resource id, so getLayoutId on a tag and INTERNAL_LAYOUT_ID_LOOKUP on the result lead back
      // to the same switch case.
      sKeys.put("layout/activity_add_batch_ebs_0", R.layout.activity_add_batch_ebs);
      sKeys.put("layout/activity_add_batch_wbs_0", R.layout.activity_add_batch_wbs);
      sKeys.put("layout/activity_add_inspection_0", R.layout.activity_add_inspection);
      sKeys.put("layout/activity_add_supervision_inspection_0", R.layout.activity_add_supervision_inspection);
      sKeys.put("layout/activity_choose_batch_0", R.layout.activity_choose_batch);
      sKeys.put("layout/activity_edit_inspection_0", R.layout.activity_edit_inspection);
      sKeys.put("layout/activity_grid_graph_0", R.layout.activity_grid_graph);
      sKeys.put("layout/activity_inspection_detail_0", R.layout.activity_inspection_detail);
      sKeys.put("layout/activity_pi_approval_0", R.layout.activity_pi_approval);
      sKeys.put("layout/activity_pi_ebs_tree_0", R.layout.activity_pi_ebs_tree);
      sKeys.put("layout/activity_pi_fj_form_xml_0", R.layout.activity_pi_fj_form_xml);
      sKeys.put("layout/activity_pi_fj_overview_0", R.layout.activity_pi_fj_overview);
      sKeys.put("layout/activity_pi_form_xml_var_group_0", R.layout.activity_pi_form_xml_var_group);
      sKeys.put("layout/activity_pi_form_xml_var_title_0", R.layout.activity_pi_form_xml_var_title);
      sKeys.put("layout/activity_pi_list_0", R.layout.activity_pi_list);
      sKeys.put("layout/activity_pi_main_0", R.layout.activity_pi_main);
      sKeys.put("layout/activity_pi_overview_0", R.layout.activity_pi_overview);
      sKeys.put("layout/activity_pi_wbs_tree_0", R.layout.activity_pi_wbs_tree);
      sKeys.put("layout/activity_supervision_inspection_detail_0", R.layout.activity_supervision_inspection_detail);
      sKeys.put("layout/dialog_fragment_choose_back_node_0", R.layout.dialog_fragment_choose_back_node);
      sKeys.put("layout/dialog_fragment_choose_component_type_0", R.layout.dialog_fragment_choose_component_type);
      sKeys.put("layout/dialog_fragment_choose_form4advanced_0", R.layout.dialog_fragment_choose_form4advanced);
      sKeys.put("layout/dialog_fragment_choose_form4xml_0", R.layout.dialog_fragment_choose_form4xml);
      sKeys.put("layout/dialog_fragment_form_choose_option_0", R.layout.dialog_fragment_form_choose_option);
      sKeys.put("layout/dialog_fragment_form_group_tip_0", R.layout.dialog_fragment_form_group_tip);
      sKeys.put("layout/fragment_pi_list_0", R.layout.fragment_pi_list);
      sKeys.put("layout/header_inspection_0", R.layout.header_inspection);
      sKeys.put("layout/view_media_0", R.layout.view_media);
      // The 29 entries here line up one for one with the 29 puts in the static block of the outer
      // class; the two tables must keep the same layout set.
      sKeys.put("layout/view_supervision_data_0", R.layout.view_supervision_data);
    }
  }
}
