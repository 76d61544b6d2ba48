/*
 * Shows a project PDF with MuPDF and lets the user lay text notes and signature images over its
 * pages, then either returns them to a local create screen or submits them to a collaboration on
 * the server. Launching goes through PdfOpenHelper, which runs an InitPDFInfoJob on a private
 * EventBus and starts the activity with the document, earlier modifications, signature info and
 * image paths as intent extras. After the PDF loads, saved overlays are restored page by page the
 * first time the reader shows each page. They are kept in page-indexed SparseArrays, split into
 * the user's editable views and views restored from server modifications. Editing a collaboration
 * needs a server check-out first, and leaving needs a check-in or an operation submit; their
 * results arrive as main-thread event callbacks. Overlay positions are converted between screen
 * pixels and PDF page units from the displayed page's size, the zoom scale and a 5 dp offset.
 */
package com.selroria.bimview4phone.ui.activity;

import app.cache.RecentSearchCache;

import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.PopupWindowCompat;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CheckInEvent;
import com.selroria.bimview4phone.events.CheckOutEvent;
import com.selroria.bimview4phone.events.CollaborationOperationEvent;
import com.selroria.bimview4phone.jobs.CheckInJob;
import com.selroria.bimview4phone.jobs.CheckOutJob;
import com.selroria.bimview4phone.jobs.CollaborationOperationJob;
import com.selroria.bimview4phone.jobs.GetSignatureJob;
import com.selroria.bimview4phone.ui.view.AddSignatureDialog;
import com.selroria.lbcommon.business.previewpdf.GetDocModifysEvent;
import com.selroria.lbcommon.business.previewpdf.GetSignatureEvent;
import com.selroria.lbcommon.business.previewpdf.InitPDFInfoEvent;
import com.selroria.lbcommon.business.previewpdf.InitPDFInfoJob;
import com.selroria.lbcommon.business.previewpdf.LbPDFPageAdapter;
import com.selroria.lbcommon.business.previewpdf.LbPDFPageView;
import com.selroria.lbcommon.ui.view.MarkerView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_common.ui.fragment.PlainTextBottomSheetDialogFragment;
import com.selroria.libmodulebridge.events.CreateCollaborationEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.IProjDocDownloadObserver;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import app.permission.ChatConstants;
import app.filter.EditPdfPopup;
import app.image.loader.AppImageCache;
import app.util.AppPrefs;
import app.util.ProjDocUtils;
import app.util.ProjectHelper;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.NetworkUtil2;
import app.storage.StorageHelper;
import app.adapter3.ProjDocPathAdapter;
import app.userlog.CollaborationLogger;
import app.userlog.SignatureGroup;
import dialog.BusyIndicator;
import core.AppContext;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides showing the PDF, the activity is registered as a download observer, though its download
 * callbacks are empty, and it receives the signature dialog's finish callback, where it wires up
 * that dialog's buttons.
 */
