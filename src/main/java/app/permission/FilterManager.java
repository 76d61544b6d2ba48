/*
 * Drives a filter panel. Filter groups come either from FilterGroupCache or from running a
 * FilterConditionJob, and are shown in the FilterPanel; when the panel's confirm button is
 * pressed, the chosen params go to a FilterCompleteListener. The constructor builds a private
 * EventBus and registers itself on it, so the job's FilterResult reaches onEventMainThread, which
 * caches the result and then applies the groups. Setters chain and ignore null. setFilterLayout,
 * setFilterJob and, for any type other than DYNAMIC, setBaseParam must come before loadFilterData.
 * Once groups are applied, firstLoad stays false and later loads only re-show the panel.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.cache.FilterGroupCache;
import app.module.ModuleType;
import util.CollectionUtils;
import app.util2.DensityUtils;

import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.jobs.FilterConditionJob;
import com.selroria.mylubancommon.ui.view.DynamicFilterView;
import com.selroria.mylubancommon.ui.view.FilterPanel;
import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.TagConstraint;

import de.greenrobot.event.EventBus;

import dialog.BusyIndicator;
import core.AppContext;

import java.util.List;
import java.util.UUID;

public class FilterManager {

    /**
     * True until applyGroups runs. While true, loadFilterData fetches or applies groups;
     * afterwards it only re-shows the panel, except when the cache misses for a type other than
     * DYNAMIC.
     */
    private boolean firstLoad = true;

    private BusyIndicator loadingDialog;
    private Activity activity;
    private ModuleType filterType;
    private FilterConditionJob filterJob;
    private EventBus eventBus;

    private FilterPanel filterLayout;

    private FilterConditionEvent.BaseFilterRequestParam baseParam;

    private FilterCompleteListener completeListener;

    private List<Common.DynamicGroupParam> initParams;

    /**
     * A fresh EventBus per manager, not the default bus, so only the job handed this bus posts
     * results here. The activity is whatever is on top at construction time; the busy indicator
     * and the error dialog are tied to it.
     */
    public FilterManager(ModuleType type) {
        this.filterType = type;
        this.eventBus = EventBus.builder().build();
        this.eventBus.register(this);
        activity = AppContext.getActivityManager().getTopActivity();
        loadingDialog = new BusyIndicator(activity);
    }

    public FilterManager setFilterLayout(FilterPanel layout) {
        if (layout == null) {
            return this;
        }

        this.filterLayout = layout;

        layout
            .setOnSureBtnClickListener(new DynamicFilterView.OnSureClickListener() {
                @Override public void onClick() {
                    if (FilterManager.this.completeListener != null) {
                        Common.FilterParam filterParam = layout.getFilterParamList();
                        // With no group selected, the panel's own param is passed on unchanged.
                        // Otherwise it is wrapped in a CustomTimeFilterParam that also carries the
                        // parsed time ranges.
                        if (CollectionUtils.isEmpty(filterParam.groupParamList)) {
                            FilterManager.this.completeListener.onComplete(filterParam, layout.hasChanges());
                        } else {
                            Common.CustomTimeFilterParam customTimeFilterParam = new Common.CustomTimeFilterParam(filterParam);
                            for (Common.DynamicGroupParam dynamicGroupParam : filterParam.groupParamList) {
                                if (dynamicGroupParam == null) {
                                    continue;
                                }
                                // The key is split on "#" and must give exactly three parts. Parts
                                // 1 and 2 become startTime and endTime, and the literal "null"
                                // leaves that end open; e.g. "a#15#null" gives startTime 15 and
                                // endTime null. Any other part count clears both. A part that is
                                // not a number makes Long.parseLong throw. A later group of the
                                // same type overwrites an earlier one.
                                if (dynamicGroupParam.type == 10001) {
                                    String[] dateStrList = dynamicGroupParam.value.key.split("#");
                                    if (dateStrList.length == 3) {
                                        customTimeFilterParam.startTime = "null".equals(dateStrList[1]) ? null : Long.valueOf(Long.parseLong(dateStrList[1]));
                                        customTimeFilterParam.endTime = "null".equals(dateStrList[2]) ? null : Long.parseLong(dateStrList[2]);
                                    }
                                    else {
                                        customTimeFilterParam.startTime = null;
                                        customTimeFilterParam.endTime = null;
                                    }
                                } else if (dynamicGroupParam.type == 10002) {
                                    String[] dateStrList = dynamicGroupParam.value.key.split("#");
                                    if (dateStrList != null && dateStrList.length == 3) {
                                        customTimeFilterParam.startTime2 = "null".equals(dateStrList[1]) ? null : Long.valueOf(Long.parseLong(dateStrList[1]));
                                        customTimeFilterParam.endTime2 = "null".equals(dateStrList[2]) ? null : Long.parseLong(dateStrList[2]);
                                    } else {
                                        customTimeFilterParam.startTime2 = null;
                                        customTimeFilterParam.endTime2 = null;
                                    }
                                }
                            }

                            FilterManager.this.completeListener.onComplete(customTimeFilterParam, layout.hasChanges());
                        }
                    }
                }
            });

        return this;
    }

    public FilterManager setBaseParam(FilterConditionEvent.BaseFilterRequestParam param) {
        if (param == null) {
            return this;
        }
        this.baseParam = param;
        return this;
    }

    public FilterManager setFilterJob(FilterConditionJob job) {
        if (job == null) {
            return this;
        }
        this.filterJob = job;
        return this;
    }

    public FilterManager setCompleteListener(FilterCompleteListener listener) {
        if (listener == null) {
            return this;
        }

        this.completeListener = listener;

        return this;
    }

    /**
     * Reports whether the panel holds changes; false when no panel has been set.
     */
    public boolean isChecked() {
        return filterLayout != null ? filterLayout.hasChanges() : false;
    }

    public boolean isLayoutShowing() {
        return filterLayout != null && filterLayout.isShowing();
    }

    /** Shows the panel again (it keeps the last loaded conditions). */
    public void show() {
        if (filterLayout != null) {
            filterLayout.show();
        }
    }

    /**
     * Only hides the panel. The loaded groups and firstLoad are kept, so the next loadFilterData
     * shows the same conditions again.
     */
    public void resetLayout() {

        if (filterLayout != null) {
            filterLayout.hide();
        }

    }

    /**
     * Kept until applyGroups, which pushes them into the panel only when the list is non-empty;
     * set them before the groups arrive.
     */
    public void setInitParams(List<Common.DynamicGroupParam> params) {
        this.initParams = params;
    }

    /**
     * DYNAMIC never reads the cache and fetches only on the first load. Other types look up the
     * cache by baseParam.id, or by deptId when id is null. On a miss they start the job even after
     * the first load; on a hit they apply the groups once, then only show the panel.
     */
    public void loadFilterData() {
        if (filterType == ModuleType.DYNAMIC) {
            if (firstLoad) {
                startFilterJob();
            } else {
                if (filterLayout != null) {
                    filterLayout.show();
                }
            }
        } else {
            String filterParamId = baseParam.id == null ? baseParam.deptId : baseParam.id;
            List<Common.DynamicGroup> groups = FilterGroupCache.getInstance().getFilterGroups(filterType, filterParamId);
            if (groups == null) {
                startFilterJob();
            } else {
                if (firstLoad) {
                    applyGroups(groups);
                } else {
                    if (filterLayout != null) {
                        filterLayout.show();
                    }
                }
            }
        }


        // Runs on every call, whichever branch was taken.
        DensityUtils.hideSoftInput(activity);

    }

    /**
     * Marks the first load done even when no panel is set. Init params are applied after
     * setDynamicGroups so that they land on the new groups.
     */
    public void applyGroups(List<Common.DynamicGroup> groups) {
        this.firstLoad = false;
        if (this.filterLayout != null) {
            this.filterLayout.setDynamicGroups(groups);
            if (this.initParams != null && !this.initParams.isEmpty()) {
                this.filterLayout.setInitData(this.initParams);
            }
            this.filterLayout.show();
        }
    }

    /**
     * Without a job nothing happens and no loading dialog appears. The job reports back through
     * this manager's bus.
     */
    private void startFilterJob() {
        if (filterJob == null) {
            return;
        }

        final String tag = UUID.randomUUID().toString();

        filterJob.setEventBus(eventBus);
        AppContext.getJobManager().addJob(filterJob);

        loadingDialog.show("正在加载中...", new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (!filterJob.isCancelled()) {
                    // Cancelling the busy dialog requests a background cancel of jobs matching the
                    // random tag, skipped if the filter job already reports itself cancelled.
                    AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                        @Override
                        public void onCancelled(CancelResult cancelResult) {

                        }
                    }, TagConstraint.ALL, tag);
                }
            }
        });
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. On success the result is
     * cached first, then read back with the same key rule as loadFilterData; a null baseParam
     * gives a null key. On failure, unless the error was already handled, a dialog offers retry,
     * which re-adds the same job object.
     */
    public void onEventMainThread(FilterConditionEvent.FilterResult result) {
        this.loadingDialog.dismiss();
        if (result.isSucc) {

            FilterGroupCache.getInstance().putFilterResult(result, this.filterType);

            String filterParamId = baseParam == null ? null : baseParam.id == null ? baseParam.deptId : baseParam.id;

            List<Common.DynamicGroup> groups = FilterGroupCache.getInstance().getFilterGroups(filterType, filterParamId);

            applyGroups(groups);
        } else {
            if (!result.isExceptionHandled) {
                new AlertDialog.Builder(this.activity)
                    .setTitle("提示")
                    .setMessage(result.getErrMsg())
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startFilterJob();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show()
                    .setCanceledOnTouchOutside(true);
            }
        }
    }

    /**
     * isChecked is the panel's hasChanges() at the moment the confirm button was pressed.
     */
    public interface FilterCompleteListener {
        void onComplete(Common.FilterParam filterParam, boolean isChecked);
    }
}
