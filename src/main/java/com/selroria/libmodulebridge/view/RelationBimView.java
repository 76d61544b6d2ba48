/*
 * Renders one relation row that links a record to a BIM project, component, component type or
 * drawing, and lets the user pick, clear or open that link. setRelation stores a cloned baseline
 * next to the live RelationItem, loadFromIntent fills the live item from a picker's result and
 * BimCache, and hasRelationChanged compares the two. Tapping the value either shows a type-picker
 * dialog or opens the linked target through IBimService or IDrawingService. Project and floor
 * targets without cached project info first run a refresh job on this view's own EventBus and
 * finish in onEventMainThread. Drawing targets that are not yet local start or resume a download
 * and finish in onSuccess, with the view registered as a download observer.
 */
package com.selroria.libmodulebridge.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IDrawingService;
import com.selroria.libmodulebridge.view.rich.RelationItem;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.lubanmobile.job.ParamJob;

import de.greenrobot.event.EventBus;

import app.cache.BimCache;
import util.CollectionUtils;
import app.util.ObjectCloner;
import app.util.ProjDocUtils;
import app.util.ProjectHelper;
import app.util2.FileUtils;
import core.AppContext;
import org.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class RelationBimView extends LinearLayout implements IProjDocDownloadObserver {

    protected Context context;
    protected LinearLayout editLayout;
    protected TextView asteriskView;
    protected TextView nameView;
    protected LinearLayout valueLayout;
    protected TextView valueView;
    protected ImageView deleteView;
    protected TextView historyView;
    protected Dialog dialog;
    protected ProgressDialog progressDialog;

    /**
     * Baseline captured in setRelation; hasRelationChanged compares the live relation against it.
     */
    protected RelationItem originalRelation;
    protected RelationItem relation;
    /**
     * Cached result of the ppid lookup. While null, openProject and openFloor fetch it first;
     * clearRelation resets it.
     */
    protected GetProjectInfoByPpidEvent.ProjectCoInfo projectInfo;
    /**
     * Built per view in initViews and handed to the refresh job in startLoadProjectInfo. The view
     * is registered on it only while a lookup is pending.
     */
    protected EventBus eventBus;
    private RelationListener relationListener;

    public void setOnRelationListener(RelationListener relationListener) {
        this.relationListener = relationListener;
    }

    public RelationBimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelationBimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Must be called before the row is shown or tapped, because refreshView and the click handlers
     * read relation directly. Keeping a clone as the baseline lets later edits to this same
     * RelationItem show up in hasRelationChanged.
     */
    public void setRelation(RelationItem relation){
        this.originalRelation = ObjectCloner.clone(relation);
        this.relation = relation;
        refreshView();
    }
    
    /**
     * Applies a picker result to the live relation. type comes from the relateType extra, or 0
     * when it is absent. Bindings are placed in a new list built from BimCache, and level becomes
     * the first binding's ppid, or 0 when there are none. A null intent changes nothing.
     */
    public void loadFromIntent(Intent data){
        if (data == null) {
            return;
        }
        
        relation.type = data.getIntExtra("relateType", 0);
        this.relation.bimBinds = new ArrayList<>(BimCache.INSTANCE.bimBinds);
        this.relation.level = CollectionUtils.isEmpty(this.relation.bimBinds) ? 0 : this.relation.bimBinds.get(0).ppid;
        refreshView();
    }
    
    /**
     * Clears projName on every non-null binding before returning. This mutates the live relation
     * itself, so the names are gone from it afterwards as well.
     */
    public RelationItem getRelation(){
        if (relation != null && !CollectionUtils.isEmpty(relation.bimBinds)) {
            for (CollaborationEntity.BimBind bimBind : relation.bimBinds) {
                if (bimBind != null) {
                    bimBind.projName = null;
                }
            }
        }
        
        return relation;
    }
    
    /**
     * The department id is stored in relation.name. That field is also passed as the name to
     * showBimMessage and becomes deptId in getDownloadParam.
     */
    public void setDeptId(String deptId){
        if (relation != null) {
            relation.name = deptId;
        }
    }
    
    /**
     * Compares name, type and level, then the binding lists position by position. Example: both
     * sides hold one binding, the original with floor "1F" and the current with floor "2F"; the
     * floor check returns true.
     */
    public boolean hasRelationChanged(){
        if(!originalRelation.name.equals(relation.name)){
            return true;
        }
        
        if(originalRelation.type != relation.type){
            return true;
        }
        
        if(originalRelation.level != relation.level){
            return true;
        }
    
        List<CollaborationEntity.BimBind> originalBimBinds = originalRelation.bimBinds;
        List<CollaborationEntity.BimBind> currentBimBinds = relation.bimBinds;
        
        // Null and empty lists both count as empty here, so a null list versus an empty list is
        // reported as no change.
        if(CollectionUtils.isEmpty(originalBimBinds) && CollectionUtils.isEmpty(currentBimBinds)){
            return false;
        }

        // only one side has bindings, e.g. after the relation was deleted
        if(CollectionUtils.isEmpty(originalBimBinds) || CollectionUtils.isEmpty(currentBimBinds)){
            return true;
        }
        
        if(originalBimBinds.size() != currentBimBinds.size()){
            return true;
        }
        
        for (int i = 0, size = originalBimBinds.size(); i< size; i++){
            CollaborationEntity.BimBind originalBimBind = originalBimBinds.get(i);
            CollaborationEntity.BimBind currentBimBind = currentBimBinds.get(i);
            
            // A field counts as changed only when the original value is non-null. For example, an
            // original spec of null and a current spec of "A" passes this field's check.
            if (originalBimBind.ppid != null && !originalBimBind.ppid.equals(currentBimBind.ppid)) {
                return true;
            }
            if (originalBimBind.projType != null && !originalBimBind.projType.equals(currentBimBind.projType)) {
                return true;
            }
            if (originalBimBind.floor != null && !originalBimBind.floor.equals(currentBimBind.floor)) {
                return true;
            }
            if (originalBimBind.compClass != null && !originalBimBind.compClass.equals(currentBimBind.compClass)) {
                return true;
            }
            if (originalBimBind.subClass != null && !originalBimBind.subClass.equals(currentBimBind.subClass)) {
                return true;
            }
            if (originalBimBind.spec != null && !originalBimBind.spec.equals(currentBimBind.spec)) {
                return true;
            }
            if (originalBimBind.handle != null && !originalBimBind.handle.equals(currentBimBind.handle)) {
                return true;
            }
            if (originalBimBind.attrname != null && !originalBimBind.attrname.equals(currentBimBind.attrname)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * The bus is built before inflation, so it exists even when the method returns early for a
     * null inflater. The child views are assigned only after a successful inflate.
     */
    protected void initViews(Context context) {
        this.context = context;
	    eventBus = EventBus.builder().build();
	    
        LayoutInflater inflater = LayoutInflater.from(context);
        if (null == inflater)
            return;
        
        inflater.inflate(R.layout.view_relation_bim, this);

        editLayout = findViewById(R.id.llyt_item_relation_edit);
        
        asteriskView = findViewById(R.id.tv_item_relation_edit_asterisk);
        nameView = findViewById(R.id.tv_item_relation_edit_name);
        valueLayout = findViewById(R.id.llyt_item_relation_value);
        valueView = findViewById(R.id.tv_item_relation_edit_value);
        
        deleteView = findViewById(R.id.iv_item_relation_edit_delete);
        historyView = findViewById(R.id.tv_item_relation_edit_history);
        
        valueLayout.setOnClickListener(v -> onValueClicked(v));
        deleteView.setOnClickListener(v -> onDeleteClicked(v));
        historyView.setOnClickListener(v -> onHistoryClicked(v));
    }

    /**
     * Editable rows open the type picker only while no type is chosen (type 0); an editable row
     * that already has a type does nothing here. Non-editable rows open the linked target.
     */
    private void onValueClicked(View v){
        
        if (relation.editable) {
            if (relation.type == 0) {
                // The picker dialog is built on first use and then reused on later taps.
                if (dialog == null) {
                    showTypeDialog();
                }
                
                showDialog();
            }
        }
        else {
            openRelation();
        }
    }

    private void onDeleteClicked(View v){
        confirmDelete();
    }
    
    private void onHistoryClicked(View v){
        if(relationListener != null){
            relationListener.onHistoryRequested();
        }
    }

    /**
     * Both branches map types 1 to 5 to the same labels. They differ in the placeholder for type 0
     * or unknown codes, the asterisk, the delete icon and the background.
     */
    private void refreshView(){

        if(relation.editable){
            String valueString = "请选择";
            
            if (relation.type == 1) {
                valueString = "工程";
            }
            else if (relation.type == 2) {
                valueString = "构件";
            }
            else if (relation.type == 3) {
                valueString = "构件类型";
            }
            else if (relation.type == 4) {
                valueString = "DWG图纸";
            }
            else if (relation.type == 5) {
                valueString = "PDF图纸";
            }

            asteriskView.setVisibility(relation.required ? View.VISIBLE : View.INVISIBLE);
            nameView.setText(relation.key);
            valueView.setText(valueString);
            // Grey text marks an unset relation (type 0); any other code, including unknown ones
            // above 5, gets the accent color.
            valueView.setTextColor(relation.type == 0 ? Color.parseColor("#808080") : Color.parseColor("#5c58f9"));
            // The delete icon appears only for types 1 to 3, so drawing relations (4 and 5) cannot
            // be cleared from this row.
            deleteView.setVisibility(isEditableType(relation.type) ? View.VISIBLE : View.GONE);
            // History visibility follows enabled, not editable, so it is computed the same way in
            // both branches.
            historyView.setVisibility(relation.enabled ? View.VISIBLE : View.GONE);
            editLayout.setBackgroundColor(context.getResources().getColor(R.color.common_item_editable_color));
        }
        else{
    
            String valueString = "无";

            if (relation.type == 1) {
                valueString = "工程";
            }
            else if (relation.type == 2) {
                valueString = "构件";
            }
            else if (relation.type == 3) {
                valueString = "构件类型";
            }
            else if (relation.type == 4) {
                valueString = "DWG图纸";
            }
            else if (relation.type == 5) {
                valueString = "PDF图纸";
            }

            asteriskView.setVisibility(View.INVISIBLE);
            nameView.setText(relation.key);
            valueView.setText(valueString);
            valueView.setTextColor(relation.type == 0 ? Color.parseColor("#808080") : Color.parseColor("#5c58f9"));
            deleteView.setVisibility(View.GONE);
            historyView.setVisibility(relation.enabled ? View.VISIBLE : View.GONE);
            editLayout.setBackgroundColor(Color.WHITE);
        }
    }
    
    private boolean isEditableType(int relateType){
        return relateType == 1
                || relateType == 2
                || relateType == 3;
    }

    /**
     * Only the positive button clears the relation; the negative button and a touch outside just
     * dismiss the dialog.
     */
    private void confirmDelete(){
        
        new AlertDialog.Builder(getContext())
                .setMessage("是否删除关联？")
                .setPositiveButton("确定", (dialog, which) -> clearRelation(dialog, which))
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(true);
    }
    
    /**
     * Returns the relation to the unset state: type 0, no bindings, level 0. It also drops the
     * cached project info, so a later link does not reuse the old project's lookup. name, key and
     * dwgBind are kept. The listener is told after the row is redrawn.
     */
    private void clearRelation(DialogInterface dialog, int which){
        
        projectInfo = null;
        relation.type = 0;
        relation.bimBinds = null;
        relation.level = 0;
        
        refreshView();
        
        if(relationListener != null){
            relationListener.onRelationRemoved();
        }
    }

    /**
     * The labels are read into an array so the click callback can map the chosen index back to its
     * text.
     */
    protected void showTypeDialog(){
        Resources resources = context.getResources();
        final String[] connTypes = resources.getStringArray(R.array.connect_model_types);
        dialog = new AlertDialog.Builder(context).setItems(R.array.connect_model_types, (dialogInterface, which) -> connectByType(connTypes, dialogInterface, which)).create();
        dialog.setCanceledOnTouchOutside(true);
    }

    private void connectByType(String[] connTypes, DialogInterface dialogInterface, int which) {
        IBimService bimService = ServiceLocator.getBimService();
        
        // Without a BIM service, the choice is ignored silently.
        if(bimService == null){
            return;
        }
        
        // Matching is done on label text, so the array entries must equal these strings exactly;
        // any other entry does nothing. The three matches pass type codes 1, 2 and 3, together
        // with the relation's count, name and code.
        switch (connTypes[which]) {
            case "与工程相关":
                bimService.showBimMessage(1, relation.count, relation.name, relation.code);
                break;
            case "与构件相关":
                bimService.showBimMessage(2, relation.count, relation.name, relation.code);
                break;
            case "与构件类型相关":
                bimService.showBimMessage(3, relation.count, relation.name, relation.code);
                break;
        }
    }

    /**
     * The listener is notified only when a dialog actually exists to show.
     */
    protected void showDialog(){
        if(dialog != null){
            dialog.show();
            
            if(relationListener != null){
                relationListener.onDialogShown();
            }
        }
    }

    /**
     * Type 0 and unknown codes fall through and do nothing.
     */
    protected void openRelation() {
        switch (relation.type) {
            case 1:
                openProject();
                break;
    
            case 2:
                openFloor();
                break;
    
            case 3:
                openModelTree();
                break;

            case 4:
                openDwg();
                break;

            case 5:
                openPdf();
                break;
    
            default:
                break;

        }
    }

    /**
     * Only the first binding is used. With projectInfo cached, the project is selected at once.
     * Otherwise the lookup runs, and onEventMainThread selects the project when type is still 1.
     */
    private void openProject() {
        if (relation == null) {
            return;
        }
        
        IBimService bimService = ServiceLocator.getBimService();
        
        // The empty-bindings toast is checked before the service, so it shows even when no BIM
        // service is available.
        if(CollectionUtils.isEmpty(relation.bimBinds)){
            Toast.makeText(getContext(), "工程不存在或已删除！", Toast.LENGTH_SHORT).show();
            return;
        }
    
        if (bimService == null) {
            return;
        }
        
        CollaborationEntity.BimBind bimBind = relation.bimBinds.get(0);
        
        if (null == projectInfo) {
            startLoadProjectInfo(bimService, bimBind);
        } else {
            bimService.selectCoProject(projectInfo);
        }
    }
    
    /**
     * Needs no project info. When the first binding carries tree paths, all bindings are passed as
     * they are; otherwise component types are built from all bindings.
     */
    private void openModelTree() {
        if (relation == null) {
            return;
        }
        
        IBimService bimService = ServiceLocator.getBimService();
    
        if(CollectionUtils.isEmpty(relation.bimBinds)){
            Toast.makeText(getContext(), "工程不存在或已删除！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (bimService == null) {
            return;
        }
    
        if (!CollectionUtils.isEmpty(relation.bimBinds.get(0).treePaths)) {//如果有路径树,直接进入
            bimService.updateBimBindings(relation.bimBinds);
        }else {
            bimService.setCompTypes(ProjectHelper.buildCompTypes(relation.bimBinds));
        }
    }

    /**
     * Follows the same flow as openProject, but binds the project to the first binding's floor,
     * plus values derived from every binding. The deferred case is finished in onEventMainThread
     * for type 2.
     */
    private void openFloor() {
        if (relation == null) {
            return;
        }
        
        IBimService bimService = ServiceLocator.getBimService();
    
        if(CollectionUtils.isEmpty(relation.bimBinds)){
            Toast.makeText(getContext(), "工程不存在或已删除！", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (bimService == null) {
            return;
        }
        
        CollaborationEntity.BimBind bimBind = relation.bimBinds.get(0);
        
        if (null == projectInfo) {
            startLoadProjectInfo(bimService, bimBind);
        } else {
            bimService.bindCoProject(projectInfo, bimBind.floor, ProjectHelper.toNValues(relation.bimBinds));
        }
    }
    
    private void startLoadProjectInfo(IBimService bimService, CollaborationEntity.BimBind bimBind) {
	
	    // Registration happens before the job is queued so its result cannot arrive unheard. The
	    // check avoids registering twice, which EventBus rejects, when the user taps again during
	    // a pending lookup.
	    if (!eventBus.isRegistered(this)) {
		    eventBus.register(this);
	    }
	    
        ParamJob paramJob = bimService.createRefreshJob(bimBind.ppid);
	
	    paramJob.setEventBus(eventBus);
	    AppContext.getJobManager().addJobInBackground(paramJob);
	
	    // The busy indicator is shown only when the top activity is an LbBaseActivity. Cancelling
	    // it unregisters the view, so a late result is no longer delivered.
	    Activity currentActivity = AppContext.getActivityTracker().getTopActivity();
        if(currentActivity instanceof LbBaseActivity){
	        ((LbBaseActivity)currentActivity).showBusyIndicator("正在获取工程信息...", dialog->onBusyCancelled(dialog));
        }
    }
	
	private void onBusyCancelled(DialogInterface dialog) {
		eventBus.unregister(this);
	}

    /**
     * 定位工程
     */
    public void onEventMainThread(GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult event) {
	    
	    // Unregistering first makes this a one-shot handler per lookup; another tap starts a fresh
	    // registration.
	    eventBus.unregister(this);

	    Activity currentActivity = AppContext.getActivityTracker().getTopActivity();
	    if (currentActivity instanceof LbBaseActivity) {
		    ((LbBaseActivity)currentActivity).dismissBusyIndicator();
	    }

        // Project info is cached only when the lookup succeeded and carries model info. The
        // pending action is then chosen again from relation.type: 1 selects the project, 2 binds
        // the first binding's floor.
        if (event.isSucc && event.projectCoInfo != null && event.projectCoInfo.modelInfo != null) {
            this.projectInfo = event.projectCoInfo;
            
            IBimService bimService = ServiceLocator.getBimService();
            if(bimService == null){
                return;
            }
    
            if (relation.type == 1) {
                bimService.selectCoProject(projectInfo);
            } else if (relation.type == 2) {
                bimService.bindCoProject(projectInfo, relation.bimBinds.get(0).floor, ProjectHelper.toNValues(relation.bimBinds));
            }
            return;
        }
        
        // When the job already handled the error, no second toast is shown.
        if(!event.isExceptionHandled){
	        Toast.makeText(getContext(), "反查工程失败", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Resolves the drawing's local state. An existing file opens directly. Otherwise this view
     * observes the download manager and either starts a download, waits on a running one, or
     * restarts a failed or stopped one. onSuccess then opens the file.
     */
    private void openDwg(){
        if ((relation != null) && (relation.dwgBind != null)) {
    
            CollaborationEntity.DwgBind dwgBind = relation.dwgBind;
    
            DownloadRecord.PROJ_DOC_STATUS docStatus = ProjDocUtils.resolveDocStatus(1, dwgBind.drawingId, dwgBind.drawingUuid);
            if (DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST == docStatus) {
                openLocalDwg();
            } else {
                // The observer is added before any download starts, so no completion is missed;
                // each of OnStop, OnCancle, onFailed and onSuccess removes it again for this
                // drawing's task.
                ProjDocDownloadMgr.Instance().addObserver(this);
                String taskId;
                if (DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD == docStatus) {
                    taskId = ProjDocDownloadMgr.Instance().startDownload(getDownloadParam());
                    // The progress dialog appears only when the manager returned a non-empty task
                    // id.
                    if ((null != taskId) && !taskId.isEmpty()) {
                        progressDialog = ProgressDialog.show(context, "", "下载中", true, false);
                    }
                } else if (DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING == docStatus) {
                    progressDialog = ProgressDialog.show(context, "", "下载中", true, false);
                } else if ((DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD == docStatus) || (DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP == docStatus)) {
                    // A failed or stopped download is resumed through the existing task found by
                    // drawing id, rather than by starting a new one.
                    DownloadRecord.ProjDocDownloadItem item = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(relation.dwgBind.drawingId);
                    ProjDocDownloadMgr.Instance().restartDownload(item.taskId);
                    progressDialog = ProgressDialog.show(context, "", "下载中", true, false);
                }
            }
        }else {
            Toast.makeText(context, "dwg图纸文件不存在或已删除！", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Follows the same flow as openDwg. The download parameters come from
     * ProjectHelper.buildProjDocAttr over a DwgFile, with relation.level as ppid, instead of from
     * getDownloadParam.
     */
    private void openPdf() {
        if ((relation != null) && (relation.dwgBind != null)) {
            CollaborationEntity.DwgBind dwgBind = relation.dwgBind;
            DownloadRecord.PROJ_DOC_STATUS docStatus = ProjDocUtils.resolveDocStatus(1, dwgBind.drawingId,
                    dwgBind.drawingUuid);
            if (DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST == docStatus) {
                openLocalPdf();
            } else {
                ProjDocDownloadMgr.Instance().addObserver(this);
                String taskId;
                if (DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD == docStatus) {
                    DwgFile dwgFile = new DwgFile();
                    dwgFile.docName = relation.dwgBind.drawingName;
                    dwgFile.docId = relation.dwgBind.drawingId;
                    dwgFile.ppid = relation.level;
                    dwgFile.uuid = relation.dwgBind.drawingUuid;
                    taskId = ProjDocDownloadMgr.Instance().startDownload(ProjectHelper.buildProjDocAttr(dwgFile));
                    if (!TextUtils.isEmpty(taskId)) {
                        progressDialog = ProgressDialog.show(context, "", "下载中", true, false);
                    }
                } else if (DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING == docStatus) {
                    progressDialog = ProgressDialog.show(context, "", "下载中", true, false);
                } else if ((DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD == docStatus)
                        || (DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP == docStatus)) {
                    DownloadRecord.ProjDocDownloadItem item = ProjDocDownloadMgr.Instance()
                            .getFileDownloadInfoByDocId(relation.dwgBind.drawingId);
                    ProjDocDownloadMgr.Instance().restartDownload(item.taskId);
                    progressDialog = ProgressDialog.show(context, "", "下载中", true, false);
                }
            }
        } else {
            Toast.makeText(context, "pdf图纸文件不存在或已删除！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a DwgFile from the bound drawing and places it at the bound x, y and z coordinates.
     */
    private void openLocalDwg(){
        if ((null == relation) || (null == relation.dwgBind)) return;
        IDrawingService drawingService = ServiceLocator.getDrawingService();
        if (null != drawingService) {
            DwgFile dwgFile = new DwgFile();
            dwgFile.docId = relation.dwgBind.drawingId;
            dwgFile.docName = relation.dwgBind.drawingName;
            dwgFile.uuid = relation.dwgBind.drawingUuid;
            dwgFile.ppid = relation.level;
            // relation.extra is used as the handle only when it is a String; any other value
            // becomes an empty handle.
            String showDwgHandle = (relation.extra instanceof String) ? (String) relation.extra : "";
            drawingService.placeDrawing(dwgFile, showDwgHandle, relation.dwgBind.xaxis, relation.dwgBind.yaxis, relation.dwgBind.zaxis, true);
        }
    }

    /**
     * Unlike openLocalDwg, passes the DwgBind itself, with level as the project id.
     */
    private void openLocalPdf() {
        if (null == relation) {
            return;
        }
        IDrawingService drawingService = ServiceLocator.getDrawingService();
        if (null != drawingService) {
            String showDwgHandle = (relation.extra instanceof String) ? (String) relation.extra : "";
            drawingService.bindDrawing(relation.dwgBind, relation.level, showDwgHandle);
        }
    }

    /**
     * Fills DWG download parameters from dwgBind. deptId comes from relation.name, and ProjID is
     * relation.level widened to long. Without a relation or dwgBind, an empty attribute object is
     * returned rather than null.
     */
    public DownloadRecord.ProjDocAttr getDownloadParam(){
        DownloadRecord.ProjDocAttr projDocAttr = new DownloadRecord.ProjDocAttr();
        if((relation != null) && (relation.dwgBind != null)){
            CollaborationEntity.DwgBind dwgBind = relation.dwgBind;

            projDocAttr.fileType = 1;
            projDocAttr.DocType = 4L;
            projDocAttr.FileExt = "dwg";
            projDocAttr.deptId = relation.name;
            projDocAttr.DocID = dwgBind.drawingId;

            FileUtils.parseFileName(dwgBind.drawingName);
            projDocAttr.FileName =FileUtils.getFileName(dwgBind.drawingName);

            projDocAttr.FileUUID = dwgBind.drawingUuid;
            projDocAttr.ProjID = (long) relation.level;
        }

        return projDocAttr;
    }
	
	@Override
	public void OnStart(String taskId) {}
	
	@Override
	public void onProgress(String taskId, int progress) {}
	
	/**
	 * Callbacks for other drawings' tasks are filtered out by isOwnTask before the observer is
	 * removed and the dialog closed.
	 */
	@Override
	public void OnStop(String taskId) {
		if (!isOwnTask(taskId)) {
			return;
		}
		ProjDocDownloadMgr.Instance().removeObserver(this);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void OnCancle(String taskId) {
		if (!isOwnTask(taskId)) {
			return;
		}
		ProjDocDownloadMgr.Instance().removeObserver(this);
	}
	
	@Override
	public void onFailed(String taskId, String errorStr) {
		if (!isOwnTask(taskId)) {
			return;
		}
		ProjDocDownloadMgr.Instance().removeObserver(this);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onSuccess(String taskId) {
		if (!isOwnTask(taskId)) {
			return;
		}
		ProjDocDownloadMgr.Instance().removeObserver(this);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		
		if (null == relation.dwgBind) {
			return;
		}
		
		if(relation.type == 4){
			openLocalDwg();
        }else if(relation.type == 5){
			openLocalPdf();
        }
	}
	
	@Override
	public void onDownloadCountChanged(int downLoadCount) {}
	
	/**
	 * Matches the callback's task id against the manager's record for this drawing id. With no
	 * drawing bound, or no record for it, every callback is accepted. Example: a record task "t1"
	 * and a callback for "t2" returns false.
	 */
	private boolean isOwnTask(String taskId) {
		if (relation == null || relation.dwgBind == null) {
			return true;
		}
		DownloadRecord.ProjDocDownloadItem item = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(relation.dwgBind.drawingId);
		return item == null || TextUtils.equals(item.taskId, taskId);
	}



    /**
     * Host callbacks: the history link was tapped, the relation was cleared after confirmation, or
     * the type dialog was shown.
     */
    public interface RelationListener {
        void onHistoryRequested();
        void onRelationRemoved();
        void onDialogShown();
    }
}
