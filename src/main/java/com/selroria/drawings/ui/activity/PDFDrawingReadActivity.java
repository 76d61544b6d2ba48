/*
 * Control runs through a few shared fields. onCreate reads the entity, the OpenParam and any
 * process arguments, opens the file in MuPDFCore, shows the start page and requests the markers.
 * Job results come back through the onEventMainThread handlers. The marker handler rebuilds the
 * list and, on a first load, turns to the target page chosen from processSerialNum or openParam.
 * Placing a new approval or collaboration is a three-step chain: onFunctionSelected sets
 * placingType, the next tap in the reader consumes it in pinMarker, and the node-path result hands
 * the point to a service.
 */
package com.selroria.drawings.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.selroria.drawings.R;
import com.selroria.drawings.job.GetPdfDrawingMarkerListJob;
import com.selroria.drawings.job.GetPdfDrawingRelationNodeAllPathJob;
import com.selroria.drawings.jobparam.DwgRelevanceCoEvent;
import com.selroria.drawings.jobparam.PdfDrawingEvent;
import com.selroria.drawings.ui.view.PDFDrawingPopwindow;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.ICoService;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.events.AddDwgCoEvent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.drawing.DwgPageInfo;
import app.drawings.list.PdfOptionAdapter;
import app.permission.PermissionManager;
import app.util.ProjDocUtils;
import org.ServiceLocator;

/**
 * Reads a downloaded PDF drawing page by page and lists its markers: the collaborations placed on
 * the drawing and the approval processes checked against it (GetPdfDrawingMarkerListJob). A tapped
 * marker turns to its page. Opened with an OpenParam, the screen turns to the page of the
 * collaboration (mode 1, coid) or process (mode 2, serial number) named by targetId once the
 * markers are in. "新建审批" in the function menu, then a tap on the page, starts an approval placed
 * there (source type 2); once it is submitted setDrawingArgs hands it (serialNum, processName) back
 * to the open screen, which reloads its markers and turns to its page. "新建协作" and a tap start a
 * collaboration placed there (IBimService.shareDrawingToOther); its result 101 reloads the markers.
 */
public class PDFDrawingReadActivity extends LbBaseActivity implements PdfOptionAdapter.PdfOptionListener {

    /**
     * Intent extra keys. The entity and the OpenParam are read back as Serializable extras in
     * onCreate.
     */
    public static final String KEY_ENTITY = "key_pdf_drawing";
    public static final String KEY_FROM_LIST = "key_from_list";
    public static final String KEY_OPEN_PARAM = "key_open_param";
    /** PDF drawings are kept apart from DWG ones (type 1) in the collaboration and process queries. */
    private static final int DRAWING_TYPE_PDF = 2;
    /**
     * Order matters: index 0 means approval and index 1 means collaboration in
     * onFunctionSelected's permission check and in its choice of placingType.
     */
    private static final String[] functionNames = {"新建审批", "新建协作"};

    /** Where to turn once the drawing is open: mode 1 a collaboration, mode 2 a process. */
    public static class OpenParam implements Serializable {
        public int mode;
        public String targetId;
        /**
         * Counts from 1. The page is shown at start, before any marker-based target is known.
         */
        public int page;
    }

    private PdfDrawingEvent.PdfDrawingEntity entity;
    private OpenParam openParam;
    private MuPDFCore core;
    private MuPDFReaderView readerView;
    private TextView pageText;
    /**
     * Rows are kept in step with markerPages, so a row position indexes its page.
     */
    private ArrayAdapter<String> markerAdapter;
    /** Page of each row of the marker list. */
    private final List<Integer> markerPages = new ArrayList<>();
    /**
     * Set only by readProcessArgs. When non-null it is used in place of an OpenParam mode-2 target
     * when markers arrive.
     */
    private String processSerialNum;
    private String processName;
    /** After a function: the next tap on the page places an approval (createType 2) or a collaboration (1); 0 none. */
    private int placingType;

    public static void open(Activity activity, PdfDrawingEvent.PdfDrawingEntity entity, boolean fromList) {
        openWithParam(activity, entity, fromList, null);
    }