public class PreviewPDFActivity extends MyLubanBaseActivity implements IProjDocDownloadObserver,
        AddSignatureDialog.OnDialogFinishListener {

    /**
     * Entry modes read from the "enter_type_key" extra; the code in this class only tests for
     * LOCAL (1) and COLLABORATION (2).
     */
    public static int ENTER_TYPE_LOCAL = 1;
    public static int ENTER_TYPE_COLLABORATION = 2;
    public static int ENTER_TYPE_SIGN = 3;
    public static int ENTER_TYPE_DOWNLOAD = 3;

    private Context context;
    /**
     * Stays -1 when the extra is missing, which matches neither mode, so no overlays are restored
     * and the third title button downloads.
     */
    private int enterType;
    private TopBar topBar;

    /**
     * Document identity from the intent; its uuid and name form the local file path, and its
     * sourceType picks the title bar layout and the download record's DocID.
     */
    private DocInfoShort docInfo;
    private String coid;
    /**
     * A value of 0 together with the collaboration mode is the only case that offers the edit
     * button; -1 when the extra is absent.
     */
    private int isSign;

    private CreateCollaborationEvent.CoCreateDocInfo editInfo;//本地编辑用

    /**
     * Earlier modifications fetched for a collaboration, drawn onto pages through the others*
     * registries and never saved again from there.
     */
    private List<GetDocModifysEvent.CoDocModifyResult> pdfModifys;
    /**
     * Maps a signature uuid to its cached image path, handed to the page view when a signature
     * image is added; bindView replaces the whole map with the launch extra.
     */
    private Map<String, AppImageCache.ImagePath> pathCache = new HashMap<String, AppImageCache.ImagePath>();

    /**
     * Current signature; its uuid is written into every signature modification. It is set from the
     * intent, from GetSignatureEvent, from the signature activity's result, or built from a local
     * edit that already holds a signature.
     */
    private GetSignatureEvent.SignInfo signInfo;

    private MuPDFPageAdapter pageAdapter;
    private MuPDFReaderView readerView;
    private MuPDFCore pdfCore;
    /**
     * pdfScale is screen pixels per PDF unit at zoom 1, measured once from page 0's width after
     * loading; for a 1080 px wide view of a 540-unit page it is 2. scale is the pinch zoom, saved
     * at the end of each gesture and 1 until then. Both multiply font sizes, and scale multiplies
     * positions.
     */
    private float pdfScale, scale = 1;
    /**
     * Set only by enterEditState; onCloseRequested uses it to choose between finishing at once and
     * the discard / check-in path.
     */
    private boolean editing;

    private EditPdfPopup actionPopup;
    private RelativeLayout rootLayout;
    private TextView pageIndicator;

    /**
     * Overlay registries, each keyed first by 0-based page index and then by a per-view key. The
     * plain maps hold the user's editable overlays and are filled against the displayed page; the
     * others* maps hold overlays restored from pdfModifys for an explicit page. Rect maps are
     * filled from the page view's layout callback.
     */
    private SparseArray<SparseArray<TextView>> textViews;
    private SparseArray<SparseArray<TextView>> othersTextViews;
    private SparseArray<SparseArray<Rect>> textRects;
    private SparseArray<SparseArray<Rect>> othersTextRects;
    /**
     * textFontSizes holds the size after fontSizeToPx conversion, and textFontSizePx holds the
     * unconverted seek-bar value (12 to 36) that is saved into modifications and used to reopen
     * the dialog.
     */
    private SparseArray<SparseArray<Float>> textFontSizes;
    private SparseArray<SparseArray<Integer>> textFontSizePx;

    private SparseArray<SparseArray<Float>> othersTextFontSizes;
    private SparseArray<SparseArray<ImageView>> signatureViews;
    private SparseArray<SparseArray<ImageView>> othersSignatureViews;
    private SparseArray<SparseArray<Rect>> signatureRects;
    private SparseArray<SparseArray<Rect>> othersSignatureRects;
    /**
     * 0-based pages whose saved overlays have been restored; it stops onMoveToChild from restoring
     * a page twice and tells collectModifys which local-edit entries have no views.
     */
    private List<Integer> loadedPages;
    /**
     * Taken from the add-signature dialog in onDialogFinish; loadSignatureImage does nothing while
     * any of them is still null.
     */
    private RelativeLayout signatureLayout;
    private ImageView signatureImage, signatureHelpIcon;

    private AddSignatureDialog addSignatureDialog;
    private PopupWindow helpPopup;
    private PlainTextBottomSheetDialogFragment pageSelectDialog;

    /**
     * Page shown before the current move; its overlays are hidden on the next page change, and
     * onScaleEnd leaves only its overlays visible.
     */
    private int lastPage = 0;
    /**
     * Counters used as the key of each new overlay. They only grow, never reuse a value after a
     * delete and are shared by all pages, so every per-page loop scans keys 0 to count-1 and skips
     * nulls.
     */
    private int textCount = 0, signatureCount = 0;
    /**
     * currentFontSize and currentFontSizePx follow the seek bar in the open insert-text dialog;
     * defaultFontSizePx is the converted size given to a confirmed note and is updated on each
     * confirm.
     */
    private int defaultFontSizePx, currentFontSize = AppPrefs.getPdfFontSize(), currentFontSizePx;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_preview_pdf);
    }

    @Override
    protected void bindView() {
        context = this;
        rootLayout = (RelativeLayout) getViewById(R.id.rlyt_preview_pdf);
        topBar = (TopBar) getViewById(R.id.topbar_preview_pdf);
        // Reads every extra that PdfOpenHelper writes; these keys must stay in step with
        // onEventMainThread(InitPDFInfoEvent) below.
        enterType = getIntent().getIntExtra("enter_type_key", -1);
        docInfo = (DocInfoShort) getIntent().getSerializableExtra("PreviewPDFActivity.docInfoShort");
        coid = getIntent().getStringExtra("key_coid_extra");
        pdfModifys = (List<GetDocModifysEvent.CoDocModifyResult>) getIntent().getSerializableExtra("key_pdf_info");
        pathCache = (Map<String, AppImageCache.ImagePath>) getIntent().getSerializableExtra("key_uuid_paths");
        signInfo = (GetSignatureEvent.SignInfo) getIntent().getSerializableExtra("key_sign_info");
        editInfo = (CreateCollaborationEvent.CoCreateDocInfo) getIntent().getSerializableExtra("key_edit_info_local");
        isSign = getIntent().getIntExtra("key_is_sign", -1);


        // The registries are created before loadPdf so reader callbacks during loading find empty
        // maps rather than null.
        textViews = new SparseArray<>();
        textRects = new SparseArray<>();
        textFontSizes = new SparseArray<>();
        textFontSizePx = new SparseArray<>();
        othersTextViews = new SparseArray<>();
        othersTextRects = new SparseArray<>();
        othersTextFontSizes = new SparseArray<>();
        signatureViews = new SparseArray<>();
        signatureRects = new SparseArray<>();
        othersSignatureViews = new SparseArray<>();
        othersSignatureRects = new SparseArray<>();
        loadedPages = new ArrayList<>();

        // Both start from the saved preference, so the first new note uses the last confirmed
        // size.
        defaultFontSizePx = DensityUtils.fontSizeToPx(context, AppPrefs.getPdfFontSize());
        currentFontSizePx = DensityUtils.fontSizeToPx(context, AppPrefs.getPdfFontSize());

        // The file is read as <project docs path>/<uuid>/<name>, where name is the one
        // InitPDFInfoJob returned.
        loadPdf(StorageHelper.getProjectDocsPath() + File.separator + docInfo.uuid + File.separator + docInfo.name);
    }

    /**
     * Title bar slots by source type. For sourceType 2, only an unsigned collaboration gets an edit
     * button. For sourceType 4, only a download button is shown. Other types show download, plus edit
     * when the collaboration is unsigned.
     */
    @Override
    protected void initView() {
        //设置标题栏按钮
        if (docInfo.sourceType == 2) {
            topBar.setBarConfig(R.drawable.topbar_back_selector, -1,
                    isSign == 0 && enterType == ENTER_TYPE_COLLABORATION ? R.drawable.topbar_edit_selector : -1,
                    docInfo.name, R.drawable.topbar_bg2);
        } else if (docInfo.sourceType == 4) {
            topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_downloaded_selector,
                    docInfo.name, R.drawable.topbar_bg2);
        } else {
            topBar.setBarConfig(R.drawable.topbar_back_selector,
                    isSign == 0 && enterType == ENTER_TYPE_COLLABORATION ? R.drawable.topbar_downloaded_selector : -1,
                    isSign == 0 && enterType == ENTER_TYPE_COLLABORATION ? R.drawable.topbar_edit_selector : R.drawable.topbar_downloaded_selector,
                    docInfo.name, R.drawable.topbar_bg2);
        }
        // Only collaborations observe downloads; onDestroy removes the observer in every mode.
        if (enterType == ENTER_TYPE_COLLABORATION) {
            ProjDocDownloadMgr.Instance().addObserver(PreviewPDFActivity.this);

            // The "-1" entry in the recent keyword list acts as a marker, so
            // initDownloadRecord(-1) runs only when the marker is absent.
            if (!RecentSearchCache.getInstance().getRecentKeywords().contains("-1")) {
                RecentSearchCache.getInstance().getRecentKeywords().add("-1");
                ProjDocDownloadMgr.Instance().initDownloadRecord(-1);
            }
        }

        // When the second slot has a button it is always a download button.
        topBar.setOnSecondBtnClickListener(new TopBar.SecondBtnClickListener() {
            @Override
            public void onSecondBtnClick() {
                downloadDocument(docInfo);
            }
        });

        // The back arrow goes through the same close logic as the hardware back key.
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                onCloseRequested();
            }
        });

        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // This mirrors the title bar setup. Only an unsigned collaboration, or a screen
                // already in edit mode, uses this slot for editing; otherwise, and always for
                // source type 4, it is a download button. A press while editing submits with
                // operation type 4.
                if ((editing || (isSign == 0 && enterType == ENTER_TYPE_COLLABORATION)) && docInfo.sourceType != 4) {
                    if (!editing) {
                        prepareEditMode();
                    } else {
                        submitEdits(enterType, 4);
                    }
                } else {
                    downloadDocument(docInfo);
                }
            }
        });

        // Bottom popup with the add-note and add-signature actions; enterEditState shows it.
        actionPopup = new EditPdfPopup(context, enterType);
        actionPopup.setListener(new EditPdfPopup.SignActionListener() {
            @Override
            public void onSignClick(Button b) {
                // A null view and empty text mean a new note; confirming the dialog places it with
                // (-1, -1) as position on the displayed page.
                showInsertTextDialog(null, "");

                collectAddLog(ChatConstants.buildFunctionGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                        ChatConstants.ChatType.SIGNATURE.getValue()),
                        ChatConstants.ApproveAction.SIGNATURE_COMMENT.getValue());
            }

            @Override
            public void onSignatureClick(Button b) {
                // Fetches the user's stored signature first; the result decides whether the
                // signature dialog opens with an image or with the add area.
                fetchSignatureImage();
            }
        });
    }

    /**
     * For a collaboration, edit mode starts only after check-out succeeds. The current zoom is
     * pushed to the displayed page view right away so later overlays there use it.
     */
    private void prepareEditMode() {
        checkOutIfNeeded(enterType);

        final LbPDFPageView pv = (LbPDFPageView) readerView.getDisplayedView();
        pv.setScale(scale);
    }

    /**
     * Builds the full list of modifications to save: one type 2 entry per live note, one type 1
     * entry per signature, then local-edit entries for pages never opened. Pages are written
     * 1-based. Positions are the recorded rects' top-left corners converted by screenToPdf, which
     * measures against the page view on screen.
     */
    private List<CreateCollaborationEvent.CoDocModifyInfo> collectModifys() {
        LbPDFPageView pageView = (LbPDFPageView) readerView.getDisplayedView();
        final List<CreateCollaborationEvent.CoDocModifyInfo> docModifyInfos = new ArrayList<>();

        //文字
        for (int i = 0; i < pdfCore.countPages(); i++) {
            if (textViews.get(i) != null) {
                // Keys are the textCount values given at insert, so scanning 0 to textCount-1
                // reaches every live note; deleted keys read as null and are skipped.
                for (int i1 = 0; i1 < textCount; i1++) {
                    TextView tv = textViews.get(i).get(i1);
                    Rect tvRect = textRects.get(i).get(i1);
                    Integer fontSizePx = textFontSizePx.get(i).get(i1);
                    if (tv != null) {
                        // Rebuilds the text with a newline at each wrap point so the saved text
                        // breaks where it did on screen. If "Hello world" wraps as "Hello " and
                        // "world", contents becomes "Hello \nworld"; a line that already holds a
                        // newline, and the last line, get none.
                        Layout l = tv.getLayout();
                        String contents = "";
                        String pattern = l.getText().toString();
                        int lineCount = tv.getLineCount();
                        for (int i2 = 0; i2 < lineCount; i2++) {
                            int lineStart = l.getLineStart(i2);
                            int lineEnd = l.getLineEnd(i2);
                            String line = pattern.substring(lineStart, lineEnd);
                            contents = contents + pattern.substring(lineStart, lineEnd) + (line.contains("\n") || i2 == lineCount - 1 ? "" : "\n");
                        }

                        CreateCollaborationEvent.CoDocModifyInfo docModifyInfo = new CreateCollaborationEvent.CoDocModifyInfo();
                        docModifyInfo.type = 2;
                        docModifyInfo.page = i + 1;
                        docModifyInfo.contents = contents;
                        docModifyInfo.font = "";
                        // Saves the unconverted seek-bar size; restoring converts it again with
                        // fontSizeToPx.
                        docModifyInfo.fontSize = fontSizePx;
                        // The rect's top-left in zoom-1 screen pixels becomes the anchor in page
                        // units, with y counted up from the page bottom.
                        docModifyInfo.xAxis = (double) screenToPdf(tvRect.left, tvRect.top).x;
                        docModifyInfo.yAxis = (double) screenToPdf(tvRect.left, tvRect.top).y;
                        docModifyInfos.add(docModifyInfo);
                    }
                }
            }
        }

        //图片
        for (int i = 0; i < pdfCore.countPages(); i++) {
            if (signatureViews.get(i) != null) {
                for (int i1 = 0; i1 < signatureCount; i1++) {
                    ImageView iv = signatureViews.get(i).get(i1);
                    Rect ivRect = signatureRects.get(i).get(i1);
                    if (iv != null) {
                        CreateCollaborationEvent.CoDocModifyInfo docModifyInfo = new CreateCollaborationEvent.CoDocModifyInfo();
                        docModifyInfo.type = 1;
                        docModifyInfo.page = i + 1;
                        // The uuid comes from the current signInfo.
                        docModifyInfo.signatureUuid = signInfo.signatureInfo.uuid;
                        docModifyInfo.xAxis = (double) screenToPdf(ivRect.left, ivRect.top).x;
                        docModifyInfo.yAxis = (double) screenToPdf(ivRect.left, ivRect.top).y;

                        // The size reported by the displayed page view is divided by pdfScale to
                        // get page units; 200 px at pdfScale 2 is stored as 100. Width and height
                        // stay unset when the view reports no size.
                        Pair<Integer, Integer> size = pageView.getNewBitmapSize();
                        if (size != null) {
                            docModifyInfo.width = (int) (size.first / pdfScale);
                            docModifyInfo.height = (int) (size.second / pdfScale);
                        }
                        docModifyInfos.add(docModifyInfo);
                    }
                }
            }
        }

        //本地编辑要用
        if (editInfo != null && editInfo.modifys != null) {
            for (CreateCollaborationEvent.CoDocModifyInfo docModifyInfo : editInfo.modifys) {
                //加载过的不用加
                if(!loadedPages.contains(docModifyInfo.page - 1)) {
                    docModifyInfos.add(docModifyInfo);
                }
            }
        }

        return docModifyInfos;
    }

    /**
     * Maps a PDF point on the displayed page to zoom-1 screen pixels. The view size is divided by
     * scale to undo zoom, y is flipped because PDF y grows upward, and 5 dp, the same amount
     * overlays use as padding, is subtracted from both axes. For a 600x800 page in a 1200x1600
     * view at scale 1, (300, 200) becomes (600, 1200) before that offset.
     */
    private Point pdfToScreen(double pdfX, double pdfY) {
        LbPDFPageView pageView = (LbPDFPageView) readerView.getDisplayedView();
        int pageNumber = readerView.getDisplayedViewIndex();
        PointF pageSize = pdfCore.getPageRawSize(pageNumber);
        float muPDFRaw_w = pageSize.x;
        float muPDFRaw_h = pageSize.y;
        int pvSizeOnScreen_w = (int) (pageView.getWidth() / scale);
        int pvSizeOnScreen_h = (int) (pageView.getHeight() / scale);
        double screenX = (double) pvSizeOnScreen_w * pdfX / (double) muPDFRaw_w;
        double screenY = (double) pvSizeOnScreen_h - (double) pvSizeOnScreen_h * pdfY / (double) muPDFRaw_h;
        return new Point((int) (screenX - DensityUtils.dp2px(this, 5.0F)), (int) (screenY - DensityUtils.dp2px(this, 5.0F)));
    }

    /**
     * Inverse of pdfToScreen: adds the 5 dp back, scales by page size over view size and flips y.
     * With the same 600x800 page in a 1200x1600 view, screen (600, 1200) plus the offset returns
     * to (300, 200). Callers pass recorded rects, which onScaleEnd multiplies by scale to lay out,
     * so they are zoom-1 values.
     */
    private PointF screenToPdf(int screenX, int screenY) {
        LbPDFPageView pageView = (LbPDFPageView) readerView.getDisplayedView();
        int pageNumber = readerView.getDisplayedViewIndex();
        PointF pageSize = pdfCore.getPageRawSize(pageNumber);
        float muPDFRaw_w = pageSize.x;
        float muPDFRaw_h = pageSize.y;
        int pvSizeOnScreen_w = (int) (pageView.getWidth() / scale);
        int pvSizeOnScreen_h = (int) (pageView.getHeight() / scale);
        double pdfX = (double) (screenX + DensityUtils.dp2px(this, 5.0F)) * (double) muPDFRaw_w / (double) pvSizeOnScreen_w;
        double pdfY = (double) muPDFRaw_h - (double) (screenY + DensityUtils.dp2px(this, 5.0F)) * (double) muPDFRaw_h / (double) pvSizeOnScreen_h;
        return new PointF((float) pdfX, (float) pdfY);
    }

    /**
     * Runs once, after loading has set pdfScale. Local edits restore their overlays on page 0 and
     * go straight into edit mode; collaborations draw the earlier server modifications. Page 0 is
     * then marked loaded so onMoveToChild does not restore it again.
     */
    private void initData() {
        if (enterType == ENTER_TYPE_LOCAL) {
            restoreEditInfoForPage(0);
            if (!editing) {
                prepareEditMode();
            }
        } else if (enterType == ENTER_TYPE_COLLABORATION) {
            restoreTextsForPage(0);
        }

        loadedPages.add(0);
    }

    /**
     * Outside edit mode this just finishes. In edit mode it compares the incoming local edits with
     * what the pages hold now and asks before discarding any change. Discarding checks a
     * collaboration back in, which finishes on success, and finishes a local edit without setting
     * a result.
     */
    public void onCloseRequested() {
        if (editing) {
            //找出改变的项
            if (hasUnsavedChanges(editInfo == null ? null : editInfo.modifys, collectModifys())) {
                new AlertDialog.Builder(context)
                        .setTitle(getResources().getString(R.string.prompt_title))
                        .setMessage("要放弃刚刚的操作吗？")
                        .setPositiveButton("放弃",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (enterType == ENTER_TYPE_COLLABORATION) {
                                            if (editing) {
                                                checkIn(true);
                                            }
                                        } else if (enterType == ENTER_TYPE_LOCAL) {
                                            back();
                                        }
                                    }
                                })
                        .setNegativeButton("继续编辑", null)
                        .show();
            } else {
                if (enterType == ENTER_TYPE_COLLABORATION) {
                    if (editing) {
                        checkIn(true);
                    }
                } else if (enterType == ENTER_TYPE_LOCAL) {
                    back();
                }
            }
        } else {
            back();
        }
    }

    private void back() {
        finish();
    }

    /**
     * An exception while opening is printed and leaves pdfCore as it was, null on the first open,
     * which loadPdf treats as failure.
     */
    private MuPDFCore openDocument(String filename) {
        try {
            pdfCore = new MuPDFCore(this, filename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pdfCore;
    }

    /**
     * Builds the reader as an anonymous MuPDFReaderView whose overrides keep overlays in step with
     * paging and zoom, then fills the area below the title bar with it. Nothing is built when the
     * document failed to open.
     */
    private void setupReaderView() {
        if (pdfCore == null)
            return;
        readerView = new MuPDFReaderView(this) {
            @Override
            protected void onMoveToChild(int pageIndex) {
                if (pdfCore == null)
                    return;
                super.onMoveToChild(pageIndex);

                pageIndicator.setText((pageIndex + 1) + "/" + pdfCore.countPages());
                //没加载过就加载
                if (!loadedPages.contains(pageIndex)) {
                    restoreTextsForPage(pageIndex);
                    restoreEditInfoForPage(pageIndex);
                    loadedPages.add(pageIndex);
                }

                // The page view can be null when it is not built yet; then only lastPage is
                // updated.
                LbPDFPageView pv = (LbPDFPageView) readerView.getView(pageIndex);
                if (pv != null) {
                    pv.setScale(getScale());

                    // Overlays are toggled by hand: those of the page being left become INVISIBLE
                    // and those of the new page VISIBLE. Loops run to textCount and signatureCount
                    // because keys are shared counters, not per-page positions.
                    SparseArray<TextView> lastTextViewArray = textViews.get(lastPage);
                    if (lastTextViewArray != null) {
                        for (int i = 0; i < textCount; i++) {
                            if (lastTextViewArray.get(i) != null) {
                                lastTextViewArray.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    SparseArray<TextView> lastOthersTextViewArray = othersTextViews.get(lastPage);
                    if (lastOthersTextViewArray != null) {
                        for (int i = 0; i < textCount; i++) {
                            if (lastOthersTextViewArray.get(i) != null) {
                                lastOthersTextViewArray.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    SparseArray<TextView> tvArray = textViews.get(pageIndex);
                    SparseArray<Float> tvSizeArray = textFontSizes.get(pageIndex);
                    if (tvArray != null && tvSizeArray != null) {
                        for (int i = 0; i < textCount; i++) {
                            TextView tv = tvArray.get(i);
                            if (tv != null) {
                                tv.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    SparseArray<TextView> tvOthersArray = othersTextViews.get(pageIndex);
                    if (tvOthersArray != null) {
                        for (int i = 0; i < textCount; i++) {
                            TextView tv = tvOthersArray.get(i);
                            if (tv != null) {
                                tv.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    SparseArray<ImageView> lastIvArray = signatureViews.get(lastPage);
                    if (lastIvArray != null) {
                        for (int i = 0; i < signatureCount; i++) {
                            if (lastIvArray.get(i) != null) {
                                lastIvArray.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    SparseArray<ImageView> lastOthersIvArray = othersSignatureViews.get(lastPage);
                    if (lastOthersIvArray != null) {
                        for (int i = 0; i < signatureCount; i++) {
                            if (lastOthersIvArray.get(i) != null) {
                                lastOthersIvArray.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    SparseArray<ImageView> ivArray = signatureViews.get(pageIndex);
                    if (ivArray != null) {
                        for (int i = 0; i < signatureCount; i++) {
                            ImageView iv = ivArray.get(i);
                            if (iv != null) {
                                iv.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    SparseArray<ImageView> ivOthersArray = othersSignatureViews.get(pageIndex);
                    if (ivOthersArray != null) {
                        for (int i = 0; i < signatureCount; i++) {
                            ImageView iv = ivOthersArray.get(i);
                            if (iv != null) {
                                iv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                lastPage = pageIndex;
            }

            // Taps and drags need no overlay work; these empty overrides replace the base behavior
            // without calling super.
            @Override
            protected void onTapMainDocArea() {
            }

            @Override
            protected void onDocMotion() {
            }

            // During a pinch the displayed page's overlays are hidden, since their layout still
            // reflects the old zoom; onScaleEnd lays them out again. Only views that also have a
            // recorded rect are hidden.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                LbPDFPageView pv = (LbPDFPageView) readerView.getDisplayedView();

                int pageNumber = pv.getPage();
                SparseArray<TextView> tvArray = textViews.get(pageNumber);
                SparseArray<Rect> tvRects = textRects.get(pageNumber);
                if (tvArray != null && tvRects != null) {
                    for (int i1 = 0; i1 < textCount; i1++) {
                        TextView tv = tvArray.get(i1);
                        Rect tvRect = tvRects.get(i1);
                        if (tv != null && tvRect != null) {
                            tv.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                SparseArray<TextView> tvOthersArray = othersTextViews.get(pageNumber);
                SparseArray<Rect> tvOthersRects = othersTextRects.get(pageNumber);
                if (tvOthersArray != null && tvOthersRects != null) {
                    for (int i1 = 0; i1 < textCount; i1++) {
                        TextView tv = tvOthersArray.get(i1);
                        Rect tvRect = tvOthersRects.get(i1);
                        if (tv != null && tvRect != null) {
                            tv.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                SparseArray<ImageView> ivArray = signatureViews.get(pageNumber);
                SparseArray<Rect> ivRects = signatureRects.get(pageNumber);
                if (ivArray != null && ivRects != null) {
                    for (int i1 = 0; i1 < signatureCount; i1++) {
                        ImageView iv = ivArray.get(i1);
                        Rect ivRect = ivRects.get(i1);
                        if (iv != null && ivRect != null) {
                            iv.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                SparseArray<ImageView> ivOthersArray = othersSignatureViews.get(pageNumber);
                SparseArray<Rect> ivOthersRects = othersSignatureRects.get(pageNumber);
                if (ivOthersArray != null && ivOthersRects != null) {
                    for (int i1 = 0; i1 < signatureCount; i1++) {
                        ImageView iv = ivOthersArray.get(i1);
                        Rect ivRect = ivOthersRects.get(i1);
                        if (iv != null && ivRect != null) {
                            iv.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                return super.onScale(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
                // Saves the final zoom, then re-lays every registered overlay on every page at its
                // rect times scale, so positions stay tied to the page. Only the overlays of
                // lastPage are left visible.
                scale = getScale();
                final LbPDFPageView pageView = (LbPDFPageView) readerView.getDisplayedView();
                pageView.setScale(scale);

                for (int i = 0; i < pdfCore.countPages(); i++) {
                    SparseArray<TextView> tvArray = textViews.get(i);
                    SparseArray<Rect> tvRects = textRects.get(i);
                    SparseArray<Float> tvSizes = textFontSizes.get(i);
                    if (tvArray != null && tvRects != null && tvSizes != null) {
                        for (int i1 = 0; i1 < textCount; i1++) {
                            final TextView tv = tvArray.get(i1);
                            final Rect tvRect = tvRects.get(i1);
                            Float fontSize = tvSizes.get(i1);
                            if (tv != null && tvRect != null && fontSize != null) {
                                tv.setVisibility(i == lastPage ? View.VISIBLE : View.INVISIBLE);
                                // Text size follows both factors: a stored 30 at pdfScale 2 and
                                // scale 1.5 becomes 90.
                                tv.setTextSize(fontSize * pdfScale * scale);
                                tv.setPadding((int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale));
                                // The right edge gets 5 more before scaling, so the box is
                                // slightly wider than the recorded rect.
                                tv.layout(
                                        (int) ((tvRect.left) * scale),
                                        (int) (tvRect.top * scale),
                                        (int) ((tvRect.right + 5) * scale),
                                        (int) (tvRect.bottom * scale)
                                );

                                // After 100 ms on the main handler the note is raised above the
                                // page content and laid out again; only editable notes and
                                // signatures get this step.
                                AppContext.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv.bringToFront();
                                        tv.requestLayout();
                                    }
                                }, 100);
                            }
                        }
                    }
                }

                for (int i = 0; i < pdfCore.countPages(); i++) {
                    SparseArray<TextView> tvOthersArray = othersTextViews.get(i);
                    SparseArray<Rect> tvOthersRects = othersTextRects.get(i);
                    SparseArray<Float> tvOthersSizes = othersTextFontSizes.get(i);
                    if (tvOthersArray != null && tvOthersRects != null && tvOthersSizes != null) {
                        for (int i1 = 0; i1 < textCount; i1++) {
                            final TextView tv = tvOthersArray.get(i1);
                            final Rect tvRect = tvOthersRects.get(i1);
                            Float fontSize = tvOthersSizes.get(i1);
                            if (tv != null && tvRect != null && fontSize != null) {
                                tv.setVisibility(i == lastPage ? View.VISIBLE : View.INVISIBLE);
                                tv.setTextSize(fontSize * pdfScale * scale);
                                tv.setPadding((int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale));
                                tv.layout(
                                        (int) ((tvRect.left) * scale),
                                        (int) (tvRect.top * scale),
                                        (int) ((tvRect.right + 5) * scale),
                                        (int) (tvRect.bottom * scale)
                                );
                            }
                        }
                    }
                }

                for (int i = 0; i < pdfCore.countPages(); i++) {
                    SparseArray<ImageView> ivArray = signatureViews.get(i);
                    SparseArray<Rect> ivRects = signatureRects.get(i);
                    if (ivArray != null && ivRects != null) {
                        for (int i1 = 0; i1 < signatureCount; i1++) {
                            final ImageView iv = ivArray.get(i1);
                            final Rect ivRect = ivRects.get(i1);
                            if (iv != null && ivRect != null) {
                                iv.setVisibility(i == lastPage ? View.VISIBLE : View.INVISIBLE);
                                iv.setPadding((int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale));
                                iv.layout(
                                        (int) ((ivRect.left) * scale),
                                        (int) (ivRect.top * scale),
                                        (int) ((ivRect.right) * scale),
                                        (int) (ivRect.bottom * scale)
                                );

                                AppContext.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        iv.bringToFront();
                                        iv.requestLayout();
                                    }
                                }, 100);
                            }
                        }
                    }
                }

                for (int i = 0; i < pdfCore.countPages(); i++) {
                    SparseArray<ImageView> ivOthersArray = othersSignatureViews.get(i);
                    SparseArray<Rect> ivOthersRects = othersSignatureRects.get(i);
                    if (ivOthersArray != null && ivOthersRects != null) {
                        for (int i1 = 0; i1 < signatureCount; i1++) {
                            final ImageView iv = ivOthersArray.get(i1);
                            final Rect ivRect = ivOthersRects.get(i1);
                            if (iv != null && ivRect != null) {
                                iv.setVisibility(i == lastPage ? View.VISIBLE : View.INVISIBLE);
                                iv.setPadding((int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale), (int) (DensityUtils.dp2px(context, 5.0F) * scale));
                                iv.layout(
                                        (int) ((ivRect.left) * scale),
                                        (int) (ivRect.top * scale),
                                        (int) ((ivRect.right) * scale),
                                        (int) (ivRect.bottom * scale)
                                );
                            }
                        }
                    }
                }
            }
        };
        // LbPDFPageAdapter supplies LbPDFPageView pages, which every cast to LbPDFPageView in this
        // class depends on.
        pageAdapter = new LbPDFPageAdapter(this, pdfCore);
        readerView.setAdapter(pageAdapter);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        rlp.addRule(RelativeLayout.BELOW, R.id.topbar_preview_pdf);
        readerView.setLayoutParams(rlp);

        rootLayout.addView(readerView);
    }

    /**
     * Draws the earlier server modifications for one 0-based page; data pages are 1-based, hence
     * the +1 and -1. Type 1 entries become signatures and type 2 entries become notes, both
     * recorded in the others* registries.
     */
    private void restoreTextsForPage(int page) {
        if(pdfModifys != null) {
            //添加文字和图片
            for (final GetDocModifysEvent.CoDocModifyResult coDocModify : pdfModifys) {
                if (coDocModify.page == page + 1) {
                    LbPDFPageView pageView = (LbPDFPageView) readerView.getView(coDocModify.page - 1);
                    // The layout listener is set before views are added so their rects land in the
                    // others* rect maps for this page.
                    pageView.setOnViewLayoutListener(new LbPDFPageView.OnViewLayoutListener() {
                        @Override
                        public void onLayout(View view, int hashcode, Rect rect) {
                            if(view instanceof TextView) {
                                registerOthersTextRect(hashcode, rect, coDocModify.page - 1);
                            } else if(view instanceof ImageView) {
                                registerOthersSignatureRect(hashcode, rect, coDocModify.page - 1);
                            }
                        }

                        @Override
                        public void onMarkerViewPosChange(View view, String tag, Rect rect, PointF point) {
                        }
                    });
                    // The point is converted at zoom 1 and then multiplied by scale, because these
                    // views are added at the current zoom; at scale 2 a zoom-1 point (100, 50) is
                    // placed at (200, 100).
                    Point point = pdfToScreen(coDocModify.xAxis, coDocModify.yAxis);
                    switch (coDocModify.type) {
                        case 1:
                            // A missing width or height is passed as 0.
                            restoreSignature(coDocModify.signatureUuid, (int) (point.x * scale), (int) (point.y * scale),
                                    pageView, coDocModify.page - 1,
                                    coDocModify.width == null ? 0 : coDocModify.width,
                                    coDocModify.height == null ? 0 : coDocModify.height);
                            break;
                        case 2:
                            // The stored size is the unconverted value, converted to pixels here.
                            restorePdfText(coDocModify.contents, (int) (point.x * scale), (int) (point.y * scale), pageView, coDocModify.page - 1, DensityUtils.fontSizeToPx(context, coDocModify.fontSize));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Restores local-edit modifications for one page as editable overlays, in the same way the
     * user adds them, so they can be changed or deleted. Unlike restoreTextsForPage, positions are
     * not multiplied by scale.
     */
    private void restoreEditInfoForPage(int page) {
        if(editInfo != null && editInfo.modifys != null) {
            for (CreateCollaborationEvent.CoDocModifyInfo coDocModify : editInfo.modifys) {
                if(coDocModify.page == page + 1) {
                    LbPDFPageView pageView = (LbPDFPageView) readerView.getView(coDocModify.page - 1);
                    Point point = pdfToScreen(coDocModify.xAxis, coDocModify.yAxis);
                    switch (coDocModify.type) {
                        case 1:
                            placeSignature(coDocModify.signatureUuid, point.x, point.y, pageView);
                            //本地编辑
                            if(signInfo == null) {
                                signInfo = new GetSignatureEvent.SignInfo();
                                signInfo.signatureInfo = new GetSignatureEvent.SignatureInfo();
                                signInfo.signatureInfo.uuid = coDocModify.signatureUuid;
                            }
                            break;
                        case 2:
                            // The converted size goes in the float slot and the stored size in the
                            // int slot, the same order the insert-text dialog uses on confirm.
                            placeTextView(null, coDocModify.contents, point.x, point.y, pageView, DensityUtils.fontSizeToPx(context, coDocModify.fontSize), coDocModify.fontSize);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Adds a new editable note or replaces an existing one, and sets the page view's listeners.
     * With tv null, non-empty text is added at (fX, fY); with tv set, the replacement goes at tv's
     * left and top and tv is then removed and unregistered, so confirming empty text deletes the
     * note. Each insert takes a fresh textCount key; fontSize is the converted size for
     * textFontSizes and fontSizePx the unconverted one.
     */
    private void placeTextView(final TextView tv, String contents, int fX, int fY, final LbPDFPageView pageView, float fontSize, int fontSizePx) {
        // The page view gets its zoom-1 size.
        pageView.setPDFSize((int) (pageView.getWidth() / scale), (int) (pageView.getHeight() / scale));
        // Rects reported by layout go into the editable maps of the displayed page.
        pageView.setOnViewLayoutListener(new LbPDFPageView.OnViewLayoutListener() {
            @Override
            public void onLayout(View view, int hashcode, Rect rect) {
                if(view instanceof TextView) {
                    registerTextRect(hashcode, rect);
                } else if(view instanceof ImageView) {
                    registerSignatureRect(hashcode, rect);
                }
            }

            @Override
            public void onMarkerViewPosChange(View view, String tag, Rect rect, PointF point) {
            }
        });
        // A tap reopens the dialog to edit that note; a long press asks before deleting a note or
        // a signature and then clears its registry entries.
        pageView.setOnInsertTVClickListener(new LbPDFPageView.OnViewClickListener() {
            @Override
            public void onClick(TextView view) {
                showInsertTextDialog(view, view.getText().toString());
            }

            @Override
            public void onClick(MarkerView markerView) {
            }

            @Override
            public void onLongClick(final View view) {
                if(view instanceof TextView) {
                    new AlertDialog.Builder(context)
                            .setTitle(getResources().getString(R.string.prompt_title))
                            .setMessage("删除当前意见？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            pageView.removeTextView((TextView) view);
                                            unregisterTextView((TextView) view);
                                            unregisterTextRect((Integer) view.getTag());
                                            unregisterFontSize((TextView) view);
                                        }
                                    })
                            .setNegativeButton("取消", null)
                            .show();
                }
                if(view instanceof ImageView) {
                    new AlertDialog.Builder(context)
                            .setTitle(getResources().getString(R.string.prompt_title))
                            .setMessage("删除当前签名？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            pageView.removeImageView((ImageView) view);
                                            unregisterSignatureView((ImageView) view);
                                            unregisterSignatureRect((Integer) view.getTag());
                                        }
                                    })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }
        });

        if(tv == null) {
            if(!contents.isEmpty()) {
                // fontSize * pdfScale is the note's text size at zoom 1; the view also receives
                // the current scale.
                TextView insertedTV = pageView.addTextView(contents, fX, fY, textCount, scale, fontSize * pdfScale);
                textCount++;
                registerTextView(insertedTV);
                registerFontSize(insertedTV, fontSize, fontSizePx);

                collectAddLog(ChatConstants.buildFunctionGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                        ChatConstants.ChatType.SIGNATURE.getValue()),
                        ChatConstants.ApproveAction.SIGNATURE_FONTSET.getValue());
            }
        } else {
            if(!contents.isEmpty()) {
                TextView insertedTV = pageView.addTextView(contents, tv.getLeft(), tv.getTop(), textCount, scale, fontSize * pdfScale);
                textCount++;
                registerTextView(insertedTV);
                registerFontSize(insertedTV, fontSize, fontSizePx);

                collectAddLog(ChatConstants.buildFunctionGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                        ChatConstants.ChatType.SIGNATURE.getValue()),
                        ChatConstants.ApproveAction.SIGNATURE_FONTSET.getValue());
            }

            pageView.removeTextView(tv);
            unregisterTextView(tv);
            unregisterTextRect((Integer) tv.getTag());
            unregisterFontSize(tv);
        }
    }

    /**
     * Adds a note from a server modification to a given page and records it and its converted size
     * in the others* maps. Because it is not in the editable maps, collectModifys never saves it
     * again. Empty text or a missing page view adds nothing.
     */
    private void restorePdfText(String contents, int fX, int fY, LbPDFPageView pageView, int page, int fontSizePx) {
        if(!contents.isEmpty() && pageView != null) {
            pageView.setPDFSize((int) (pageView.getWidth() / scale), (int) (pageView.getHeight() / scale));
            TextView insertedTV = pageView.addTextView2(contents, fX, fY, textCount, scale, fontSizePx * pdfScale);
            textCount++;
            registerOthersTextView(insertedTV, page);
            registerOthersFontSize(insertedTV, fontSizePx, page);
        }
    }

    /**
     * Stores the note under its tag in the displayed page's map, creating that map on first use.
     */
    private void registerTextView(TextView tv) {
        int page = readerView.getDisplayedViewIndex();
        SparseArray<TextView> sparseArray;
        if (textViews.get(page) == null) {
            sparseArray = new SparseArray<>();
        } else {
            sparseArray = textViews.get(page);
        }

        sparseArray.put((int) tv.getTag(), tv);
        textViews.put(page, sparseArray);
    }

    /**
     * Like registerTextView but for an explicit page, since restoring can target a page other than
     * the one displayed.
     */
    private void registerOthersTextView(TextView tv, int page) {
        SparseArray<TextView> sparseArray;
        if (othersTextViews.get(page) == null) {
            sparseArray = new SparseArray<>();
        } else {
            sparseArray = othersTextViews.get(page);
        }

        sparseArray.put((int) tv.getTag(), tv);
        othersTextViews.put(page, sparseArray);
    }

    /**
     * Removes by tag from the displayed page's map; a page with no map is left alone. Deletes only
     * start from the displayed page's listeners.
     */
    private void unregisterTextView(TextView tv) {
        int page = readerView.getDisplayedViewIndex();
        SparseArray<TextView> sparseArray = textViews.get(page);
        if (sparseArray == null) {
            return;
        }

        sparseArray.remove((int) tv.getTag());
        textViews.put(page, sparseArray);
    }

    /**
     * Keyed by the hash code the page view passes to its layout callback, on the displayed page.
     */
    private void registerTextRect(int hashCode, Rect rect) {
        int page = readerView.getDisplayedViewIndex();
        SparseArray<Rect> sparseArray;
        if (textRects.get(page) == null) {
            sparseArray = new SparseArray<>();
        } else {
            sparseArray = textRects.get(page);
        }

        sparseArray.put(hashCode, rect);
        textRects.put(page, sparseArray);
    }

    /**
     * Same as registerTextRect but for an explicit page, used while restoring server
     * modifications.
     */
    private void registerOthersTextRect(int hashCode, Rect rect, int page) {
        SparseArray<Rect> sparseArray;
        if (othersTextRects.get(page) == null) {
            sparseArray = new SparseArray<>();
        } else {
            sparseArray = othersTextRects.get(page);
        }

        sparseArray.put(hashCode, rect);
        othersTextRects.put(page, sparseArray);
    }

    /**
     * Removes from the displayed page's map; a page with no map is left alone.
     */
    private void unregisterTextRect(int hashCode) {
        int page = readerView.getDisplayedViewIndex();
        SparseArray<Rect> sparseArray = textRects.get(page);
        if (sparseArray == null) {
            return;
        }

        sparseArray.remove(hashCode);
        textRects.put(page, sparseArray);
    }

    /**
     * Writes the converted size to textFontSizes and the unconverted size to textFontSizePx under
     * the note's tag on the displayed page.
     */
    private void registerFontSize(TextView tv, float fontSize, int fontSizePx) {
        int page = readerView.getDisplayedViewIndex();
        SparseArray<Float> sparseArray;
        if (textFontSizes.get(page) == null) {
            sparseArray = new SparseArray<>();
        } else {
            sparseArray = textFontSizes.get(page);
        }

        sparseArray.put((int) tv.getTag(), fontSize);
        textFontSizes.put(page, sparseArray);

        SparseArray<Integer> sparseArray1;
        if (textFontSizePx.get(page) == null) {
            sparseArray1 = new SparseArray<>();
        } else {
            sparseArray1 = textFontSizePx.get(page);
        }

        sparseArray1.put((int) tv.getTag(), fontSizePx);
        textFontSizePx.put(page, sparseArray1);
    }

    /**
     * Restored notes keep only one size; onScaleEnd multiplies it by pdfScale and scale.
     */
    private void registerOthersFontSize(TextView tv, float fontSize, int page) {
        SparseArray<Float> sparseArray;
        if (othersTextFontSizes.get(page) == null) {
            sparseArray = new SparseArray<>();
        } else {
            sparseArray = othersTextFontSizes.get(page);
        }

        sparseArray.put((int) tv.getTag(), fontSize);
        othersTextFontSizes.put(page, sparseArray);
    }

    /**
     * When the converted-size map is missing, the unconverted one is left as it is too.
     */
    private void unregisterFontSize(TextView tv) {
        int page = readerView.getDisplayedViewIndex();
        SparseArray<Float> sparseArray = textFontSizes.get(page);
        if (sparseArray == null) {
            return;
        }

        sparseArray.remove((int) tv.getTag());
        textFontSizes.put(page, sparseArray);

        SparseArray<Integer> sparseArray1 = textFontSizePx.get(page);
        if (sparseArray1 == null) {
            return;
        }

        sparseArray1.remove((int) tv.getTag());
        textFontSizePx.put(page, sparseArray1);
    }

    /**
     * Adds an editable signature image at (fX, fY) on the given page view, with the image path
     * cached for its uuid, and sets the same layout and click listeners as placeTextView. A null
     * or empty uuid adds nothing. The image takes a fresh signatureCount key.
     */
    private void placeSignature(String picUUID, int fX, int fY, final LbPDFPageView pageView) {
        if (picUUID != null && !picUUID.isEmpty()) {
            pageView.setPDFSize((int) (pageView.getWidth() / scale), (int) (pageView.getHeight() / scale));
            pageView.setOnViewLayoutListener(new LbPDFPageView.OnViewLayoutListener() {
                @Override
                public void onLayout(View view, int hashcode, Rect rect) {
                    if(view instanceof TextView) {
                        registerTextRect(hashcode, rect);
                    } else if(view instanceof ImageView) {
                        registerSignatureRect(hashcode, rect);
                    }
                }

                @Override
                public void onMarkerViewPosChange(View view, String tag, Rect rect, PointF point) {
                }
            });
            pageView.setOnInsertTVClickListener(new LbPDFPageView.OnViewClickListener() {
                @Override
                public void onClick(TextView view) {
                    showInsertTextDialog(view, view.getText().toString());
                }

                @Override
                public void onClick(MarkerView markerView) {
                }

                @Override
                public void onLongClick(final View view) {
                    if(view instanceof TextView) {
                        new AlertDialog.Builder(context)
                                .setTitle(getResources().getString(R.string.prompt_title))
                                .setMessage("删除当前意见？")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                pageView.removeTextView((TextView) view);
                                                unregisterTextView((TextView) view);
                                                unregisterTextRect((Integer) view.getTag());
                                            }
                                        })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                    if(view instanceof ImageView) {
                        new AlertDialog.Builder(context)
                                .setTitle(getResources().getString(R.string.prompt_title))
                                .setMessage("删除当前签名？")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                pageView.removeImageView((ImageView) view);
                                                unregisterSignatureView((ImageView) view);
                                                unregisterSignatureRect((Integer) view.getTag());
                                            }
                                        })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                }
            });

            // The path comes from pathCache, which only holds the entries supplied at launch.
            ImageView iv = pageView.addImageView(picUUID, fX, fY, signatureCount, scale, pathCache.get(picUUID));
            signatureCount++;
            registerSignatureView(iv);
        }
    }

    /**
     * Adds a signature from a server modification with its saved page-unit size, passing pdfScale
     * along to the page view. It goes into othersSignatureViews, so collectModifys never saves it
     * again; a null or empty uuid adds nothing.
     */
    private void restoreSignature(String picUUID, int fX, int fY, LbPDFPageView pageView, int page,
                                  int picWidth, int picHeight) {
        if (picUUID != null && !picUUID.isEmpty()) {
            pageView.setPDFSize((int) (pageView.getWidth() / scale), (int) (pageView.getHeight() / scale));
            ImageView iv = pageView.addImageView2(picUUID, fX, fY, signatureCount, scale, pathCache.get(picUUID), picWidth, picHeight, pdfScale);
            signatureCount++;
            registerOthersSignatureView(iv, page);
        }
    }

    /**
     * Stores the image under its tag in the displayed page's map, creating that map on first use.
     */
    private void registerSignatureView(ImageView iv) {
        int page = readerView.getDisplayedViewIndex();
        SparseArray<ImageView> sparseArray;
        if (signatureViews.get(page) == null) {
            sparseArray = new SparseArray<>();
        } else {
            sparseArray = signatureViews.get(page);
        }

        sparseArray.put((int) iv.getTag(), iv);
        signatureViews.put(page, sparseArray);
    }

    /**
     * Like registerSignatureView but for an explicit page, used while restoring.
     */
    private void registerOthersSignatureView(ImageView iv, int page) {
        SparseArray<ImageView> sparseArray;
        if (othersSignatureViews.get(page) == null) {
            sparseArray = new SparseArray<>();
        } else {
            sparseArray = othersSignatureViews.get(page);
        }

        sparseArray.put((int) iv.getTag(), iv);
        othersSignatureViews.put(page, sparseArray);
    }

    /**
     * Removes by tag from the displayed page's map; a page with no map is left alone.
     */
    private void unregisterSignatureView(ImageView iv) {
        int page = readerView.getDisplayedViewIndex();
        SparseArray<ImageView> sparseArray = signatureViews.get(page);
        if (sparseArray == null) {
            return;
        }

        sparseArray.remove((int) iv.getTag());
        signatureViews.put(page, sparseArray);
    }

    /**
     * Keyed by the hash code from the page view's layout callback, on the displayed page.
     */
    private void registerSignatureRect(int hashCode, Rect rect) {
        int page = readerView.getDisplayedViewIndex();
        SparseArray<Rect> sparseArray;
        if (signatureRects.get(page) == null) {
            sparseArray = new SparseArray<>();
        } else {
            sparseArray = signatureRects.get(page);
        }

        sparseArray.put(hashCode, rect);
        signatureRects.put(page, sparseArray);
    }

    private void registerOthersSignatureRect(int hashCode, Rect rect, int page) {
        SparseArray<Rect> sparseArray;
        if (othersSignatureRects.get(page) == null) {
            sparseArray = new SparseArray<>();
        } else {
            sparseArray = othersSignatureRects.get(page);
        }

        sparseArray.put(hashCode, rect);
        othersSignatureRects.put(page, sparseArray);
    }

    /**
     * Removes from the displayed page's map; a page with no map is left alone.
     */
    private void unregisterSignatureRect(int hashCode) {
        int page = readerView.getDisplayedViewIndex();
        SparseArray<Rect> sparseArray = signatureRects.get(page);
        if (sparseArray == null) {
            return;
        }

        sparseArray.remove(hashCode);
        signatureRects.put(page, sparseArray);
    }

    /**
     * Opens the add/edit dialog. Editing starts from that note's sizes; a new note starts from the
     * saved preference. The seek bar covers sizes 12 to 36 as progress 0 to 24. Confirming saves
     * the chosen size as the preference and the new default, then calls placeTextView with (-1,
     * -1) as position.
     */
    private void showInsertTextDialog(final TextView tv, String contents) {
        LayoutInflater inflater = getLayoutInflater();
        View insertTextView = inflater.inflate(R.layout.edit_insert_text_view, null);
        final EditText insertTextEdt = (EditText) insertTextView.findViewById(R.id.edt_insert_text);
        insertTextEdt.setText(contents);
        int currentIndex = readerView.getDisplayedViewIndex();
        // The preview uses the converted size times pdfScale and scale, the same factors as on the
        // page.
        insertTextEdt.setTextSize((tv != null ? textFontSizes.get(currentIndex).get((int) tv.getTag()) : defaultFontSizePx) * pdfScale * scale);
        final LbPDFPageView pageView = (LbPDFPageView) readerView.getDisplayedView();

        SeekBar seekBar = (SeekBar) insertTextView.findViewById(R.id.sb_font_size);
        final TextView fontSizeTv = (TextView) insertTextView.findViewById(R.id.tv_font_size);
        AlertDialog insertTextDialog = new AlertDialog.Builder(context)
                .setTitle("插入文本").setView(insertTextView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        defaultFontSizePx = currentFontSizePx;
                        AppPrefs.setPdfFontSize(currentFontSize);

                        // The pixel size and the just-saved preference go in as the converted and
                        // unconverted sizes.
                        placeTextView(tv, insertTextEdt.getText().toString(), -1, -1, pageView, defaultFontSizePx, AppPrefs.getPdfFontSize());
                    }
                })
                .setNegativeButton("取消", null).create();
        insertTextDialog.setCanceledOnTouchOutside(false);
        insertTextDialog.show();

        fontSizeTv.setText(tv != null ? String.valueOf(textFontSizePx.get(currentIndex).get((int) tv.getTag())) : String.valueOf(AppPrefs.getPdfFontSize()));
        // Progress is size minus 12, so a size of 18 shows progress 6.
        seekBar.setMax(24);
        seekBar.setProgress((tv != null ? textFontSizePx.get(currentIndex).get((int) tv.getTag()) - 12 : AppPrefs.getPdfFontSize() - 12));
        // Without this, confirming without moving the bar would apply the size left over from
        // the previous dialog.
        if(tv != null) {
            currentFontSize = textFontSizePx.get(currentIndex).get((int) tv.getTag());
            currentFontSizePx = DensityUtils.fontSizeToPx(context, currentFontSize);
        } else {
            currentFontSize = AppPrefs.getPdfFontSize();
            currentFontSizePx = DensityUtils.fontSizeToPx(context, currentFontSize);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 6 gives size 18; the preview and label follow at once.
                currentFontSize = progress + 12;
                currentFontSizePx = DensityUtils.fontSizeToPx(context, currentFontSize);
                insertTextEdt.setTextSize(currentFontSizePx * pdfScale * scale);
                fontSizeTv.setText(String.valueOf(currentFontSize));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // After 100 ms, with the dialog window showing, the soft keyboard opens and the cursor
        // moves to the end of the text.
        AppContext.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DensityUtils.showSoftInput(context, insertTextEdt);
                insertTextEdt.setSelection(insertTextEdt.getText().length());
            }
        }, 100);
        // The keyboard is hidden however the dialog closes.
        insertTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DensityUtils.hideSoftInput(PreviewPDFActivity.this);
            }
        });
    }

    /**
     * The dialog calls back onDialogFinish, where its views get their listeners.
     */
    private void showAddSignatureDialog(AddSignatureDialog.ShowContent showContent) {
        addSignatureDialog = AddSignatureDialog.newInstance(showContent);
        addSignatureDialog.setDialogFinishListener(this);
        addSignatureDialog.show(getSupportFragmentManager(), "addSignatureDialog");
    }

    /**
     * Measures the popup first so its width is known, then shows it with its right edge at the
     * icon's start (x offset minus the measured width) and lifted by the icon's height less 5 dp.
     */
    private void showSignatureHelp(ImageView iv) {
        helpPopup = new PopupWindow();
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_addsignature_help, null, false);
        helpPopup.setContentView(popupView);
        helpPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        helpPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        helpPopup.setOutsideTouchable(true);
        helpPopup.setFocusable(true);
        helpPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = helpPopup.getContentView();
        contentView.measure(toMeasureSpec(helpPopup.getWidth()), toMeasureSpec(helpPopup.getHeight()));
        int offsetX = -helpPopup.getContentView().getMeasuredWidth();
        int offsetY = -iv.getHeight() + DensityUtils.dp2px(this, 5.0F);
        PopupWindowCompat.showAsDropDown(helpPopup, iv, offsetX, offsetY, Gravity.START);
    }

    private void dismissSignatureHelp() {
        if (helpPopup != null && helpPopup.isShowing()) {
            helpPopup.dismiss();
        }
    }

    /**
     * WRAP_CONTENT becomes an UNSPECIFIED spec so the content measures at its natural size; any
     * other length becomes an EXACTLY spec of that size.
     */
    private static int toMeasureSpec(int length) {
        int spec;
        if (length == WindowManager.LayoutParams.WRAP_CONTENT) {
            int specSize = View.MeasureSpec.getSize(length);
            spec = View.MeasureSpec.makeMeasureSpec(specSize, View.MeasureSpec.UNSPECIFIED);
        } else {
            int specSize = View.MeasureSpec.getSize(length);
            spec = View.MeasureSpec.makeMeasureSpec(specSize, View.MeasureSpec.EXACTLY);
        }
        return spec;
    }

    @Override
    protected void onStart() {
        // MuPDF alerts run only while the activity is started; onStop stops them.
        if (pdfCore != null) {
            pdfCore.startAlerts();
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        if (pdfCore != null) {
            pdfCore.stopAlerts();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // MuPDF is released and the reference cleared, so reader overrides that check pdfCore for
        // null stop early.
        if (pdfCore != null)
            pdfCore.onDestroy();
        pdfCore = null;

        ProjDocDownloadMgr.Instance().removeObserver(PreviewPDFActivity.this);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onCloseRequested; every key returns false and the superclass handler
        // is never called.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onCloseRequested();
                break;
        }

        return false;
    }

    /**
     * Opens the file, builds the reader and waits for MuPDF's load-complete callback; if the file
     * cannot be opened the activity finishes at once. setupReaderView returns early by itself when
     * pdfCore is null.
     */
    private void loadPdf(String pdfPath) {
        pdfCore = openDocument(pdfPath);
        setupReaderView();
        if (pdfCore == null) {
            finish();
            return;
        }

        pdfCore.setOnPDFLoadCompleteListener(new MuPDFCore.OnPDFLoadCompleteListener() {
            @Override
            public void onLoadComplete() {
                // All setup below runs on the main thread through the main handler.
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // For an encrypted PDF a non-dismissable message is shown, and OK finishes
                        // the activity.
                        if (pdfCore.needsPassword()) {
                            AlertDialog passwordDialog = new AlertDialog.Builder(context)
                                    .setTitle(getResources().getString(R.string.prompt_title))
                                    .setMessage("该PDF已加密，无法查看！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).show();
                            passwordDialog.setCanceledOnTouchOutside(false);
                            return;
                        }

                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPageSelectDialog(v);
                            }
                        };

                        // The page picker lists 1-based numbers; a pick is parsed and turned back
                        // into a 0-based index.
                        ArrayList<String> pageIndexes = new ArrayList<>();
                        for (int i = 0; i < pdfCore.countPages(); i++) {
                            pageIndexes.add(String.valueOf(i + 1));
                        }
                        pageSelectDialog = PlainTextBottomSheetDialogFragment.newInstance(pageIndexes);
                        pageSelectDialog.setItemClickCallback(s -> {
                            readerView.setDisplayedViewIndex(Integer.parseInt(s) - 1);
                            return null;
                        });

                        PointF pageSize = pdfCore.getPageRawSize(0);
                        float muPDFRaw_w = pageSize.x;
                        float muPDFRaw_h = pageSize.y;

                        LbPDFPageView pageView = (LbPDFPageView) readerView.getDisplayedView();
                        int pvSizeOnScreen_w = (int) (pageView.getWidth() / scale);
                        int pvSizeOnScreen_h = (int) (pageView.getHeight() / scale);
                        // pdfScale is measured once, from page 0: zoom-1 view width over raw page
                        // width, for example 1080 / 540 = 2.
                        float ws = pvSizeOnScreen_w / muPDFRaw_w;
                        float hs = pvSizeOnScreen_h / muPDFRaw_h;
                        pdfScale = ws;

                        // The page indicator sits centered below the title bar and opens the page
                        // picker on tap.
                        pageIndicator = new TextView(context);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.BELOW, R.id.topbar_preview_pdf);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lp.topMargin = DensityUtils.dp2px(context, 8.0F);
                        pageIndicator.setLayoutParams(lp);
                        pageIndicator.setBackground(getResources().getDrawable(R.drawable.tv_switch_page_shape));
                        pageIndicator.setText("1/" + pdfCore.countPages());
                        pageIndicator.setPadding(DensityUtils.dp2px(context, 6.0F), DensityUtils.dp2px(context, 2.0F), DensityUtils.dp2px(context, 6.0F), DensityUtils.dp2px(context, 2.0F));
                        pageIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iv_arrow_down_small, 0);
                        pageIndicator.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4.0F));
                        pageIndicator.setTextColor(getResources().getColor(R.color.common_text_black_color));
                        pageIndicator.setTextSize(13);
                        pageIndicator.setOnClickListener(listener);
                        rootLayout.addView(pageIndicator);

                        // initData runs last, so restoring page 0 already has pdfScale and the
                        // indicator.
                        initData();
                    }

                    private void showPageSelectDialog(View view) {
                        pageSelectDialog.show(getSupportFragmentManager(), "");
                    }
                });
            }
        });
    }

    /**
     * Wires the signature dialog once its views exist: the add area opens SignatureActivity, apply
     * places the current signature on the page view captured here, and the help icon shows a popup
     * that closes after 5 s. When the dialog opens with an existing image, that image is loaded by
     * signInfo's uuid.
     */
    @Override
    public void onDialogFinish(AddSignatureDialog.ShowContent showContent) {
        TextView applySignatureBt = addSignatureDialog.getApplySignatureView();
        signatureLayout = addSignatureDialog.getAddSignatureLayout();
        signatureImage = addSignatureDialog.getSignatureImage();
        signatureHelpIcon = addSignatureDialog.getHelpImage();
        signatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignatureActivity.start(PreviewPDFActivity.this);

                collectAddLog(ChatConstants.buildFunctionGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                        ChatConstants.ChatType.SIGNATURE.getValue()),
                        ChatConstants.ApproveAction.SIGNATURE_ADD.getValue());
            }
        });
        final LbPDFPageView pageView = (LbPDFPageView) readerView.getDisplayedView();
        applySignatureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add area still being visible means no signature has been chosen yet, so
                // nothing is placed.
                if (addSignatureDialog != null && addSignatureDialog.getDialog().isShowing()
                        && signatureLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(PreviewPDFActivity.this, "请添加一个签名", Toast.LENGTH_SHORT).show();
                } else {
                    // (-1, -1) is passed as position, as for new notes from the insert dialog.
                    placeSignature(signInfo.signatureInfo.uuid, -1, -1, pageView);
                    Toast.makeText(PreviewPDFActivity.this, "签名添加成功", Toast.LENGTH_SHORT).show();
                    if (addSignatureDialog != null && addSignatureDialog.getDialog().isShowing()) {
                        addSignatureDialog.dismiss();
                    }

                    collectAddLog(ChatConstants.buildFunctionGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                            ChatConstants.ChatType.SIGNATURE.getValue()),
                            ChatConstants.ApproveAction.SIGNATURE_APPLY.getValue());
                }
            }
        });
        signatureHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectAddLog(ChatConstants.buildFunctionGroup(ChatConstants.FunctionGroup.COLLABORATION.getValue(),
                        ChatConstants.ChatType.SIGNATURE.getValue()),
                        ChatConstants.ApproveAction.SIGNATURE_HELP.getValue());
                showSignatureHelp(signatureHelpIcon);
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissSignatureHelp();
                    }
                }, 5000);
            }
        });

        if (showContent == AddSignatureDialog.ShowContent.SIGNATURE_IAMGE) {
            loadSignatureImage(signInfo.signatureInfo.uuid);
        }
    }

    /**
     * Prepares and launches the activity: runs InitPDFInfoJob in the background on a private
     * EventBus instance behind a busy indicator, then starts PreviewPDFActivity with the job's
     * results as extras. The three constructors fill different fields; those left out stay null or
     * 0, and requestCode stays -1.
     */
    public static class PdfOpenHelper {
        private Activity activity;
        private int enterType, requestCode = -1;
        private DocInfoShort docInfo;
        private String coid;
        private int isSign;
        private EventBus eventBus;
        private BusyIndicator loadingHelper;

        private CreateCollaborationEvent.CoCreateDocInfo editInfo;

        public PdfOpenHelper(int requestCode, Activity context, int enterType, DocInfoShort docInfo, String coid,
                             CreateCollaborationEvent.CoCreateDocInfo editInfo) {
            this.activity = context;
            this.enterType = enterType;
            this.docInfo = docInfo;
            this.coid = coid;
            // A private bus, so only this helper receives its own job's event.
            this.eventBus = EventBus.builder().build();
            this.requestCode = requestCode;
            this.editInfo = editInfo;
            this.loadingHelper = new BusyIndicator(context);
        }

        public PdfOpenHelper(Activity context, int enterType, DocInfoShort docInfo) {
            this.activity = context;
            this.enterType = enterType;
            this.docInfo = docInfo;
            this.eventBus = EventBus.builder().build();
            this.loadingHelper = new BusyIndicator(context);
        }

        public PdfOpenHelper(Activity context, int enterType, DocInfoShort docInfo, String coid, int isSign) {
            this.activity = context;
            this.enterType = enterType;
            this.docInfo = docInfo;
            this.coid = coid;
            this.isSign = isSign;
            this.eventBus = EventBus.builder().build();
            this.loadingHelper = new BusyIndicator(context);
        }

        /**
         * Registers before queuing the job so the result event has a subscriber; cancelling the
         * indicator unregisters, so a later result is dropped. Modifications are requested only
         * for collaborations.
         */
        private void startLoading(int enterType) {
            eventBus.register(PdfOpenHelper.this);

            InitPDFInfoEvent.Arg arg = new InitPDFInfoEvent.Arg();
            arg.coid = coid;
            arg.pdfName = docInfo.name;
            arg.pdfUuid = docInfo.uuid;
            arg.userProDocDir = StorageHelper.getProjectDocsPath();
            arg.limitArg = ProjectHelper.buildDownloadLimit("资料文件", true);

            if (enterType == ENTER_TYPE_COLLABORATION) {
                arg.shouldGetModify = true;
            }

            InitPDFInfoJob job = new InitPDFInfoJob(arg);
            job.setEventBus(eventBus);
            AppContext.getJobManager().addJobInBackground(job);

            loadingHelper.show("正在初始化数据", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    eventBus.unregister(PdfOpenHelper.this);
                }
            });
        }

        /**
         * Unregisters first, so each helper launches at most once.
         */
        public void onEventMainThread(final InitPDFInfoEvent event) {
            eventBus.unregister(this);
            loadingHelper.dismiss();

            if (event.isSucc) {
                Intent intent = new Intent(activity, PreviewPDFActivity.class);
                intent.putExtra("enter_type_key", enterType);
                // The job's name replaces the caller's; it is the file name the activity opens.
                docInfo.name = event.result.pdfName;
                intent.putExtra("PreviewPDFActivity.docInfoShort", docInfo);
                intent.putExtra("key_coid_extra", coid);
                // Modifications are added only when present; otherwise the activity reads null and
                // restores none.
                if (event.result.coDocModifyResult != null) {
                    intent.putExtra("key_pdf_info", (Serializable) event.result.coDocModifyResult);
                }
                intent.putExtra("key_sign_info", event.result.signInfo);
                intent.putExtra("key_edit_info_local", editInfo);
                intent.putExtra("is_co_dedail_enter", enterType == ENTER_TYPE_COLLABORATION);
                intent.putExtra("key_is_sign", isSign);
                intent.putExtra("key_uuid_paths", (Serializable) event.result.pathCache);
                // A requestCode of -1 means a plain start without a result.
                if (requestCode == -1) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } else if (!event.isExceptionHandled) {
                // Shows the job's message, or a generic network error text when it is empty,
                // unless the job already handled the error.
                Toast.makeText(activity, TextUtils.isEmpty(event.errMsg) ? "网络错误" : event.errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens for viewing or a collaboration with its sign state; no result is requested.
     */
    public static void launch(Activity activity, int enterType, DocInfoShort docInfo, String coid, int isSign) {
        final PdfOpenHelper helper = new PdfOpenHelper(activity, enterType, docInfo, coid, isSign);

        helper.startLoading(enterType);
    }

    /**
     * Opens for a local edit with its modifications; the activity returns the edited doc info with
     * result 0 from submitEdits.
     */
    public static void launchForResult(int requestCode, Activity activity, int enterType, DocInfoShort docInfo, String coid,
                                       CreateCollaborationEvent.CoCreateDocInfo editInfo) {
        final PdfOpenHelper helper = new PdfOpenHelper(requestCode, activity, enterType, docInfo, coid, editInfo);

        helper.startLoading(enterType);
    }

    /**
     * coid stays null and isSign 0 with this entry.
     */
    public static void launchWithDocInfo(Activity activity, int enterType, DocInfoShort docInfo) {
        final PdfOpenHelper helper = new PdfOpenHelper(activity, enterType, docInfo);

        helper.startLoading(enterType);
    }

    /**
     * The result is handled in onEventMainThread(GetSignatureEvent).
     */
    private void fetchSignatureImage() {
        GetSignatureJob job = new GetSignatureJob("");

        startJobWithBusyIndicator(job, "正在获取签名图片");
    }

    /**
     * On success the stored signature becomes signInfo and the dialog shows its image; otherwise
     * it opens with the add area.
     */
    public void onEventMainThread(GetSignatureEvent event) {
        dismissBusyIndicator();

        if (event.isSucc) {//使用后台返回的签名图片
            signInfo = event.result;
            showAddSignatureDialog(AddSignatureDialog.ShowContent.SIGNATURE_IAMGE);
        } else {
            showAddSignatureDialog(AddSignatureDialog.ShowContent.ADD_SIGNATURE);
        }
    }

    //---------------------------请求相关---------------------------

    private void checkOutIfNeeded(int enterType) {
        // Local edits need no lock; collaborations check out on the server and enter edit mode
        // only when onEventMainThread(CheckOutEvent) reports success.
        if (enterType == ENTER_TYPE_LOCAL) {//本地编辑能直接进去
            enterEditState();
        } else {//协作文档需要签出才能编辑
            CheckOutJob job = new CheckOutJob(coid);
            startJobWithBusyIndicator(job, "正在签出");
        }
    }

    /**
     * Error code 1005, whose default message says the collaboration is missing or deleted, shows a
     * dialog that cannot be cancelled and then broadcasts the coid to
     * "CollaborationFragment.broadcast_action" receivers; other errors only toast the message.
     */
    public void onEventMainThread(CheckOutEvent event) {
        dismissBusyIndicator();

        if (event.isSucc) {
            enterEditState();
        } else {
            String message = event.errMsg;
            if (event.errCode == 1005) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.prompt_title))
                        .setMessage(message == null || message.isEmpty() ? "当前协作不存在或已删除" : message)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("CollaborationFragment.broadcast_action");
                                        intent.putExtra("CollaborationFragment.broadcast_coid", coid);
                                        sendBroadcast(intent);
                                    }
                                })
                        .setCancelable(false)
                        .show();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * shouldGetDetail is passed to the job unchanged; the result arrives in
     * onEventMainThread(CheckInEvent).
     */
    private void checkIn(boolean shouldGetDetail) {
        CheckInJob job = new CheckInJob(coid, shouldGetDetail);
        startJobWithBusyIndicator(job, "正在签入...");
    }

    /**
     * Either way the activity finishes: at once on success, after the error dialog otherwise.
     */
    public void onEventMainThread(CheckInEvent event) {
        dismissBusyIndicator();

        if (event.isSucc) {
            back();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.prompt_title))
                    .setMessage(event.errMsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false).show();
        }
    }

    /**
     * Returns an empty list when the pages hold no modifications, else one entry for this document
     * whose modifys is a second, freshly collected list.
     */
    private List<CollaborationOperationEvent.CoOperationDocInfo> buildCoOperationDocs() {
        List<CollaborationOperationEvent.CoOperationDocInfo> docs = new ArrayList<>();

        List<CreateCollaborationEvent.CoDocModifyInfo> modifys = collectModifys();
        if (modifys.isEmpty()) {
            return docs;
        }
        CollaborationOperationEvent.CoOperationDocInfo docInfo = new CollaborationOperationEvent.CoOperationDocInfo();
        docInfo.uuid = this.docInfo.uuid;
        docInfo.modifys = collectModifys();

        docs.add(docInfo);

        return docs;
    }

    /**
     * Copies the identity fields from docInfo when present; modifys stays unset when there are no
     * modifications.
     */
    private CreateCollaborationEvent.CoCreateDocInfo buildCreateDocInfo() {//返回给本地编辑界面
        CreateCollaborationEvent.CoCreateDocInfo docInfo = new CreateCollaborationEvent.CoCreateDocInfo();
        if (this.docInfo != null) {
            docInfo.md5 = this.docInfo.md5;
            docInfo.name = this.docInfo.name;
            docInfo.needSign = this.docInfo.needSign;
            docInfo.size = this.docInfo.size;
            docInfo.sourceType = this.docInfo.sourceType;
            docInfo.uuid = this.docInfo.uuid;
        }

        List<CollaborationOperationEvent.CoOperationDocInfo> coDocs = buildCoOperationDocs();
        if (!coDocs.isEmpty()) {
            docInfo.modifys = coDocs.get(0).modifys;
        }

        return docInfo;
    }

    /**
     * Local: returns the built doc info under the docInfoShort key with result 0 and finishes.
     * Collaboration: with modifications it asks for confirmation, then runs
     * CollaborationOperationJob with operationType; with none it just checks in. The operation
     * type is logged right away, before the dialog is answered.
     */
    private void submitEdits(int enterType, final int operationType) {
        if (enterType == ENTER_TYPE_LOCAL) {//返回给本地新建协作界面
            Intent intent = new Intent();
            intent.putExtra("PreviewPDFActivity.docInfoShort", buildCreateDocInfo());
            setResult(0, intent);
            finish();
        } else if (enterType == ENTER_TYPE_COLLABORATION) {//提交到服务器
            final CollaborationOperationEvent.DoCollaborationParam arg = new CollaborationOperationEvent.DoCollaborationParam();
            arg.operationType = operationType;
            arg.coid = coid;
            arg.docs = buildCoOperationDocs();

            if(!arg.docs.isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.prompt_title))
                        .setMessage("提交后不能修改，是否继续？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CollaborationOperationJob job = new CollaborationOperationJob(arg);
                                startJobWithBusyIndicator(job, "正在提交...");
                            }
                        }).setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
            } else {
                CheckInJob job = new CheckInJob(coid, true);
                startJobWithBusyIndicator(job, "正在签入...");
            }

            //记录信息
            List<CollaborationOperationEvent.CoOperationDocInfo> docs = arg.docs;
            if(docs != null) {
                collectLog(computeOperationType(docs));
            }
        }
    }

    /**
     * Success sets result 11 and finishes. On failure, when getNetworkType returns -1 only a toast
     * is shown and the editor stays open; other failures show the message and finish on OK.
     */
    public void onEventMainThread(CollaborationOperationEvent.DoCollaborationResult result) {
        dismissBusyIndicator();

        if (result.isSucc) {
            setResult(11);
            back();
        } else {
            if (NetworkUtil2.getNetworkType(this) == -1) {
                Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(PreviewPDFActivity.this)
                        .setTitle(getResources().getString(R.string.prompt_title))
                        .setMessage(result.errMsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).show();
            }
        }
    }

    /**
     * Sets both edit flags, isEdit being inherited from the base activity, turns the third title
     * button into a done icon and shows the action popup at the bottom unless it is already
     * showing.
     */
    private void enterEditState() {
        editing = true;
        isEdit = true;
        topBar.setThirdBtnUI(R.drawable.topbar_complete_selector);
        if (!actionPopup.isShowing()) {
            actionPopup.showAtLocation(readerView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Returns true, asking the base activity to register for events so the onEventMainThread
     * handlers here are called.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Needs the dialog views from onDialogFinish; it swaps the add area for the image and help
     * icon and loads the image by uuid, stretched, cached in memory and on disk, as RGB_565.
     */
    private void loadSignatureImage(String uuid) {
        if (signatureLayout == null || signatureImage == null || signatureHelpIcon == null) {
            return;
        }
        signatureLayout.setVisibility(View.GONE);
        signatureImage.setVisibility(View.VISIBLE);
        signatureHelpIcon.setVisibility(View.VISIBLE);

        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        AppImageCache.getInstance().displayImage2(uuid, signatureImage, option);
    }

    /**
     * Returns 1 for notes only, 2 for signatures only, 3 for both and 0 for none; the check at the
     * top of the inner loop returns 3 early once both kinds have been seen.
     */
    private int computeOperationType(List<CollaborationOperationEvent.CoOperationDocInfo> docs) {
        boolean hasText = false, hasSignImage = false;
        for(CollaborationOperationEvent.CoOperationDocInfo docInfo : docs) {
            for(CreateCollaborationEvent.CoDocModifyInfo modifyInfo : docInfo.modifys) {
                if(hasText && hasSignImage) {
                    return 3;
                }
                if(modifyInfo.type == 1) {
                    hasSignImage = true;
                }
                if(modifyInfo.type == 2) {
                    hasText = true;
                }
            }
        }

        if(hasText && !hasSignImage) {
            return 1;
        }
        if(!hasText && hasSignImage) {
            return 2;
        }
        if(!hasText && !hasSignImage) {
            return 0;
        }

        return 3;
    }

    /**
     * With no earlier list, any current entry counts as a change. Otherwise lists of different
     * sizes differ, and for equal sizes the number of equal pairs must match the earlier size:
     * before [A, B] and after [A, C] give 1 pair against 2, so there are changes.
     */
    private boolean hasUnsavedChanges(List<CreateCollaborationEvent.CoDocModifyInfo> before,
                                      List<CreateCollaborationEvent.CoDocModifyInfo> after) {
        if(before == null) {
            return !after.isEmpty();
        }

        if(before.size() != after.size()) {
            return true;
        }
        int size = 0;
        for(CreateCollaborationEvent.CoDocModifyInfo afterInfo : after) {
            for(CreateCollaborationEvent.CoDocModifyInfo beforeInfo : before) {
                if(afterInfo.equals(beforeInfo)) {
                    size++;
                }
            }
        }

        return !(size == before.size());
    }

    //-------------------下载相关------------------

    private void downloadDocument(DocInfoShort docInfo) {
        // Builds a download record from the document and starts it through ProjDocDownloadMgr; the
        // name is split into base name and extension when an extension exists.
        DownloadRecord.ProjDocAttr projDocAttr = new DownloadRecord.ProjDocAttr();
        projDocAttr.FileUUID = docInfo.uuid;
        if (FileUtils.getExtension(docInfo.name) != null) {
            projDocAttr.FileName = FileUtils.getNameWithoutExtension(docInfo.name);
            projDocAttr.FileExt = FileUtils.getExtension(docInfo.name);
        } else {
            projDocAttr.FileName = docInfo.name;
        }

        // Source types 3 and 4 use the uuid as DocID and the current time, formatted, as
        // weaveTime; others use docId.
        if (docInfo.sourceType == 3 || docInfo.sourceType == 4) {
            projDocAttr.weaveTime = "" + ProjDocPathAdapter.formatTime(System.currentTimeMillis());
            projDocAttr.DocID = docInfo.uuid;
        } else {
            projDocAttr.DocID = docInfo.docId;
        }
        // A projectId of 0 is sent as -1.
        projDocAttr.ProjID = docInfo.projectId == 0 ? -1L : docInfo.projectId;

        String taskId = ProjDocDownloadMgr.Instance().startDownload(projDocAttr);
        // The saving-in-background toast shows only when a task id came back and the document's
        // status value is not 1.
        if (taskId != null && ProjDocUtils.getDocDownloadStatus(projDocAttr.DocID).value() != 1) {
            Toast.makeText(this, "文件正在后台保存中，请稍后...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Download progress is not shown on this screen; every observer callback is empty.
     */
    @Override
    public void OnStart(String taskId) {
    }

    @Override
    public void onProgress(String taskId, int progress) {
    }

    @Override
    public void OnStop(String taskId) {
    }

    @Override
    public void OnCancle(String taskId) {
    }

    @Override
    public void onFailed(String taskId, String errMsg) {
    }

    @Override
    public void onSuccess(String taskId) {
    }

    @Override
    public void onDownloadCountChanged(int nCount) {
    }

    /**
     * Serializable so it can travel as an intent extra; its extra key is also used for the
     * local-edit result, which carries a CoCreateDocInfo instead.
     */
    public static class DocInfoShort implements Serializable {
        public String name;//文件名
        public String uuid;//文件uuid
        public String md5;//md5
        public boolean needSign;//needSign
        public int sourceType;//sourceType
        public long size;//size
        public String docId;//docId
        public long projectId;//projectId
    }

    /**
     * Static join point parts for collectLog and collectAddLog, built once when the class loads.
     */
    private static JoinPoint.StaticPart collectLogJoinPoint;
    private static JoinPoint.StaticPart collectAddLogJoinPoint;

    static {
        ajc$preClinit();
    }

    /**
     * Describes both logging methods as method-execution join points through the AspectJ runtime
     * Factory, with their names, owner class, parameter types and names.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PreviewPDFActivity.java", PreviewPDFActivity.class);
        collectLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.PreviewPDFActivity", "int", "type", "", "void"), 1844);
        collectAddLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.bimview4phone.ui.activity.PreviewPDFActivity", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 1860);
    }

    /**
     * Wraps the type in a join point with this activity as both this and target, and passes both
     * to CollaborationLogger; the type comes from computeOperationType.
     */
    private void collectLog(int type) {
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this, Conversions.intObject(type));
        CollaborationLogger.getInstance().logOperation(joinPoint, type);
    }

    /**
     * Only request code 1 with result 100 is handled: the returned picture uuid becomes the
     * current signInfo and is shown in the open signature dialog. Null data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == 100) {
                final String pictureUUID = data.getStringExtra("picture_uuid");
                signInfo = new GetSignatureEvent.SignInfo();
                signInfo.signatureInfo = new GetSignatureEvent.SignatureInfo();
                signInfo.signatureInfo.uuid = pictureUUID;
                loadSignatureImage(pictureUUID);
            }
        }
    }

    /**
     * Wraps both strings in a join point with this activity as this and target, and passes it with
     * the strings to SignatureGroup for the signature action log.
     */
    private void collectAddLog(String functionGroup, String function) {
        JoinPoint joinPoint = Factory.makeJP(collectAddLogJoinPoint, this, this, functionGroup, function);
        SignatureGroup.getInstance().logSignature(joinPoint, functionGroup, function);
    }
}
