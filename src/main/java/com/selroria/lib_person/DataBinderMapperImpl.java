/*
 * Maps this module's eight data-binding layouts to their binding classes. getDataBinder translates
 * a framework layout id into a local code through localizedLayoutIds, checks the root's tag
 * against the expected "layout/<name>_0" string, and builds the matching binding. getLayoutId does
 * the reverse lookup from tag to layout id through InnerLayoutIdLookup, and convertBrIdToString
 * names the numeric variable ids through InnerBrLookup. collectDependencies lists the mappers of
 * seven other modules, so bindings from those modules can be resolved as well.
 */
package com.selroria.lib_person;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.selroria.lib_person.databinding.ActivityChooseOperatorBindingImpl;
import com.selroria.lib_person.databinding.ActivityEditPersonBaseInfoBinding;
import com.selroria.lib_person.databinding.ActivityEditPersonOtherInfoBinding;
import com.selroria.lib_person.databinding.ActivityEditPersonWorkInfoBinding;
import com.selroria.lib_person.databinding.PersonManagerMainBindingImpl;
import com.selroria.lib_person.databinding.ActivityPersonRewardOrPunishmentBinding;
import com.selroria.lib_person.databinding.HeaderRewardOrPunishmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local codes run from 1 to 8 in alphabetical order of layout name; 0 stays free because
   * SparseIntArray.get returns 0 for ids never put.
   */
  private static final int LAYOUT_ACTIVITYCHOOSEOPERATOR = 1;

  private static final int LAYOUT_ACTIVITYCHOOSEPERSONSECTION = 2;

  private static final int LAYOUT_ACTIVITYEDITPERSONBASEINFO = 3;

  private static final int LAYOUT_ACTIVITYEDITPERSONOTHERINFO = 4;

  private static final int LAYOUT_ACTIVITYEDITPERSONWORKINFO = 5;

  private static final int LAYOUT_ACTIVITYPERSONMANAGERMAIN = 6;

  private static final int LAYOUT_ACTIVITYPERSONREWARDORPUNISHMENT = 7;

  private static final int LAYOUT_HEADERREWARDORPUNISHMENT = 8;

  /**
   * Capacity 8 matches the eight put calls below. A new layout needs an entry here, a case in
   * getDataBinder and a tag in InnerLayoutIdLookup, and all three must stay in step.
   */
  private static final SparseIntArray localizedLayoutIds = new SparseIntArray(8);

  static {
    localizedLayoutIds.put(R.layout.activity_choose_operator, LAYOUT_ACTIVITYCHOOSEOPERATOR);
    localizedLayoutIds.put(R.layout.activity_choose_person_section, LAYOUT_ACTIVITYCHOOSEPERSONSECTION);
    localizedLayoutIds.put(R.layout.activity_edit_person_base_info, LAYOUT_ACTIVITYEDITPERSONBASEINFO);
    localizedLayoutIds.put(R.layout.activity_edit_person_other_info, LAYOUT_ACTIVITYEDITPERSONOTHERINFO);
    localizedLayoutIds.put(R.layout.activity_edit_person_work_info, LAYOUT_ACTIVITYEDITPERSONWORKINFO);
    localizedLayoutIds.put(R.layout.activity_person_manager_main, LAYOUT_ACTIVITYPERSONMANAGERMAIN);
    localizedLayoutIds.put(R.layout.activity_person_reward_or_punishment, LAYOUT_ACTIVITYPERSONREWARDORPUNISHMENT);
    localizedLayoutIds.put(R.layout.header_reward_or_punishment, LAYOUT_HEADERREWARDORPUNISHMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_choose_operator maps to 1 and selects the first case; a layout id
    // from another module maps to 0 and skips to the null return.
    int localizedLayoutId = localizedLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so untagged views from
      // other modules do not throw.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts only its _0 tag string; any other tag, even on the right layout,
        // raises IllegalArgumentException naming the layout.
        case  LAYOUT_ACTIVITYCHOOSEOPERATOR: {
          if("layout/activity_choose_operator_0".equals(tag)) {
            return new ActivityChooseOperatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_operator is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSEPERSONSECTION: {
          if("layout/activity_choose_person_section_0".equals(tag)) {
            return new com.selroria.lib_person.databinding.ActivityChoosePersonSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_person_section is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITPERSONBASEINFO: {
          if("layout/activity_edit_person_base_info_0".equals(tag)) {
            // In this case and in the other edit-info and reward cases the class built has no Impl
            // suffix, so each of those classes needs a public constructor taking the component and
            // the view.
            return new ActivityEditPersonBaseInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_person_base_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITPERSONOTHERINFO: {
          if("layout/activity_edit_person_other_info_0".equals(tag)) {
            return new ActivityEditPersonOtherInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_person_other_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITPERSONWORKINFO: {
          if("layout/activity_edit_person_work_info_0".equals(tag)) {
            return new ActivityEditPersonWorkInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_person_work_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONMANAGERMAIN: {
          if("layout/activity_person_manager_main_0".equals(tag)) {
            return new PersonManagerMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_person_manager_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONREWARDORPUNISHMENT: {
          if("layout/activity_person_reward_or_punishment_0".equals(tag)) {
            return new ActivityPersonRewardOrPunishmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_person_reward_or_punishment is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERREWARDORPUNISHMENT: {
          if("layout/header_reward_or_punishment_0".equals(tag)) {
            return new HeaderRewardOrPunishmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_reward_or_punishment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the layout is looked up.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = localizedLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. No case follows, so even a known layout with a
      // tagged first view returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same not-found value that localizedLayoutIds
    // uses.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/header_reward_or_punishment_0" returns
    // R.layout.header_reward_or_punishment.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 4 are mapped; any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 7 matches the seven mappers added below, which are returned in the order listed.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.selroria.lib_basic.DataBinderMapperImpl());
    result.add(new com.selroria.lib_common.DataBinderMapperImpl());
    result.add(new com.selroria.libmodulebridge.DataBinderMapperImpl());
    result.add(new com.selroria.mylubancommon.DataBinderMapperImpl());
    result.add(new com.selroria.statistics.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys are variable ids and values their names, numbered in alphabetical order after "_all" at
     * 0.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "item");
      sKeys.put(3, "mediaAdapter");
      sKeys.put(4, "personInfo");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keyed by the same tag strings that getDataBinder compares against, so a tag renamed in one
     * place must be renamed in the other.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_choose_operator_0", R.layout.activity_choose_operator);
      sKeys.put("layout/activity_choose_person_section_0", R.layout.activity_choose_person_section);
      sKeys.put("layout/activity_edit_person_base_info_0", R.layout.activity_edit_person_base_info);
      sKeys.put("layout/activity_edit_person_other_info_0", R.layout.activity_edit_person_other_info);
      sKeys.put("layout/activity_edit_person_work_info_0", R.layout.activity_edit_person_work_info);
      sKeys.put("layout/activity_person_manager_main_0", R.layout.activity_person_manager_main);
      sKeys.put("layout/activity_person_reward_or_punishment_0", R.layout.activity_person_reward_or_punishment);
      sKeys.put("layout/header_reward_or_punishment_0", R.layout.header_reward_or_punishment);
    }
  }
}
