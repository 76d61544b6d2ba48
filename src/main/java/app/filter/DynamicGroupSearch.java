/*
 * Loads the filter groups for one search type and project id, and shows them in a filter view
 * whose confirmed selection goes to a FilterCallback. Groups come first from the shared
 * DynamicGroupCache. If the cache has none, a background job is queued, and its result event comes
 * back on this object's private EventBus. The handler stores the result and calls loadGroups
 * again. Because the constructor registers on that bus, callers must call unregister when done. A
 * failed load offers a retry dialog that queues the job again.
 */
package app.filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import dialog.BusyIndicator;
import core.AppContext;
import org.ServiceLocator;

import app.datacache.DynamicGroupCache;
import app.permission.SearchType;
import app.util2.DensityUtils;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.jobs.DynamicGroupJob;
import com.selroria.libmodulebridge.module.service.IDrawingService;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.DynamicGroupEvent;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.ui.view.DynamicFilterView;
import com.selroria.mylubancommon.ui.view.DynamicGroupDateFilterView;
import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.TagConstraint;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 动态组搜索，不需要再外部进行事件注册和反注册，只需要调用unregister();
 */

public class DynamicGroupSearch {

    /**
     * A new bus instance per object rather than the shared default one; each submitted job is
     * given this bus, so its result events reach only this search.
     */
    protected EventBus eventBus;
    private Activity activity;
    private SearchType searchType;
    private DynamicFilterView filterView;
    /**
     * Cache key together with searchType. It stays 0 when searchArg is none of the four known
     * argument types, and a successful DynamicGroupResult overwrites it.
     */
    private int ppid;
    private BusyIndicator loadingDialog;
    private RelativeLayout navigationLayout;
    /**
     * Decides ppid, which field of the job argument is filled, and, for SEARCH_DOC, whether the
     * groups are trimmed by filterGroups.
     */
    private Object searchArg;
    private FragmentManager fragmentManager;

    public DynamicGroupSearch(SearchType searchType, Object searchArg){
        this.eventBus = EventBus.builder().build();
        this.eventBus.register(this);
        activity = AppContext.getInstance().getCurrentActivity();
        loadingDialog = new BusyIndicator(activity);
        navigationLayout =  (RelativeLayout) activity.findViewById(R.id.pro_navigation);

        this.searchType = searchType;
        this.searchArg = searchArg;
        // Independent instanceof checks: ppid is read from whichever argument type searchArg
        // matches.
        if(searchArg instanceof DynamicGroupEvent.CompConditionParam){
            ppid = ((DynamicGroupEvent.CompConditionParam)searchArg).ppid;
        }
        if(searchArg instanceof DynamicGroupEvent.ProjDocConditionParam){
            ppid = ((DynamicGroupEvent.ProjDocConditionParam)searchArg).ppid;
        }
        if(searchArg instanceof DynamicGroupEvent.ProNodeConditionParam){
            ppid = ((DynamicGroupEvent.ProNodeConditionParam)searchArg).ppid;
        }
        if(searchArg instanceof DynamicGroupEvent.DwgArg){
            ppid = ((DynamicGroupEvent.DwgArg)searchArg).ppid;
        }
    }

    /**
     * Same setup as the other constructor, but it also keeps the FragmentManager that the date
     * filter views for SEARCH_DWG and SEARCH_PDF_DRAWING receive; with the two-argument
     * constructor they get null.
     */
    public DynamicGroupSearch(SearchType searchType, Object searchArg,FragmentManager manager){
        this.fragmentManager=manager;
        this.eventBus = EventBus.builder().build();
        this.eventBus.register(this);
        activity = AppContext.getInstance().getCurrentActivity();
        loadingDialog = new BusyIndicator(activity);
        navigationLayout =  (RelativeLayout) activity.findViewById(R.id.pro_navigation);

        this.searchType = searchType;
        this.searchArg = searchArg;
        if(searchArg instanceof DynamicGroupEvent.CompConditionParam){
            ppid = ((DynamicGroupEvent.CompConditionParam)searchArg).ppid;
        }
        if(searchArg instanceof DynamicGroupEvent.ProjDocConditionParam){
            ppid = ((DynamicGroupEvent.ProjDocConditionParam)searchArg).ppid;
        }
        if(searchArg instanceof DynamicGroupEvent.ProNodeConditionParam){
            ppid = ((DynamicGroupEvent.ProNodeConditionParam)searchArg).ppid;
        }
        if(searchArg instanceof DynamicGroupEvent.DwgArg){
            ppid = ((DynamicGroupEvent.DwgArg)searchArg).ppid;
        }
    }

