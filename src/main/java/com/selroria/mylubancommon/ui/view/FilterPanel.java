/*
 * Runs a filter drawer that slides in over a parent layout and lets the user pick one option per
 * group, search by text and, in one scene, flip an extra switch. setDynamicGroups must run first:
 * it builds the default list (originalConditions), the committed list (conditions) and
 * filterMapList, which holds each parent option's sub-options apart from the main lists. Each show
 * after a hide inflates the drawer and gives the adapter a fresh working copy (filterConditions)
 * of the committed list. The confirm button copies that working copy back into conditions, while
 * hide discards the views so unconfirmed edits are lost. Callers read the committed result through
 * getFilterParamList, hasChanges and getSwitchStatus.
 */
package com.selroria.mylubancommon.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adapter.FilterAdapter;
import core.AppContext;
import app.cache.FilterGroupCache;
import app.permission.FilterOptions;
import app.module.ModuleType;
import app.util2.DensityUtils;

/**
 * The visible drawer is the inflated filterLayout that slideIn adds to parentLayout, not this
 * LinearLayout itself.
 */
public class FilterPanel extends LinearLayout {

    protected Context context;
    protected RelativeLayout parentLayout;
    protected RelativeLayout filterLayout;
    protected LinearLayout mainLayout;
    /**
     * Stays disabled while the drawer slides, so a tap on it cannot start hide mid-animation;
     * slideIn enables it when its animation ends.
     */
    protected View coverView;
    protected ExpandableListView expandableList;
    protected EditText searchEdit;
    private ImageView clearButton;
    private CheckBox extraSwitch;
    private TextView extraSwitchText;
    private Button btnYes, btnReset;
    private DynamicFilterView.OnSureClickListener sureListener;
    protected FilterAdapter adapter;
    /**
     * Set true only on the branch of show that builds the views, and false when the hide animation
     * ends.
     */
    protected boolean shown = false;
    /**
     * Checked by hide so that a second close request during an animation is ignored.
     */
    protected boolean animating = false;

    /**
     * In the code here this map is only ever cleared, by reset.
     */
    protected Map<String, String> selectedKeys = new HashMap<>();
    /**
     * Committed search text; it is written back into the edit box each time the views are rebuilt.
     */
    private String searchKey = "";
    //是否重置状态，待资源加载完成后再进行
    private boolean needsReset = false;
    /**
     * Working copy handed to the adapter; rebuilt from conditions on every initViews and edited
     * while the drawer is open.
     */
    protected List<FilterOptions> filterConditions;
    /**
     * Defaults from the last setDynamicGroups call; reset and hasChanges compare against it and it
     * is never edited.
     */
    private List<FilterOptions> originalConditions;
    /**
     * Committed selection, updated only by saveFilter and setInitData and read by
     * getFilterParamList and hasChanges.
     */
    protected List<FilterOptions> conditions;
    /**
     * Each map has one entry whose key is a parent's key joined to its name, for example key "A1"
     * with name "Area" gives "A1Area", and whose value is that parent's sub-options.
     */
    protected List<Map<String, List<FilterOptions.FilterOption>>> filterMapList;

    private LayoutInflater inflater;

    /**
     * Selects the search hint and which optional controls initViews shows or hides.
     */
    private ModuleType sceneType;

