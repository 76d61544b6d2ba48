/*
 * Shows PDF drawings in a two-level list of header rows each followed by drawing rows, with local
 * drawings (flag 0) and platform drawings (flag 1) in separate sections. convert binds each row by
 * type: headers show their name, drawing rows show the name with the search keyword highlighted,
 * the modify time, download status and progress, and send taps to the DwgActionListener.
 * replaceResults swaps in a new local section at the top while keeping platform rows.
 * removeByPdfId deletes a drawing, drops any header whose section became empty, and shows an
 * empty-state message when nothing remains.
 */
package app.drawings.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.chad.library2.adapter.base.entity.AbstractExpandableItem;
import com.selroria.drawings.R;
import com.selroria.drawings.jobparam.PdfDrawingEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord.PROJ_DOC_STATUS;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord.ProjDocDownloadItem;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.ProgressView;

import java.util.ArrayList;
import java.util.List;

import app.drawing2.DrawingTool;
import app.util.DateUtils;
import app.util.ProjDocUtils;
import app.util2.FileUtils;

public class DrawingListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    /**
     * Callbacks the host supplies for opening a drawing, cancelling its download and tapping its
     * status icon; every call site in convert skips them when the listener is null.
     */
    public interface DwgActionListener {
        void onOpen(PdfDrawingEvent.PdfDrawingEntity dwgInfo);

        void onCancelDownload(PdfDrawingEvent.PdfDrawingEntity dwgInfo, BaseViewHolder helper);

        void onStatusClick(int localFlag, PdfDrawingEvent.PdfDrawingEntity dwgInfo, View statusIc);
    }

    /**
     * Each item type is mapped to its layout here; convert switches on the same two type
     * constants.
     */
    public DrawingListAdapter(List<MultiItemEntity> data, Context context, DwgActionListener listener) {
        super(data);
        this.context = context;
        this.listener = listener;
        addItemType(DrawingProtocol.DWG_TYPE_MENU, R.layout.listitem_menu_dwg);
        addItemType(DrawingProtocol.DWG_TYPE_ITEM, R.layout.listitem_dwg_file);
    }

    public interface DrawingProtocol {
        /**
         * DWG搜索的
         */
        int DWG_TYPE_MENU = 0x01;

        int DWG_TYPE_ITEM = 0x02;
    }

    /**
     * DWG搜索的
     */
    public static class MenuEntity extends AbstractExpandableItem<DwgEntity> implements MultiItemEntity {
        /**
         * 本地图纸，平台图纸
         */
        public int menuType;

        public String menuName;

        public MenuEntity() {
        }

        /**
         * menuType uses the same 0/1 values as DwgEntity.localFlag, and replaceResults and
         * removeByPdfId compare both.
         */
        public MenuEntity(int menuType, String menuName) {
            this.menuType = menuType;
            this.menuName = menuName;
        }

        @Override
        public int getLevel() {
            // Level 0 places headers at the top level of the expandable list.
            return 0;
        }

        @Override
        public int getItemType() {
            return DrawingProtocol.DWG_TYPE_MENU;
        }

        @Override
        public void setExpanded(boolean expanded) {
            // The requested value is ignored and true is always passed, so a header cannot be
            // collapsed.
            super.setExpanded(true);
        }
    }

    public static class DwgEntity implements MultiItemEntity {
        public PdfDrawingEvent.PdfDrawingEntity drawingInfo;
        /**
         * Decides the section a row belongs to and is also passed to resolveDocStatus and
         * onStatusClick; it stays 0 unless the caller sets it.
         */
        public int localFlag;

        public DwgEntity(PdfDrawingEvent.PdfDrawingEntity dwgInfo) {
            this.drawingInfo = dwgInfo;
        }

        @Override
        public int getItemType() {
            return DrawingProtocol.DWG_TYPE_ITEM;
        }
    }


    private Context context;
    private DwgActionListener listener;

    /**
     * Used by convert to highlight matches in names; a new value shows only once rows are bound
     * again.
     */
    private String keyword;

    public void setKeyword(String keyWord) {
        this.keyword = keyWord;
    }






    public void replaceResults(List<MultiItemEntity> results) {
        List<MultiItemEntity> data = getData();
        if (data != null && !data.isEmpty()) {
            // Walking from the end means removing index i does not shift indices still to be
            // visited.
            for (int i = data.size() - 1; i > -1; i--) {
                MultiItemEntity entity = data.get(i);
                int itemType = entity.getItemType();
                // 0：本地图纸
                if (itemType == DrawingProtocol.DWG_TYPE_MENU) {
                    MenuEntity menuEntity = (MenuEntity) entity;
                    // Only the local header and local rows are removed; the platform section
                    // stays.
                    if (menuEntity.menuType == 0) {
                        remove(i);
                    }
                }

                if (itemType == DrawingProtocol.DWG_TYPE_ITEM) {
                    DwgEntity dwgEntity = (DwgEntity) entity;
                    if (dwgEntity.localFlag == 0) {
                        remove(i);
                    }
                }
            }
        }
        // Results go in at index 0 first, then a header is inserted at index 0 ahead of them, so
        // the list starts with the header followed by the results in their given order; null or
        // empty results leave no local section.
        if (results != null && !results.isEmpty()) {
            addData(0, results);
            addData(0, new MenuEntity(0, ""));
        }
    }









    /**
     * Every drawing row whose pdfId, turned into a string, equals the argument is removed,
     * duplicates included.
     */
    public void removeByPdfId(String pdfId) {
        for (int i = getData().size() - 1; i > -1; i--) {
            MultiItemEntity entity = getData().get(i);
            int itemType = entity.getItemType();
            if (itemType == DrawingProtocol.DWG_TYPE_ITEM) {
                DwgEntity dwgEntity = (DwgEntity) entity;
                if (TextUtils.equals(dwgEntity.drawingInfo.pdfId + "", pdfId)) {
                    remove(i);
                }
            }
        }

        // 本地PDF
        if (DrawingTool.getPdfInfosByType(getData(), 0).isEmpty()) {
            // Only index 0 is checked because replaceResults always places the local header first.
            MultiItemEntity entity = getData().get(0);
            if (entity.getItemType() == DrawingProtocol.DWG_TYPE_MENU) {
                MenuEntity menuEntity = (MenuEntity) entity;
                if (menuEntity.menuType == 0) {
                    remove(0);
                }
            }
        }

        // 平台PDF
        if (DrawingTool.getPdfInfosByType(getData(), 1).isEmpty()) {
            // The platform header can sit anywhere, so the whole list is scanned for it.
            for (int i = getData().size() - 1; i > -1; i--) {
                MultiItemEntity entity = getData().get(i);
                if (entity.getItemType() == DrawingProtocol.DWG_TYPE_MENU) {
                    MenuEntity menuEntity = (MenuEntity) entity;
                    if (menuEntity.menuType == 1) {
                        remove(i);
                    }
                }
            }
        }

        if (getData() == null || getData().isEmpty()) {
            // When no rows remain, the data is reset and the empty-state image with a "no PDF
            // drawings found" message is shown.
            setNewData(new ArrayList<>());
            setErrorMsg(context, R.drawable.hint_content_empty, "没有搜索到PDF图纸", null);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case DrawingProtocol.DWG_TYPE_MENU:
                MenuEntity menuEntity = (MenuEntity) item;
                helper.setText(R.id.tv_menu_dwg, menuEntity.menuName);
                break;
            case DrawingProtocol.DWG_TYPE_ITEM:

                DwgEntity dwgEntity = (DwgEntity) item;
                final PdfDrawingEvent.PdfDrawingEntity dwgInfo = dwgEntity.drawingInfo;

                // A null pdfId yields an empty docId, which is still used for the status and
                // progress lookups.
                String docId = dwgInfo.pdfId != null ? dwgInfo.pdfId + "" : "";

                String fileName = dwgInfo.pdfName;
                // Names containing ".pdf" or ".PDF" anywhere go through stripExtension; other
                // names, including mixed case such as ".Pdf", are shown unchanged.
                if (!TextUtils.isEmpty(dwgInfo.pdfName) && (dwgInfo.pdfName.contains(".pdf") || dwgInfo.pdfName.contains(".PDF"))) {
                    fileName = FileUtils.stripExtension(dwgInfo.pdfName);
                }
                helper.setKeywordText(R.id.doc_name_txt, fileName, keyword);

                PROJ_DOC_STATUS downloadStatus = ProjDocUtils.resolveDocStatus(dwgEntity.localFlag, docId, dwgInfo.pdfKey);
                // Progress stays -1 unless the drawing is downloading or stopped and the download
                // manager holds a record for this docId.
                int progress = -1;
                if ((downloadStatus == PROJ_DOC_STATUS.FILE_DOWNLOAD_ING || downloadStatus == PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP)) {
                    ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
                    progress = downloadItem != null ? downloadItem.progress : -1;
                }
                bindDownloadStatus(helper, downloadStatus, progress);

                String updateTime = DateUtils.formatDateOrTime(dwgInfo.modifyTime,true);

                helper.setVisibility(R.id.time_open, View.GONE);
                helper.setVisibility(R.id.doc_modify_time, View.VISIBLE);
                helper.setText(R.id.doc_modify_time, updateTime);

                // Without a formatted time the detail icon is dimmed and disabled; otherwise it is
                // enabled and opens the drawing through the listener.
                if (TextUtils.isEmpty(updateTime)) {
                    helper.setAlpha(R.id.doc_detail_ic, 0.5f);
                    helper.getView(R.id.doc_detail_ic).setEnabled(false);
                } else {
                    helper.setAlpha(R.id.doc_detail_ic, 255f);
                    helper.getView(R.id.doc_detail_ic).setEnabled(true);
                    helper.setOnClickListener(R.id.doc_detail_ic, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onOpen(dwgInfo);
                            }
                        }
                    });
                }

                //重置文件目录图标
                helper.setImageResource(R.id.proj_doc_ic, ProjDocUtils.getFormatIconIdOrDefault(""));

                //重设状态图标事件
                helper.setOnClickListener(R.id.file_status_ic, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The whole row view, not just the icon, is passed as statusIc.
                            listener.onStatusClick(dwgEntity.localFlag, dwgInfo, helper.getConvertView());
                        }
                    }});

                //重设取消下载按钮事件
                helper.setOnClickListener(R.id.cancle_down_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCancelDownload(dwgInfo, helper);
                        }
                    }
                });

                // Only local drawings show the modify tag: hidden for NORMAL, and the text
                // "delete" for DELETE.
                if (dwgEntity.localFlag == 0) {
                    switch (dwgInfo.updateStatus) {
                        case NORMAL:
                            helper.setVisibility(R.id.tv_dwg_modify, View.GONE);
                            break;
                        case DELETE:
                            helper.setVisibility(R.id.tv_dwg_modify, View.VISIBLE);
                            helper.setText(R.id.tv_dwg_modify, "delete");
                            break;
                    }
                } else {
                    helper.setVisibility(R.id.tv_dwg_modify, View.GONE);
                }
                break;
        }
    }

    public List<PdfDrawingEvent.PdfDrawingEntity> getDwgEntities() {
        // Returns drawing infos of type 1, so only the platform section is included.
        return DrawingTool.getPdfInfosByType(getData(), 1);
    }

    private void setStatusIcon(ImageView statusIcon, PROJ_DOC_STATUS status) {
        // A null view or status leaves the icon as it was.
        if (statusIcon == null || status == null) {
            return;
        }

        switch (status) {
            case FILE_EXIST:
                statusIcon.setImageResource(R.drawable.project_open_selector2);
                break;
            case FILE_ENABLE_DOWNLOAD:
                statusIcon.setImageResource(R.drawable.download_alldoc_selector);
                break;
            case FILE_DOWNLOAD_ING:
                statusIcon.setImageResource(R.drawable.download_stop_selector);
                break;
            case FILE_DOWNLOAD_STOP:
                statusIcon.setImageResource(R.drawable.download_start_selector);
                break;
            case FILE_DOWNLOAD_FAILD:
                statusIcon.setImageResource(R.drawable.download_faild_selector);
                break;
        }
    }

    /**
     * The progress view is shown for downloading or stopped, and otherwise set INVISIBLE so its
     * space is kept. The cancel button shows for every status except existing and downloadable, so
     * failed, downloading, stopped and a null status all show it.
     */
    public void bindDownloadStatus(BaseViewHolder helper, PROJ_DOC_STATUS status, final int progress) {
        ImageView statusIcon = (ImageView) helper.getView(R.id.file_status_ic);
        setStatusIcon(statusIcon, status);

        if (status == PROJ_DOC_STATUS.FILE_DOWNLOAD_ING || status == PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
            helper.setVisibility(R.id.doew, View.VISIBLE);
            ProgressView pv = (ProgressView) helper.getView(R.id.doew);
            pv.setProgress(progress);
        } else {
            helper.setVisibility(R.id.doew, View.INVISIBLE);
        }

        helper.getView(R.id.cancle_down_btn).setVisibility(
                status != PROJ_DOC_STATUS.FILE_EXIST && status != PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD ?
                View.VISIBLE : View.INVISIBLE);
    }
}