    /**
     * The bus keeps a reference to this object until this runs, so result events keep arriving and
     * the object stays reachable.
     */
    public void unregister(){
        this.eventBus.unregister(this);
    }

    private FilterCallback callback;

    /**
     * The second argument is whatever filterView.hasChanged() returns when the confirm button is
     * pressed.
     */
    public interface FilterCallback {
        void onConfirm(List<Common.DynamicGroupParam> filterParams, boolean isUnSelect);
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * On a cache hit, the view is built on first use and shown. On a miss, a job is submitted, and
     * the result handler calls back here after filling the cache. DensityUtils.adjustWindow runs
     * on both paths.
     */
    public void loadGroups(){
        DynamicGroupCache cache = DynamicGroupCache.getInstance();
        List<Common.DynamicGroup> groups = cache.getGroups(searchType, ppid);

        if(groups == null){
            submitJob();
        }else{
            // The view is built once from the groups cached at that moment. Later calls only show
            // it again, so a later cache change does not rebuild it.
            if (filterView == null) {
                // Document searches for a single component get type 1003 groups trimmed to four
                // fixed item names; other document searches use the cached groups unchanged.
                if (searchType == SearchType.SEARCH_DOC && searchArg instanceof DynamicGroupEvent.ProjDocConditionParam) {
                    if (((DynamicGroupEvent.ProjDocConditionParam) searchArg).isSingleComp) {
                        filterGroups(groups);
                    }
                    filterView = new DynamicGroupFilterView(activity, navigationLayout,
                            ((DynamicGroupEvent.ProjDocConditionParam) searchArg).isSingleComp ? filterGroups(groups) : groups);
                } else if(searchType == SearchType.SEARCH_DWG){
                    // Drawing and PDF drawing searches both use the date filter view, which needs
                    // the FragmentManager.
                    filterView = new DynamicGroupDateFilterView(activity,navigationLayout,groups,fragmentManager);
                } else if(searchType == SearchType.SEARCH_PDF_DRAWING){
                    filterView = new DynamicGroupDateFilterView(activity,navigationLayout,groups,fragmentManager);
                }else {
                    filterView = new DynamicFilterView(activity, navigationLayout, groups);
                }
                filterView.setOnSureBtnClickListener(new DynamicFilterView.OnSureClickListener() {
                    @Override
                    public void onClick() {
                        // The parameters are read from the view when the button is clicked, not
                        // when the listener is set.
                        List<Common.DynamicGroupParam> filterArg = filterView.getFilterParamList();
                        if (callback != null) {
                            callback.onConfirm(filterArg, filterView.hasChanged());
                        }
                    }
                });
            }
            filterView.show();
        }
        DensityUtils.adjustWindow(activity);
    }