    /**
     * The context must be an Activity, because hide and slideIn cast it to one to read the screen
     * size and hide the keyboard.
     */
    public FilterPanel(Context context, RelativeLayout parentLayout, ModuleType sceneType) {
        super(context);
        this.context = context;
        this.parentLayout = parentLayout;
        this.sceneType = sceneType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * filterMapList is replaced before buildConditions fills it, and conditions is a separate copy
     * so editing it leaves the defaults intact; any earlier selection is discarded.
     */
    public void setDynamicGroups(List<Common.DynamicGroup> dynamicGroups) {
        filterMapList = new ArrayList<>();
        originalConditions = new ArrayList<>();
        originalConditions.addAll(buildConditions(dynamicGroups));
        conditions = new ArrayList<>();
        conditions.addAll(copyConditions(originalConditions));
    }

    public void setOnSureBtnClickListener(DynamicFilterView.OnSureClickListener sureListener) {
        this.sureListener = sureListener;
    }

    /**
     * 设置筛选项初始数据
     */
    public void setInitData(List<Common.DynamicGroupParam> dynamicGroupParams) {
        if (dynamicGroupParams == null) {
            return;
        }
        // For each requested group the matching condition gets a brand-new selected option; if no
        // option key matches, that option keeps null ranges.
        for (Common.DynamicGroupParam groupParam : dynamicGroupParams) {
            for (FilterOptions con : conditions) {
                if (con.sortOption.first.equals(groupParam.type)) {
                    FilterOptions.FilterOption selectedTag = new FilterOptions.FilterOption();
                    Common.DynamicItemParam itemParam = groupParam.value;
                    // Without a child only the parent range is restored, and it is the stored
                    // pair, so the name comes from the option list.
                    if (itemParam.child == null) {
                        String bigCataKey = itemParam.key;
                        for (FilterOptions.FilterOption child : con.options) {
                            if (child.startRange.first.equals(bigCataKey)) {
                                selectedTag.startRange = child.startRange;
                                break;
                            }
                        }
                    } else {
                        String bigCataKey = itemParam.key;
                        String smallCataKey = itemParam.child.key;
                        for (FilterOptions.FilterOption child : con.options) {
                            if (child.startRange.first.equals(bigCataKey)) {
                                selectedTag.startRange = child.startRange;
                                break;
                            }
                        }
                        // Sub-options are found with the same key-plus-name key that
                        // buildConditions used, so the parent must have matched first for any
                        // child to be set.
                        for (Map<String, List<FilterOptions.FilterOption>> map : filterMapList) {
                            if (selectedTag.startRange != null && map.containsKey(bigCataKey + selectedTag.startRange.second)) {
                                for (FilterOptions.FilterOption child : map.get(bigCataKey + selectedTag.startRange.second)) {
                                    if (child.endRange != null && child.endRange.first.equals(smallCataKey)) {
                                        // The first matching child gets a new pair made of the
                                        // requested key and the stored name; a match in a later
                                        // map reuses that map's pair instead.
                                        if (selectedTag.endRange == null) {
                                            selectedTag.endRange = new Pair<>(smallCataKey, child.endRange.second);
                                        } else {
                                            selectedTag.endRange = child.endRange;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // This writes to the committed list, not the working copy, so while the drawer
                    // is open the change shows only after it is hidden and shown again.
                    con.selectedOption = selectedTag;
                }
            }
        }
    }

    /**
     * filterLayout is null both before the first call and after every completed hide, so those
     * calls rebuild everything, while a call with the drawer still present only replays the slide.
     */
    public void show() {
        if (filterLayout == null) {
            initViews();
            // slideIn attaches filterLayout to parentLayout, so the views are on screen before
            // their listeners are bound.
            slideIn();
            bindListeners();
            shown = true;
        } else {
            slideIn();
        }
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Does nothing when no drawer exists or an animation is running.
     */
    public void hide() {
        if (filterLayout == null) {
            return;
        }
        if (animating) {
            return;
        }
        // Disabling the cover first stops further taps from queuing another close.
        coverView.setEnabled(false);
        // Reverse of slideIn: translationX goes from 0 to screen width minus 48 dp, so with a 1080
        // px screen and dp2px returning 144 it ends at 936.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(mainLayout, "translationX",
                0, ((int) DensityUtils.getScreenSize((Activity) context).first) - DensityUtils.dp2px(context, 48));
        translationAnim.setDuration(500);
        translationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Child rows are stripped from the committed lists as the slide starts, before the
                // views are torn down.
                clearChildSelections();
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dropping the layout and adapter makes the next show rebuild from conditions,
                // which is why unconfirmed edits in filterConditions do not survive a close.
                parentLayout.removeView(filterLayout);
                filterLayout = null;
                adapter = null;
                shown = false;
                Activity topActivity = AppContext.getInstance().getTopActivity();
                DensityUtils.hideSoftKeyboard(topActivity);
            }
        });
        translationAnim.start();
    }

    /**
     * Builds one group parameter per committed condition: the parent key plus a child key when a
     * child range is set, only the parent key when just a parent is chosen, or an empty item
     * otherwise. For example, type "status" with a selected range of ("2", "Open") and no child
     * gives type "status" and value key "2". The search text is read from the live edit box rather
     * than from searchKey.
     */
    public Common.FilterParam getFilterParamList() {
        Common.FilterParam filterParam = new Common.FilterParam();
        List<Common.DynamicGroupParam> list = new ArrayList<>();
        for (FilterOptions condition : conditions) {
            Common.DynamicGroupParam param = new Common.DynamicGroupParam();
            param.type = condition.sortOption.first;
            Common.DynamicItemParam item = new Common.DynamicItemParam();
            if (condition.selectedOption.endRange != null) {
                Common.DynamicItemParam child = new Common.DynamicItemParam();
                child.key = condition.selectedOption.endRange.first;
                item.child = child;
                item.key = condition.selectedOption.startRange.first;
            } else if (condition.selectedOption != null && condition.selectedOption.startRange != null) {
                item.key = condition.selectedOption.startRange.first;
            }
            param.value = item;
            list.add(param);
        }

        filterParam.groupParamList = list;
        filterParam.searchKey = searchEdit.getText().toString();
        return filterParam;
    }

    /**
     * Returns false when the switch has not been inflated yet.
     */
    public boolean getSwitchStatus() {
        return extraSwitch != null && extraSwitch.isChecked();
    }

    /**
     * Inflates the drawer, wires its child views and gives the adapter a new copy of the committed
     * conditions, so edits in the list stay out of conditions until saveFilter runs.
     */
    protected void initViews() {
        filterLayout = (RelativeLayout) inflater.inflate(R.layout.myluban_filter_layout, null);
        mainLayout = filterLayout.findViewById(R.id.filter_main_layout);
        RelativeLayout.LayoutParams mainLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Left margin is 38 dp; top margin is the status bar height minus 12 px.
        mainLp.setMargins(DensityUtils.dp2px(context, 38), DensityUtils.getStatusBarHeight(context) - 12, 0, 0);
        mainLayout.setLayoutParams(mainLp);
        searchEdit = filterLayout.findViewById(R.id.et_search);
        coverView = filterLayout.findViewById(R.id.v_cover_filter);
        expandableList = filterLayout.findViewById(R.id.elv_filter);
        btnYes = filterLayout.findViewById(R.id.btn_yes_filter);
        btnReset = filterLayout.findViewById(R.id.btn_reset_filter);
        clearButton = filterLayout.findViewById(R.id.iv_search_clear);
        coverView.setEnabled(false);
        filterConditions = new ArrayList<>();
        filterConditions.addAll(copyConditions(conditions));
        adapter = new FilterAdapter(context, filterConditions);
        expandableList.setAdapter(adapter);
        extraSwitch = filterLayout.findViewById(R.id.cb_switch_extra);
        extraSwitchText = filterLayout.findViewById(R.id.tv_switch_extra);
        // CO shows the switch, pre-checked from the cached flag that saveFilter writes; PATROL and
        // CONSUMPTION_DEPT_STATISTIC hide the search row and both dividers; other scene types keep
        // the layout's own visibility.
        switch (sceneType) {
            case CO:
                extraSwitch.setVisibility(View.VISIBLE);
                extraSwitch.setChecked(FilterGroupCache.getInstance().dirty);
                extraSwitchText.setVisibility(View.VISIBLE);
                extraSwitchText
                        .setText("显示未关联的协作");
                break;
            case PATROL:
            case CONSUMPTION_DEPT_STATISTIC:
                filterLayout.findViewById(R.id.llyt_search).setVisibility(GONE);
                filterLayout.findViewById(R.id.view_divider_1).setVisibility(GONE);
                filterLayout.findViewById(R.id.view_divider_2).setVisibility(GONE);
                break;
        }
    }

    /**
     * Must run after initViews, because every listener here is attached to views and the adapter
     * created there.
     */
    private void bindListeners() {
        bindSearchListeners();
        // Returning true consumes every touch, so taps on the drawer never reach the views beneath
        // it in parentLayout.
        filterLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mainLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Tapping the cover closes the drawer without saving.
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // The order is save, notify, then hide, so the listener already sees the updated
        // conditions and searchKey when it runs.
        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFilter();
                if (sureListener != null) {
                    sureListener.onClick();
                }
                hide();
            }
        });
        btnReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });
        // Plain child clicks select an option, while the adapter's own callback toggles a parent's
        // sub-options.
        bindChildClick();
        adapter.setOnChildSelectListener(new FilterAdapter.OnChildSelectListener() {
            @Override
            public void onChildSelect(int groupPosition, int childPosition) {
                toggleChildren(groupPosition, childPosition);
            }
        });
    }

    /**
     * Restores the committed search text into the rebuilt edit box and sets the field up as a
     * single-line search input.
     */
    private void bindSearchListeners() {
        setSearchEditTextHint(getHint());
        searchEdit.setText(searchKey);
        searchEdit.setSingleLine();
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text; INVISIBLE keeps its
                // space in the layout.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                 @Override
                                                 public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                                                     // A search action commits non-empty text, notifies
                                                     // and closes, but it does not call saveFilter, so
                                                     // option edits made in the list are not committed
                                                     // this way. The keyboard is hidden even when the
                                                     // text is empty, and returning false leaves the
                                                     // event to default handling.
                                                     if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                                         if (!searchEdit.getText().toString().isEmpty()) {
                                                             searchKey = searchEdit.getText().toString();
                                                             if (sureListener != null) {
                                                                 sureListener.onClick();
                                                             }
                                                             hide();
                                                         }
                                                         DensityUtils.hideSoftKeyboard((Activity) context);
                                                     }
                                                     return false;
                                                 }
                                             }
        );
        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the box also hides the clear button through the text watcher, but
                // searchKey keeps its committed value until a save or reset.
                searchEdit.setText("");
            }
        });
    }

    private void setSearchEditTextHint(String hint) {
        SpannableString hintText = new SpannableString(hint);//定义hint的值
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是sp
        // The span covers the whole hint, so only the hint is sized this way and typed text keeps
        // the field's own size.
        hintText.setSpan(sizeSpan, 0, hintText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEdit.setHint(new SpannedString(hintText));
    }

    /**
     * Commits the working copy through copyConditions, so later edits in the open drawer do not
     * reach conditions. Each view is null-checked, so this can also be called before the drawer
     * has ever been built.
     */
    public void saveFilter() {
        if (conditions != null) {
            conditions.clear();
            conditions.addAll(copyConditions(filterConditions));
        }
        if (extraSwitch != null) {
            FilterGroupCache.getInstance().dirty = extraSwitch.isChecked();
        }
        if (searchEdit != null) {
            searchKey = searchEdit.getText().toString();
        }
    }

    /**
     * Returns the working copy, search text and switch to their defaults but leaves conditions
     * alone, so the committed selection changes only when saveFilter runs afterwards.
     */
    public void reset() {
        needsReset = false;
        searchKey = "";
        if (searchEdit != null) {
            searchEdit.setText("");
        }
        if (selectedKeys != null) {
            selectedKeys.clear();
        }
        if (filterConditions != null) {
            filterConditions.clear();
            filterConditions.addAll(copyConditions(originalConditions));
        }
        if (extraSwitch != null) {
            extraSwitch.setChecked(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            needsReset = true;
        }
    }

    /**
     * Slides the drawer from screen width minus 48 dp to 0 and adds it to parentLayout only if it
     * is not attached yet.
     */
    public void slideIn() {
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(mainLayout, "translationX",
                ((int) DensityUtils.getScreenSize((Activity) context).first) - DensityUtils.dp2px(context, 48), 0);
        translationAnim.setDuration(500);
        translationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // Runs here, after initViews has built the working copy and adapter, so the
                // pending reset lands on the new views and clears the flag.
                if (needsReset) {
                    reset();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only now can a tap on the cover close the drawer.
                coverView.setEnabled(true);
                animating = false;
            }
        });
        translationAnim.start();
        if (filterLayout.getParent() == null) {
            parentLayout.addView(filterLayout);
        }
    }

    protected void bindChildClick() {
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                onChildSelected(groupPosition, childPosition);
                // Returning false leaves the list's default child-click handling in place.
                return false;
            }
        });
    }

    /**
     * Selection stores a copy of the option, so the selected option does not share an object with
     * the list row; the group then collapses.
     */
    protected void onChildSelected(int groupPosition, int childPosition) {
        filterConditions.get(groupPosition).selectedOption = copyFilterValue(filterConditions.get(groupPosition).options.get(childPosition));
        adapter.notifyDataSetChanged();
        expandableList.collapseGroup(groupPosition);
    }

    /**
     * Ranges get new Pair objects while extra and payload are copied as references; a null input
     * yields null.
     */
    public FilterOptions.FilterOption copyFilterValue(FilterOptions.FilterOption filterValue) {
        if (filterValue == null) {
            return null;
        }
        FilterOptions.FilterOption newFilterValue = new FilterOptions.FilterOption();
        if (filterValue.endRange == null) {
            newFilterValue.endRange = null;
        } else {
            Pair<String, String> smallCataValue = new Pair<>(filterValue.endRange.first, filterValue.endRange.second);
            newFilterValue.endRange = smallCataValue;
        }
        if (filterValue.startRange == null) {
            newFilterValue.startRange = null;
        } else {
            Pair<String, String> bigCataValue = new Pair<>(filterValue.startRange.first, filterValue.startRange.second);
            newFilterValue.startRange = bigCataValue;
        }
        newFilterValue.hasChild = filterValue.hasChild;
        newFilterValue.expanded = filterValue.expanded;
        newFilterValue.extra = filterValue.extra;
        newFilterValue.payload = filterValue.payload;
        return newFilterValue;
    }

    /**
     * Expands or collapses the children of option childPosition in group groupPosition in the
     * working copy, inserting them directly after their parent. The child list is looked up by
     * key plus name, the same key buildConditions used.
     */
    protected void toggleChildren(int groupPosition, int childPosition) {
        // The parent's key and name are joined to form the same lookup key that buildConditions
        // used.
        String bigKey = filterConditions.get(groupPosition).options.get(childPosition).startRange.first;
        String bigName = filterConditions.get(groupPosition).options.get(childPosition).startRange.second;
        // Sub-options are gathered from every map holding that key.
        List<FilterOptions.FilterOption> childList = new ArrayList<>();
        for (Map<String, List<FilterOptions.FilterOption>> map : filterMapList) {
            if (map.containsKey(bigKey + bigName)) {
                childList.addAll(map.get(bigKey + bigName));
            }
        }
        // If any sub-option is missing from the list they are inserted right after the parent, so
        // options [A, B] with children a1 and a2 become [A, a1, a2, B]; otherwise they are removed
        // again. A parent with no sub-options always takes the remove branch and is marked not
        // expanded.
        if (!filterConditions.get(groupPosition).options.containsAll(childList)) {
            filterConditions.get(groupPosition).options.get(childPosition).expanded = true;
            filterConditions.get(groupPosition).options.addAll(childPosition + 1, childList);
        } else {
            filterConditions.get(groupPosition).options.removeAll(childList);
            filterConditions.get(groupPosition).options.get(childPosition).expanded = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes every row that has a child range from the committed lists; the rows are collected
     * first and then removed, so the list is not changed while it is being iterated.
     */
    protected void clearChildSelections() {
        for (FilterOptions condition : conditions) {
            List<FilterOptions.FilterOption> childs = new ArrayList<>();
            for (FilterOptions.FilterOption filterValue : condition.options) {
                if (filterValue.endRange != null) {
                    childs.add(filterValue);
                }
            }
            condition.options.removeAll(childs);
        }

    }

    /**
     * Makes new FilterOptions and option objects but shares sortOption, the Pair ranges and extra.
     * The selected option is never null in the copy: an empty option stands in when the source has
     * none. The expanded flag of list options is not carried over.
     */
    protected List<FilterOptions> copyConditions(List<FilterOptions> filterConditionList) {
        List<FilterOptions> newFilterConditionList = new ArrayList<>();
        for (FilterOptions con : filterConditionList) {
            FilterOptions filterCondition = new FilterOptions();
            filterCondition.sortOption = con.sortOption;
            FilterOptions.FilterOption filterValue = new FilterOptions.FilterOption();
            if (con.selectedOption != null) {
                filterValue.startRange = con.selectedOption.startRange;
                filterValue.payload = con.selectedOption.payload;
                filterValue.endRange = con.selectedOption.endRange;
                filterValue.hasChild = con.selectedOption.hasChild;
            }
            filterCondition.selectedOption = filterValue;
            List<FilterOptions.FilterOption> childs = new ArrayList<>();
            if (con.options != null && !con.options.isEmpty()) {
                for (FilterOptions.FilterOption fValue : con.options) {
                    FilterOptions.FilterOption childValue = new FilterOptions.FilterOption();
                    childValue.startRange = fValue.startRange;
                    childValue.endRange = fValue.endRange;
                    childValue.hasChild = fValue.hasChild;
                    childValue.extra = fValue.extra;
                    childs.add(childValue);
                }
            }
            filterCondition.options = childs;
            newFilterConditionList.add(filterCondition);
        }
        return newFilterConditionList;
    }

    /**
     * Creates one condition per group, with the group's type and name as sortOption and its first
     * item preselected. A group with a null or empty list gets no selected option and an empty
     * options list. Each child shares its parent's start range, adds its own end range and gets
     * four leading spaces in its name. The children are filed in filterMapList under the parent's
     * key joined to its name.
     */
    protected List<FilterOptions> buildConditions(List<Common.DynamicGroup> dynamicGroups) {
        List<FilterOptions> filterConditionList = new ArrayList<>();
        for (Common.DynamicGroup group : dynamicGroups) {
            FilterOptions filterCondition = new FilterOptions();
            filterCondition.sortOption = new Pair<>(group.type, group.name);
            FilterOptions.FilterOption filterValue = new FilterOptions.FilterOption();
            List<FilterOptions.FilterOption> filterList = new ArrayList<>();
            if (group.list != null && !group.list.isEmpty()) {
                filterValue.startRange = new Pair<>(group.list.get(0).key, group.list.get(0).name);
                filterCondition.selectedOption = filterValue;
                for (Common.DynamicItem item : group.list) {
                    FilterOptions.FilterOption tag = new FilterOptions.FilterOption();
                    tag.startRange = new Pair<>(item.key, item.name);
                    filterList.add(tag);
                    if (item.childList != null) {
                        tag.hasChild = true;
                        Map<String, List<FilterOptions.FilterOption>> map = new HashMap<>();
                        List<FilterOptions.FilterOption> childList = new ArrayList<>();
                        for (Common.DynamicItem child : item.childList) {
                            FilterOptions.FilterOption childTag = new FilterOptions.FilterOption();
                            childTag.startRange = tag.startRange;
                            childTag.endRange = new Pair<>(child.key, "    " + child.name);
                            childList.add(childTag);
                        }
                        map.put(tag.startRange.first + tag.startRange.second, childList);
                        // Earlier maps with the same key are removed through the iterator before
                        // the new one is added, so the latest group with that key wins.
                        for (Iterator<Map<String, List<FilterOptions.FilterOption>>> it = filterMapList.iterator(); it.hasNext(); ) {
                            Map<String, List<FilterOptions.FilterOption>> m = it.next();
                            if (m.containsKey(tag.startRange.first + tag.startRange.second)) {
                                it.remove();
                            }
                        }
                        filterMapList.add(map);
                    } else {
                        tag.hasChild = false;
                    }
                }
            }
            filterCondition.options = filterList;
            filterConditionList.add(filterCondition);
        }
        return filterConditionList;
    }

    /**
     * Reports a change when the switch is checked, the committed search text is non-empty, or any
     * committed parent key differs from the default at the same index. Child choices are ignored:
     * a default key "0" that now has a child selected still counts as unchanged. The index pairing
     * holds because conditions keeps the order that buildConditions gave originalConditions.
     */
    public boolean hasChanges() {
        if (extraSwitch != null && extraSwitch.isChecked()) {
            return true;
        }
        if (!searchKey.isEmpty()) {
            return true;
        }
        if (conditions == null) {
            return false;
        }
        for (int i = 0; i < conditions.size(); i++) {
            String key = "";
            if (conditions.get(i) != null && conditions.get(i).selectedOption != null && conditions.get(i).selectedOption.startRange != null) {
                key = conditions.get(i).selectedOption.startRange.first;
            }
            String originKey = "";
            if (originalConditions.get(i) != null && originalConditions.get(i).selectedOption != null && originalConditions.get(i).selectedOption.startRange != null) {
                originKey = originalConditions.get(i).selectedOption.startRange.first;
            }
            if (!key.equals(originKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scene types without a case get only the search prefix as their hint.
     */
    private String getHint() {
        String sHint = "";
        switch (sceneType) {
            case PROJ:
            case OFFLINE_BIM:
                sHint = "工程名称";
                break;
            case CO:
                sHint = "协作名称、创建人";
                break;
            case DOC:
                sHint = "资料、文件夹名称";
                break;
            case CONSUMPTION:
                sHint = "录入人";
                break;
            case CONSUMPTION_PROJ:
                sHint = "工程";
                break;
            case DYNAMIC:
                sHint = "资料名称、上传人";
                break;
            case BBS:
                sHint = "话题名称";
                break;
            case TASK:
                sHint = "任务名称";
                break;
            case DWG:
                sHint = "DWG图纸文件名称";
                break;
            case PDF_DRAWING:
                sHint = "PDF图纸文件名称";
                break;
            case APPROVAL:
                sHint = "审批名称";
                break;
            case DISCLOSURE:
                sHint = "交底名称";
                break;
            case SECURITY_INSPECT:
                sHint = "安全名称，检查内容，检查部位";
                break;
            case SECURITY_REFORM:
                sHint = "安全整改台账名称";
                break;
            case PRAISE:
                sHint = "发起人或主题";
                break;
            case NOTICE:
                sHint = "公告主题";
                break;
            case GRADE:
                sHint = "发起人、责任单位或主题";
                break;
            case QUALITY_INSPECT:
                sHint = "质量名称，检查内容，检查部位";
                break;
            case QUALITY_REFORM:
                sHint = "质量整改台账名称";
                break;
            case PATROL:
                sHint = "巡检";
                break;
            default:
                break;
        }
        return "搜索" + sHint;
    }
}
