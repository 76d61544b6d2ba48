/*
 * Slide-in filter panel built from dynamic groups: each group becomes a FilterOptions with a list
 * of options, and options that have children keep those children aside in childValueMaps until
 * expanded. Three lists of conditions are kept: defaults from the constructor, the committed
 * current set, and a temp copy the adapter edits while the panel is open. show() inflates the
 * layout, copies current into temp and slides the panel in; confirm copies temp back into current,
 * cancel restores the defaults, and either one notifies the listener before dismiss() slides the
 * panel out and removes it. getFilterParamList and hasChanged read only the committed set.
 */
package com.selroria.mylubancommon.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.permission.FilterOptions;
import app.permission.FilterOptions.FilterOption;
import app.util2.DensityUtils;

import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.FilterAdapter;

public class DynamicFilterView extends LinearLayout {
    /**
     * Set true as soon as show() runs and false only when the dismiss animation ends; isShowing()
     * reports it.
     */
    protected boolean showing = false;
    /**
     * Set at the start of either slide animation; only the show animation's end clears it, and
     * dismiss() returns early while it is set.
     */
    protected boolean animating = false;

    protected RelativeLayout parentLayout;
    /**
     * Non-null only while the overlay exists; show() and dismiss() both test it to decide whether
     * to act.
     */
    protected RelativeLayout filterContainer;
    protected LinearLayout filterPanel;
    /**
     * Disabled until the slide-in ends and again as dismissal starts, so taps on it cannot call
     * dismiss() mid-animation.
     */
    protected View coverView;
    private Button cancelButton;
    protected ExpandableListView filterList;
    private Button confirmButton;
    private Button resetButton;

    protected FilterAdapter filterAdapter;
    /**
     * Built once by the constructor; cancel restores from it and hasChanged compares against it
     * index by index.
     */
    private List<FilterOptions> defaultConditions;
    /**
     * Committed selections: replaced by a copy of temp on confirm or of the defaults on cancel.
     */
    protected List<FilterOptions> currentConditions;
    /**
     * Working copy made on each show; the adapter and the select and expand handlers change only
     * this list, so closing without confirm discards the edits.
     */
    protected List<FilterOptions> tempConditions;
    /**
     * One single-entry map per option that has children, keyed by the parent's key followed by its
     * name, e.g. key "3" and name "Red" give "3Red".
     */
    protected List<Map<String, List<FilterOption>>> childValueMaps;
    /**
     * Cleared on cancel; nothing else in this class writes to it.
     */
    protected Map<String, String> selectedValues = new HashMap<>();
    private OnSureClickListener sureListener;
    private LayoutInflater inflater;
    protected Context context;

    /**
     * Each group must have a non-empty list, since buildConditions reads its first item as the
     * default, and context must be an Activity because the slide animations cast it.
     * buildConditions also fills childValueMaps, so the maps exist before any setInitData call.
     */
    public DynamicFilterView(Context context, RelativeLayout parentLayout, List<Common.DynamicGroup> groups) {
        super(context);
        this.context = context;
        this.parentLayout = parentLayout;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        childValueMaps = new ArrayList<>();
        defaultConditions = new ArrayList<>();
        defaultConditions.addAll(buildConditions(groups));
        currentConditions = new ArrayList<>();
        currentConditions.addAll(copyConditions(defaultConditions));
    }

    public void setOnSureBtnClickListener(OnSureClickListener onSureBtnClickListener) {
        this.sureListener = onSureBtnClickListener;
    }