    /**
     * Copies searchArg into the DynamicGroupArg field that matches its type, picks a job, attaches
     * this bus, queues the job and shows a cancellable busy dialog.
     */
    private void submitJob() {
        DynamicGroupEvent.DynamicGroupArg arg = new DynamicGroupEvent.DynamicGroupArg();
        if(searchArg instanceof DynamicGroupEvent.CompConditionParam){
            arg.compDynamicGroupParam = (DynamicGroupEvent.CompConditionParam)searchArg;
        }
        if(searchArg instanceof DynamicGroupEvent.ProjDocConditionParam){
            arg.proDocConditionParam = (DynamicGroupEvent.ProjDocConditionParam) searchArg;
        }
        if(searchArg instanceof DynamicGroupEvent.ProNodeConditionParam){
            arg.proNodeConditionParam = (DynamicGroupEvent.ProNodeConditionParam) searchArg;
        }
        if(searchArg instanceof DynamicGroupEvent.DwgArg){
            arg.dwgArg = (DynamicGroupEvent.DwgArg) searchArg;
        }

        ParamJob job;
        // For drawing types, a job from the registered drawing service is preferred, with
        // DynamicGroupJob as the fallback. These branches read arg.dwgArg directly, so searchArg
        // must be a DwgArg for them.
        if(searchType == SearchType.SEARCH_DWG){
            IDrawingService drawingService =  ServiceLocator.getDrawingService();
            if(drawingService!=null){
                job = drawingService.createDrawingListJob(arg.dwgArg.ppid,arg.dwgArg.type);
            }else {
                job = new DynamicGroupJob(arg, searchType);
            }
        }else if(searchType == SearchType.SEARCH_PDF_DRAWING){
            IDrawingService drawingService = ServiceLocator.getDrawingService();
            if(drawingService!=null){
                job = drawingService.createDrawingListJob(arg.dwgArg.ppid,arg.dwgArg.type);
            }else {
                job = new DynamicGroupJob(arg, searchType);
            }
        }else {
            job = new DynamicGroupJob(arg, searchType);
        }
        // The bus must be set before the job is queued so its result is posted to this object's
        // bus.
        job.setEventBus(eventBus);
        AppContext.getJobManager().addJob(job);
        final ParamJob finalJob = job;
        // Cancelling the busy dialog cancels, in the background, every queued job carrying this
        // job's tag unless it is already cancelled; the cancel callback does nothing.
        loadingDialog.show("正在加载中...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(!finalJob.isCancelled()){
                    AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                        @Override
                        public void onCancelled(CancelResult cancelResult) {

                        }
                    }, TagConstraint.ALL, finalJob.getTag());
                }
            }
        });
    }

    /**
     * description  动态组件获取结果事件回调
     */
    public void onEventMainThread(DynamicGroupEvent.DynamicGroupResult event) {
        // Named by the EventBus convention for delivery on the main thread. On success, ppid takes
        // the event's value and the result is stored under searchType, so the loadGroups re-lookup
        // uses the returned key.
        loadingDialog.dismiss();
        if(event.isSucc){
            this.ppid = event.ppid;
            DynamicGroupCache cache = DynamicGroupCache.getInstance();
            cache.storeResult(event, searchType);
            loadGroups();
        }else {
            // Errors flagged as already handled show nothing; otherwise the retry button calls
            // submitJob again and cancel just closes the dialog.
            if(!event.isExceptionHandled){
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(event.errMsg)
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitJob();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show()
                        .setCanceledOnTouchOutside(true);
            }
        }
    }

    /**
     * description  过滤条件查询结果事件回调
     */
    public void onEventMainThread(FilterConditionEvent.FilterResult result){
        // Only a DwgArg search writes the result's groups into the cache, keyed by its ppid. Other
        // argument types go straight to loadGroups, which queues another job if the cache still
        // has nothing.
        loadingDialog.dismiss();
        if(result.isSucc){
            if (searchArg instanceof DynamicGroupEvent.DwgArg)
            {
                DynamicGroupCache cache = DynamicGroupCache.getInstance();
                cache.putGroups(((DynamicGroupEvent.DwgArg) searchArg).ppid, result.dynamicGroups, searchType);
            }
            loadGroups();
        }else{
            if(!result.isExceptionHandled){
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(result.errMsg)
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitJob();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show()
                        .setCanceledOnTouchOutside(true);
            }
        }
    }

    /**
     * Null until loadGroups has found groups in the cache at least once.
     */
    public DynamicFilterView getFilterView() {
        return filterView;
    }

    /**
     * Builds a new list in the same order. A type 1003 group is replaced by a new group with the
     * same type and name, keeping only items named 全部, 构件相关, 构件类别相关 or 构件属性相关. Every other group
     * is added as the same object. Example: a 1003 group holding 全部, X and 构件相关 becomes a new
     * group with 全部 and 构件相关.
     */
    private List<Common.DynamicGroup> filterGroups(List<Common.DynamicGroup> list){
        List<Common.DynamicGroup> groupList = new ArrayList<>();
        for(Common.DynamicGroup model : list){
            Common.DynamicGroup group = new Common.DynamicGroup();
            if(model.type == 1003){
                group.type = model.type;
                group.name = model.name;
                group.list = new ArrayList<>();
                for(Common.DynamicItem i : model.list){
                    if("全部".equals(i.name) || "构件相关".equals(i.name) || "构件类别相关".equals(i.name) || "构件属性相关".equals(i.name)){
                        group.list.add(i);
                    }
                }
            }else {
                group = model;
            }
            groupList.add(group);
        }
        return groupList;
    }


}