    public static void openWithParam(Activity activity, PdfDrawingEvent.PdfDrawingEntity entity, boolean fromList, OpenParam param) {
        Intent intent = new Intent(activity, PDFDrawingReadActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        intent.putExtra(KEY_FROM_LIST, fromList);
        // The extra is added only when present, so onCreate reads null and starts at page 1.
        if (param != null) {
            intent.putExtra(KEY_OPEN_PARAM, param);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_drawing_read);
        entity = (PdfDrawingEvent.PdfDrawingEntity) getIntent().getSerializableExtra(KEY_ENTITY);
        openParam = (OpenParam) getIntent().getSerializableExtra(KEY_OPEN_PARAM);
        // Read before the views exist, but the toast only shows once an entity has been read,
        // which it has by this point.
        readProcessArgs(getIntent());

        TopBar topBar = findViewById(R.id.topbar);
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, entity == null ? "" : entity.pdfName, R.drawable.topbar_bg1);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        pageText = findViewById(R.id.tv_pdf_page);
        ListView markerList = findViewById(R.id.lv_pdf_markers);
        markerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        markerList.setAdapter(markerAdapter);
        markerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPage(markerPages.get(position));
            }
        });
        final View functionView = findViewById(R.id.tv_function);
        functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PDFDrawingPopwindow(PDFDrawingReadActivity.this, PDFDrawingReadActivity.this).showFunctions(functionView, Arrays.asList(functionNames));
            }
        });

        // Without an entity or an openable file the screen finishes here, before loadMarkers,
        // which dereferences entity.
        if (entity == null || !openDocument()) {
            showToast("文件异常");
            finish();
            return;
        }
        // The start page comes first. A collaboration or process target moves it later, once the
        // markers load.
        showPage(openParam != null ? openParam.page : 1);
        loadMarkers(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-reads the process arguments and reloads with isFirst true, so the result
        // can turn to the new process's page.
        readProcessArgs(intent);
        loadMarkers(true);
    }

    /** setDrawingArgs sends processOnNewIntent = 1 with the process to check against this drawing. */
    private void readProcessArgs(Intent intent) {
        // Without the flag, any earlier processSerialNum and processName are kept.
        if (intent.getIntExtra("processOnNewIntent", 0) == 1) {
            processSerialNum = intent.getStringExtra("serialNum");
            processName = intent.getStringExtra("processName");
            if (!TextUtils.isEmpty(processName) && entity != null) {
                showToast("已关联流程：" + processName);
            }
        }
    }

    private boolean openDocument() {
        String name = entity.pdfName == null ? "" : entity.pdfName;
        String path = ProjDocUtils.getFilePath(entity.pdfKey, name);
        // Falls back to the name with ".pdf" added when the bare name has no file and lacks the
        // extension. For example, "A101" becomes "A101.pdf", while "plan.PDF" already ends in .pdf
        // after lowercasing.
        if (!new File(path).exists() && !name.toLowerCase().endsWith(".pdf")) {
            path = ProjDocUtils.getFilePath(entity.pdfKey, name + ".pdf");
        }
        try {
            // An exception here returns false, and onCreate then reports "文件异常" and finishes.
            core = new MuPDFCore(this, path);
        } catch (Exception e) {
            return false;
        }
        readerView = new MuPDFReaderView(this) {
            // Records the ACTION_DOWN point, because onTapMainDocArea is called without
            // coordinates.
            private float downX, downY;

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                return super.onTouchEvent(event);
            }

            @Override
            protected void onTapMainDocArea() {
                // One tap uses up the pending placement. Resetting placingType to 0 lets later
                // taps behave as plain reading.
                if (placingType != 0) {
                    pinMarker(downX, downY, placingType);
                    placingType = 0;
                }
            }
        };
        readerView.setAdapter(new MuPDFPageAdapter(this, null, core));
        FrameLayout container = findViewById(R.id.fl_pdf_reader);
        container.addView(readerView);
        return true;
    }

    /** page counts from 1; out-of-range pages go to the nearest end. */
    private void showPage(int page) {
        if (core == null || readerView == null) {
            return;
        }
        int count = core.countPages();
        // Clamps to the nearest end. With 12 pages, page 20 gives index 11, shown as "12/12", and
        // page 0 gives index 0.
        int index = Math.max(0, Math.min(count - 1, page - 1));
        readerView.setDisplayedViewIndex(index);
        pageText.setText((index + 1) + "/" + count);
    }

    @Override
    public void onLayerChanged(DwgPageInfo layer, int position) {
        // only the function menu is shown on this screen
    }

    @Override
    public void onFunctionSelected(String function) {
        // A collaboration needs either "新建协作" or "管理协作" permission. An approval is not checked
        // here.
        if (functionNames[1].equals(function) && !PermissionManager.getInstance().isFunctionAllowed("新建协作") && !PermissionManager.getInstance().isFunctionAllowed("管理协作")) {
            PermissionManager.getInstance().showNoPermissionDialog(this, "新建协作");
        } else if (functionNames[0].equals(function) || functionNames[1].equals(function)) {
            // placingType 2 means approval and 1 means collaboration. Any other menu text leaves
            // it unchanged.
            placingType = functionNames[0].equals(function) ? 2 : 1;
            showToast("请选择一个点");
        }
    }

    /** The tapped point in the shown page's own units; the approval or collaboration needs the drawing's node path first. */
    private void pinMarker(float x, float y, int createType) {
        View page = readerView.getDisplayedView();
        PointF size = core.getPageRawSize(readerView.getDisplayedViewIndex());
        // Converts view pixels to the page's raw units: subtract the page view's left and top,
        // then scale by raw size over view size. Example: a tap 300 px into a 600 px-wide page
        // view of an 842-unit-wide page gives x = 421.
        PointF point = new PointF((x - page.getLeft()) * size.x / page.getWidth(), (y - page.getTop()) * size.y / page.getHeight());
        // The job carries the point and createType, which come back as result.pointF and
        // result.createType.
        startJobWithBusyIndicator(new GetPdfDrawingRelationNodeAllPathJob(
                new DwgRelevanceCoEvent.GetPdfDrawingRelationNodeAllPathParam(entity.ppid, point, createType)), "加载中...");
    }

    public void onEventMainThread(DwgRelevanceCoEvent.GetPdfDrawingRelationNodeAllPathResult result) {
        dismissBusyIndicator();
        // A failed lookup ends the placement with no message.
        if (!result.isSucc || result.pathInfo == null) {
            return;
        }
        AddDwgCoEvent.DrawingToOtherParam param = new AddDwgCoEvent.DrawingToOtherParam();
        param.deptName = result.pathInfo.nodeName;
        param.nodeId = result.pathInfo.nodeId;
        param.nodeType = result.pathInfo.nodeType;
        param.ppid = entity.ppid;
        param.pdfId = entity.pdfId;
        param.pdfKey = entity.pdfKey;
        param.fileName = entity.pdfName;
        // Displayed pages are 0-based, and the parameter is 1-based.
        param.pageNum = readerView.getDisplayedViewIndex() + 1;
        param.x = result.pointF.x;
        param.y = result.pointF.y;
        param.sourceType = AddDwgCoEvent.ADD_SOURCETYPE_PDF_DRAWING;
        IBimService bimService = ServiceLocator.getBimService();
        ICoService coService = ServiceLocator.getService();
        // createType 1 goes to the BIM service as a collaboration, and 2 goes to the co service as
        // an approval. If the matching service is null, nothing is sent.
        if (result.createType == 1 && bimService != null) {
            bimService.shareDrawingToOther(param);
        } else if (result.createType == 2 && coService != null) {
            coService.sendToOtherCo(param);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with result 101 triggers a reload.
        if (resultCode == 101) {
            loadMarkers(true);
        }
    }

    private void loadMarkers(boolean isFirst) {
        // A null pdfId sends a null drawingId to both queries.
        String drawingId = entity.pdfId == null ? null : String.valueOf(entity.pdfId);
        PdfDrawingEvent.GetPdfDrawingMarkerListParam param = new PdfDrawingEvent.GetPdfDrawingMarkerListParam();
        // The same isFirst is set on the combined parameter and on both sub-queries. The result's
        // isFirst then decides whether the page turns.
        param.isFirst = isFirst;
        param.coListParam = new PdfDrawingEvent.GetPdfDrawingCoListParam();
        param.coListParam.isFirst = isFirst;
        param.coListParam.arg = new PdfDrawingEvent.GetPdfDrawingCoListArg();
        param.coListParam.arg.drawingId = drawingId;
        param.coListParam.arg.drawingType = DRAWING_TYPE_PDF;
        param.processListParam = new DwgRelevanceCoEvent.GetDrawingProcessListLocalParam();
        param.processListParam.isFirst = isFirst;
        param.processListParam.drawingId = drawingId;
        param.processListParam.drawingType = DRAWING_TYPE_PDF;
        startJobWithBusyIndicator(new GetPdfDrawingMarkerListJob(param), "加载中...");
    }

    public void onEventMainThread(PdfDrawingEvent.GetPdfDrawingMarkerListResult result) {
        dismissBusyIndicator();
        if (!result.isSucc) {
            showToast(TextUtils.isEmpty(result.errMsg) ? "获取标记失败" : result.errMsg);
            return;
        }
        // The list is rebuilt from scratch, and markerPages is cleared with it so both stay
        // index-aligned.
        markerAdapter.clear();
        markerPages.clear();
        Integer targetPage = null;
        for (PdfDrawingEvent.PdfDrawingCoInfo co : result.pdfDrawingCoInfos) {
            markerAdapter.add("协作：" + co.name + "（第" + co.pageNum + "页）");
            markerPages.add(co.pageNum);
            // Collaborations are matched by coid only in mode 1. If several match, the last one's
            // page wins.
            if (openParam != null && openParam.mode == 1 && TextUtils.equals(openParam.targetId, co.coid)) {
                targetPage = co.pageNum;
            }
        }
        for (DwgRelevanceCoEvent.DwgProcessInfo process : result.processInfoList) {
            // A process without a page number is listed and targeted as page 1.
            int page = process.pageNum == null ? 1 : process.pageNum;
            markerAdapter.add("流程：" + process.formName + "（第" + page + "页）");
            markerPages.add(page);
            String target = processSerialNum != null ? processSerialNum : (openParam != null && openParam.mode == 2 ? openParam.targetId : null);
            if (target != null && TextUtils.equals(target, process.serialNum)) {
                targetPage = page;
            }
        }
        // Only first loads move the view. Example: OpenParam mode 2 with a targetId matching a
        // process on page 3 calls showPage(3).
        if (result.isFirst && targetPage != null) {
            showPage(targetPage);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native document when the screen goes away.
        if (core != null) {
            core.onDestroy();
        }
        super.onDestroy();
    }
}