    /**
     * Restores a saved selection into the committed conditions, matching each param to a condition
     * by type and to an option by start key. For a param with a child, the child is looked up in
     * childValueMaps under the parent key plus the matched option's name, and its key paired with
     * the stored display name becomes the end range. A null list does nothing.
     */
    public void setInitData(List<Common.DynamicGroupParam> filterParams) {
        if (filterParams == null) {
            return;
        }
        for (Common.DynamicGroupParam groupParam : filterParams) {
            for (FilterOptions condition : currentConditions) {
                if (condition.sortOption.first.equals(groupParam.type)) {
                    FilterOption values = new FilterOption();

                    if (groupParam.value.child == null) {
                        String bigKey = groupParam.value.key;
                        for (FilterOption value : condition.options) {
                            if (value.startRange.first.equals(bigKey)) {
                                values.startRange = value.startRange;
                                break;
                            }
                        }
                    } else {
                        String bigKey = groupParam.value.key;
                        String smallKey = groupParam.value.child.key;
                        for (FilterOption value : condition.options) {
                            if (value.startRange.first.equals(bigKey)) {
                                values.startRange = value.startRange;
                                break;
                            }
                        }

                        // Every map is searched, so the lookup works without knowing which map
                        // belongs to the matched option; with no matched option the lookup is
                        // skipped.
                        for (Map<String, List<FilterOption>> map : childValueMaps) {
                            if (values.startRange != null && map.containsKey(bigKey + values.startRange.second)) {
                                for (FilterOption value : map.get(bigKey + values.startRange.second)) {
                                    if (value.endRange != null && value.endRange.first.equals(smallKey)) {
                                        // The first match builds a new pair from the child's key
                                        // and stored name; the break only leaves the child loop,
                                        // so the else branch runs only if a later map also
                                        // matches.
                                        if (values.endRange == null) {
                                            values.endRange = new Pair<>(smallKey, value.endRange.second);
                                            break;
                                        } else {
                                            values.endRange = value.endRange;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Replaces the selection even when no option key matched, leaving an option
                    // with null ranges.
                    condition.selectedOption = values;
                }
            }
        }
    }

    /**
     * Does nothing while the overlay exists. The order matters: initViews creates the views and
     * adapter that showWithAnimation and bindListeners use.
     */
    public void show() {
        if (filterContainer == null) {
            initViews();
            showWithAnimation();
            bindListeners();
            showing = true;
        }
    }

    /**
     * Child rows are removed from the committed conditions as the slide starts, while the
     * container is detached and the adapter dropped only when it ends, so a later show() rebuilds
     * everything.
     */
    public void dismiss() {
        if (filterContainer == null) {
            return;
        }
        if (animating) {
            return;
        }
        coverView.setEnabled(false);
        // Slides the panel from its resting place back to the offset show() starts from: the first
        // value of the screen size less 48dp, over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(filterPanel, "translationX", 0f, ((int) DensityUtils.getScreenSize((Activity) context).first) - (DensityUtils.dip2px(context, 48)));
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                clearSelectedChildren();
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parentLayout.removeView(filterContainer);
                filterContainer = null;
                filterAdapter = null;
                showing = false;
            }
        });
        animator.start();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Converts each committed condition into a param: the group type, the start key as the item
     * key and, when a child is chosen, the end key as a nested child. Every condition yields one
     * entry, whether or not it differs from its default.
     */
    public List<Common.DynamicGroupParam> getFilterParamList() {
        List<Common.DynamicGroupParam> filterParams = new ArrayList<>();
        for (FilterOptions condition : currentConditions) {
            Common.DynamicGroupParam groupParam = new Common.DynamicGroupParam();
            groupParam.type = condition.sortOption.first;

            Common.DynamicItemParam item = new Common.DynamicItemParam();
            if (condition.selectedOption.endRange != null) {
                Common.DynamicItemParam child = new Common.DynamicItemParam();
                child.key = condition.selectedOption.endRange.first;
                item.child = child;
                item.key = condition.selectedOption.startRange.first;
            } else {
                item.key = condition.selectedOption.startRange.first;
            }
            groupParam.value = item;
            filterParams.add(groupParam);
        }
        return filterParams;
    }

    private void initViews() {
        filterContainer = (RelativeLayout) inflater.inflate(R.layout.filter_layout, null);
        filterPanel = (LinearLayout) filterContainer.findViewById(R.id.filter_main_layout);
        RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Leaves 48dp less 10dp on the left and the status bar height less 10dp at top and bottom.
        mainParam.setMargins(((DensityUtils.dip2px(context, 48)) - (DensityUtils.dip2px(context, 10))), (DensityUtils.getStatusBarHeight(context)) - (DensityUtils.dip2px(context, 10)), 0, (DensityUtils.getStatusBarHeight(context)) - (DensityUtils.dip2px(context, 10)));
        filterPanel.setLayoutParams(mainParam);
        coverView = filterContainer.findViewById(R.id.v_cover_filter);
        cancelButton = (Button) filterContainer.findViewById(R.id.btn_cancel_filter);
        filterList = (ExpandableListView) filterContainer.findViewById(R.id.elv_filter);
        confirmButton = (Button) filterContainer.findViewById(R.id.btn_yes_filter);
        resetButton = (Button) filterContainer.findViewById(R.id.btn_no_filter);

        coverView.setEnabled(false);
        tempConditions = new ArrayList<>();
        // Each show edits a fresh copy of the committed conditions, so the adapter never holds the
        // committed list.
        tempConditions.addAll(copyConditions(currentConditions));
        filterAdapter = new FilterAdapter(this.context, tempConditions);
        filterList.setAdapter(filterAdapter);
    }

    /**
     * Cancel restores the defaults and confirm commits temp, both before notifying the listener so
     * it can read the new state through getFilterParamList; the third button only dismisses,
     * discarding the edits.
     */
    private void bindListeners() {
        // Consuming every touch that reaches the container or the panel keeps it from passing to
        // the views underneath.
        filterContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        filterPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValues.clear();
                currentConditions.clear();
                // Filled with new option objects rather than the default ones, so later edits to
                // the committed set cannot change the defaults.
                currentConditions.addAll(copyConditions(defaultConditions));
                if (sureListener != null) {
                    sureListener.onClick();
                }
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentConditions.clear();
                currentConditions.addAll(copyConditions(tempConditions));
                if (sureListener != null) {
                    sureListener.onClick();
                }
                dismiss();
            }
        });

        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bindChildClickListener();

        // The adapter's select callback is routed to toggleChildren, apart from the list's
        // child-click handler, which selects.
        filterAdapter.setOnChildSelectListener(new FilterAdapter.OnChildSelectListener() {
            @Override
            public void onChildSelect(int groupPosition, int childPosition) {
                toggleChildren(groupPosition, childPosition);
            }
        });
    }

    /**
     * Slides the panel in from an offset of the screen size's first value less 48dp to zero over
     * 500 ms; the container is added to the parent right after the animator starts, and the cover
     * is enabled only once the panel is in place.
     */
    private void showWithAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(filterPanel, "translationX", ((int) DensityUtils.getScreenSize((Activity) context).first) - (DensityUtils.dip2px(context, 48)), 0);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coverView.setEnabled(true);
                animating = false;
            }
        });
        animator.start();
        parentLayout.addView(filterContainer);
    }

    /**
     * Protected so subclasses can replace what a child tap does; returning false reports the click
     * as not handled to the list.
     */
    protected void bindChildClickListener() {
        filterList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selectChild(groupPosition, childPosition);
                return false;
            }
        });
    }

    /**
     * Stores a copy of the tapped option in temp as the group's selection, then collapses the
     * group and redraws.
     */
    protected void selectChild(int groupPosition, int childPosition) {
        tempConditions.get(groupPosition).selectedOption = copyFilterValue(tempConditions.get(groupPosition).options.get(childPosition));
        filterList.collapseGroup(groupPosition);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the range pairs into new Pair objects along with the selected, expanded, enabled and
     * label fields; null input gives null, and null ranges stay null.
     */
    public FilterOption copyFilterValue(FilterOption value) {
        if (value == null) {
            return null;
        }
        FilterOption newValue = new FilterOption();
        if (value.endRange == null) {
            newValue.endRange = null;
        } else {
            Pair<String, String> smallCataValue = new Pair<>(value.endRange.first, value.endRange.second);
            newValue.endRange = smallCataValue;
        }
        if (value.startRange == null) {
            newValue.startRange = null;
        } else {
            Pair<String, String> bigCataValue = new Pair<>(value.startRange.first, value.startRange.second);
            newValue.startRange = bigCataValue;
        }
        newValue.selected = value.selected;
        newValue.expanded = value.expanded;
        newValue.enabled = value.enabled;
        newValue.label = value.label;
        return newValue;
    }

    // Inserts the child values below the clicked item, or removes them if already shown
    protected void toggleChildren(int groupPosition, int childPosition) {
        // Children are gathered from every map holding the parent's key plus name. If all of them
        // are already in the list they are removed, otherwise they are inserted right after the
        // parent, e.g. a parent at index 2 with three children fills indices 3 to 5. Since
        // children always follow their parent, childPosition still points at the parent after
        // removal. An option with no children counts as expanded and only has its flag cleared.
        String bigKey = tempConditions.get(groupPosition).options.get(childPosition).startRange.first;
        String bigName = tempConditions.get(groupPosition).options.get(childPosition).startRange.second;
        List<FilterOption> child = new ArrayList<>();

        for (Map<String, List<FilterOption>> map : childValueMaps) {
            if (map.containsKey(bigKey + bigName)) {
                child.addAll(map.get(bigKey + bigName));
            }
        }
        if (tempConditions.get(groupPosition).options.containsAll(child)) {
            tempConditions.get(groupPosition).options.removeAll(child);
            tempConditions.get(groupPosition).options.get(childPosition).expanded = false;
        } else {
            tempConditions.get(groupPosition).options.get(childPosition).expanded = true;
            tempConditions.get(groupPosition).options.addAll(childPosition + 1, child);
        }
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Removes every option with an end range, the inserted child rows, from the committed
     * conditions so expansions from this session are not carried into the next show.
     */
    protected void clearSelectedChildren() {
        for (FilterOptions condition : currentConditions) {
            List<FilterOption> toBeRemoved = new ArrayList<>();
            for (FilterOption value : condition.options) {
                if (value.endRange != null) {
                    toBeRemoved.add(value);
                }
            }
            condition.options.removeAll(toBeRemoved);
        }
    }

    /**
     * Each condition gets a new selection and new option objects, while the sortOption pair and
     * the range pairs are shared. Option copies keep only the ranges and the selected and enabled
     * flags; label and expanded are not carried over.
     */
    private List<FilterOptions> copyConditions(List<FilterOptions> curConditions) {
        List<FilterOptions> newConditions = new ArrayList<>();
        for (FilterOptions condition : curConditions) {
            FilterOptions newCondition = new FilterOptions();
            newCondition.sortOption = condition.sortOption;

            FilterOption selectedValue = new FilterOption();
            selectedValue.startRange = condition.selectedOption.startRange;
            selectedValue.label = condition.selectedOption.label;
            selectedValue.endRange = condition.selectedOption.endRange;
            selectedValue.selected = condition.selectedOption.selected;
            newCondition.selectedOption = selectedValue;

            List<FilterOption> filterValueList = new ArrayList<>();
            for (FilterOption value : condition.options) {
                FilterOption tempValue = new FilterOption();
                tempValue.startRange = value.startRange;
                tempValue.endRange = value.endRange;
                tempValue.selected = value.selected;
                tempValue.enabled = value.enabled;
                filterValueList.add(tempValue);
            }
            newCondition.options = filterValueList;
            newConditions.add(newCondition);
        }
        return newConditions;
    }

    /**
     * Each item becomes an option keyed by its key and name, with the group's first item as the
     * default selection. The selected flag is reused to mark options that have children. Children
     * stay out of the option list; each becomes an option sharing the parent's start range, with
     * an end range of its own key and its name indented by four spaces.
     */
    private List<FilterOptions> buildConditions(List<Common.DynamicGroup> groups) {
        List<FilterOptions> filterOptions = new ArrayList<>();
        for (Common.DynamicGroup group : groups) {
            FilterOptions options = new FilterOptions();
            options.sortOption = new Pair<>(group.type, group.name);
            FilterOption selectedValue = new FilterOption();
            selectedValue.startRange = new Pair<>(group.list.get(0).key, group.list.get(0).name);
            options.selectedOption = selectedValue;

            List<FilterOption> filterValueList = new ArrayList<>();
            for (Common.DynamicItem item : group.list) {
                FilterOption value = new FilterOption();
                value.startRange = new Pair<>(item.key, item.name);
                filterValueList.add(value);
                if (item.childList != null) {
                    value.selected = true;
                    // Child values are kept aside, keyed by the parent's key + name
                    Map<String, List<FilterOption>> child = new HashMap<>();
                    List<FilterOption> tempChildList = new ArrayList<>();
                    for (Common.DynamicItem childItem : item.childList) {
                        FilterOption cataValue = new FilterOption();
                        cataValue.startRange = value.startRange;
                        cataValue.endRange = new Pair<>(childItem.key, "    " + childItem.name);
                        tempChildList.add(cataValue);
                    }
                    // Stored under the same key that toggleChildren and setInitData build, e.g.
                    // parent key "3" and name "Red" give "3Red".
                    child.put(value.startRange.first + value.startRange.second, tempChildList);
                    childValueMaps.add(child);
                } else {
                    value.selected = false;
                }
            }
            options.options = filterValueList;
            filterOptions.add(options);
        }
        return filterOptions;
    }

    /**
     * Compares committed and default start keys position by position; both lists are copies of the
     * same built list, so indices line up. Only start keys count, so picking a different child
     * under the same parent reports no change.
     */
    public boolean hasChanged() {
        for (int i = 0; i < currentConditions.size(); i++) {
            String saveValueKey = currentConditions.get(i).selectedOption.startRange.first;
            String defaultValueKey = defaultConditions.get(i).selectedOption.startRange.first;
            if (!saveValueKey.equals(defaultValueKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called after confirm or cancel has updated the committed conditions and before the panel is
     * dismissed.
     */
    public interface OnSureClickListener {
        void onClick();
    }
}
