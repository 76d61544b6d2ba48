/*
 * Renders the download-management list as grouped sections. Header rows show the group name, and
 * item rows show one project document with its icon, highlighted name, time, status icon, progress
 * and delete button. Each row reads its state from the record's status and progress, so a change
 * shows once the row is rebound. Clicks on the status icon, delete button and detail icon go out
 * through DownloadActionListener, and the adapter does not change records itself. Check mode and
 * the keyword are adapter-wide values read at bind time; setCheckMode rebinds all rows, but
 * setKeyWord does not.
 */
package app.adapter3;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseSectionQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.DownloadManageFragment;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import app.util.ProjDocUtils;
import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.TextValidator;
import app.util2.FileUtils;

/**
 * 下载管理adapter
 */

public class DownloadRecordAdapter extends BaseSectionQuickAdapter<DownloadManageFragment.DownloadGroup> {


    /**
     * Shared thumbnail options, with AppConfig's default icon as both the loading and the failure
     * image.
     */
    private DisplayImageOptions imageOptions;
    /**
     * When true, every item row shows a check box reflecting its DownloadItem.checked flag;
     * changed only through setCheckMode.
     */
    private boolean checkMode;
    /**
     * Used only to resolve the highlight color in highlightName.
     */
    private Context context;
    private String keyWord;
    private DownloadActionListener listener;


    /**
     * Callbacks for the row actions; the view holder is passed so the receiver can update that
     * row's views in place.
     */
    public interface DownloadActionListener{
        void onStatusIconClick(DownloadRecord.ProjDocDownloadItem projDocDownload, BaseViewHolder helper);
        void onDeleteDownload(DownloadRecord.ProjDocDownloadItem task, BaseViewHolder helper);
        void onOpenDocument(AddAttachBaseAdapter.BvDocInfo bvDocInfo);
    }

    public DownloadRecordAdapter(int layoutResId, int groupHeadResId, List<DownloadManageFragment.DownloadGroup> data, DownloadActionListener listener, Context context, String keyWord) {
        super(layoutResId, groupHeadResId, data);
        this.listener = listener;
        this.context = context;
        this.keyWord = keyWord;
        imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon40(), AppConfig.getDefaultIcon40());
    }

    @Override
    protected void convertHead(BaseViewHolder helper, DownloadManageFragment.DownloadGroup item) {
        helper.setText(R.id.tv_group_name, item.header);
    }

    @Override
    protected void convert(final BaseViewHolder helper, DownloadManageFragment.DownloadGroup item) {

        // item.t is cast to DownloadItem, so every non-header group entry must wrap one or this
        // throws ClassCastException.
        final DownloadRecord.ProjDocDownloadItem projDocDownload  = ((DownloadManageFragment.DownloadItem) item.t).doc;
        final boolean isCheck = ((DownloadManageFragment.DownloadItem) item.t).checked;

        String title = projDocDownload.FileName;
        String type = projDocDownload.FileExt;
        // The status is read as an integer and turned back into the enum with valueOf for the time
        // views and updateStatusViews.
        Integer status = projDocDownload.fileStatus.value();
        long progress = projDocDownload.progress;
        String time = projDocDownload.UpdateTime;
        String coverImage = projDocDownload.thumbnailUuid;
        String createTime = projDocDownload.completedTime;
        // If the name has no extension of its own, FileExt is appended for display, e.g. "plan"
        // with FileExt "dwg" becomes "plan.dwg".
        String baseFileExt = FileUtils.getExtension(title);

        if (baseFileExt == null && type != null) {
            title = title + "." + type;
        }
        highlightName(helper,title);
        // Completed files show the relative completion time in place of UpdateTime, and every
        // other status shows UpdateTime. INVISIBLE rather than GONE keeps both slots' space so the
        // row does not shift between states.
        if(DownloadRecord.PROJ_DOC_STATUS.valueOf(status) == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST){
            helper.setVisibility(R.id.time_open,View.VISIBLE);
            helper.setVisibility(R.id.doc_modify_time,View.INVISIBLE);
            if(createTime != null){
                String time_open = DateUtils.RelativeTimeFormatter.formatRelative(createTime);
                helper.setText(R.id.time_open,time_open);
            }else{
                helper.setText(R.id.time_open,"");
            }
        }else{
            helper.setVisibility(R.id.time_open,View.INVISIBLE);
            helper.setVisibility(R.id.doc_modify_time,View.VISIBLE);
            helper.setText(R.id.doc_modify_time,time);
        }

        // With no UpdateTime the detail icon is dimmed and disabled, so onOpenDocument is reached
        // only for records that have one.
        if (TextUtils.isEmpty(time)) {
            helper.setAlpha(R.id.doc_detail_ic, 0.5f);
            helper.getView(R.id.doc_detail_ic).setEnabled(false);
        } else {
            helper.setAlpha(R.id.doc_detail_ic, 255);
            helper.getView(R.id.doc_detail_ic).setEnabled(true);
            helper.setOnClickListener(R.id.doc_detail_ic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOpenDocument(toBvDocInfo(projDocDownload));
                    }
                }
            });
        }

        // Icon order: the thumbnail uuid first; otherwise the file itself when it is an image with
        // a uuid; otherwise a format icon chosen by extension.
        if(TextUtils.isEmpty(coverImage)){
            if(!TextUtils.isEmpty(projDocDownload.FileUUID) && TextValidator.isImageSuffix(type)){
                AppImageCache.getInstance().displayImage2(projDocDownload.FileUUID, (ImageView) helper.getView(R.id.proj_doc_ic), imageOptions);
            }else{
                int resId = ProjDocUtils.getFormatIconIdOrDefault(type);
                helper.setImageResource(R.id.proj_doc_ic, resId);
            }
        }else {
            AppImageCache.getInstance().displayImage2(coverImage, (ImageView) helper.getView(R.id.proj_doc_ic), imageOptions);
        }
        // progress is a long narrowed to int for the progress view.
        updateStatusViews(helper, DownloadRecord.PROJ_DOC_STATUS.valueOf(status), (int) progress);

        helper.setOnClickListener(R.id.file_status_ic, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStatusIconClick(projDocDownload,helper);
                }
            }
        });

        helper.setOnClickListener(R.id.cancle_down_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteDownload(projDocDownload,helper);
                }
            }
        });
        // GONE when check mode is off, so the check box then takes no space in the row.
        if (checkMode) {
            helper.setVisibility(R.id.iv_doc_check, View.VISIBLE);
            helper.setImageResource(R.id.iv_doc_check, isCheck ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);
        } else {
            helper.setVisibility(R.id.iv_doc_check, View.GONE);
        }
    }

    //高亮显示
    public void setKeyWord(String keyWord) {
        // Does not notify the adapter; the new keyword applies only to rows bound after this call.
        this.keyWord = keyWord;
    }
    /**
     * Only the first case-insensitive match is colored, e.g. keyword "PL" in "Site plan.pdf" is
     * found at index 5 of the lowercased name and colors characters 5 to 7.
     */
    private void highlightName(BaseViewHolder helper, String projDocDownloadName){
        SpannableStringBuilder spannable = new SpannableStringBuilder(projDocDownloadName);
        // A null or empty keyword sets the plain name with no span.
        if(keyWord == null || keyWord.isEmpty()){
            helper.setText(R.id.doc_name_txt, spannable);
            return;
        }

        String projectNameTemp = projDocDownloadName.toLowerCase();
        String keyWordTemp = keyWord.toLowerCase();

        if(projectNameTemp.contains(keyWordTemp)){
            int index = projectNameTemp.indexOf(keyWordTemp);
            int length = keyWordTemp.length();
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_highlight_text_color)), index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.doc_name_txt, spannable);
    }
    /**
     * Statuses outside these five leave the icon's current image untouched.
     */
    private void setStatusIcon(ImageView iconView, DownloadRecord.PROJ_DOC_STATUS status) {
        switch (status) {
            case FILE_EXIST:
                iconView.setImageResource(R.drawable.project_open_selector2);
                break;
            case FILE_ENABLE_DOWNLOAD:
                iconView.setImageResource(R.drawable.download_alldoc_selector);
                break;
            case FILE_DOWNLOAD_ING:
                iconView.setImageResource(R.drawable.download_stop_selector);
                break;
            case FILE_DOWNLOAD_STOP:
                iconView.setImageResource(R.drawable.download_start_selector);
                break;
            case FILE_DOWNLOAD_FAILD:
                iconView.setImageResource(R.drawable.download_faild_selector);
                break;
            default:
                break;
        }
    }

    /**
     * Copies a download record into the document-info object passed to onOpenDocument; static, so
     * it needs no adapter instance. ProjID and deptId are copied only when non-null, so otherwise
     * the target keeps its own default, and DocType is narrowed to int.
     */
    public static AddAttachBaseAdapter.BvDocInfo toBvDocInfo(DownloadRecord.ProjDocDownloadItem downloadItem){
        AddAttachBaseAdapter.BvDocInfo projDocInfo = new AddAttachBaseAdapter.BvDocInfo();
        projDocInfo.extension = downloadItem.FileExt;
        projDocInfo.filename = downloadItem.FileName;
        projDocInfo.openTime = downloadItem.completedTime;
        projDocInfo.filesize = downloadItem.fileSize;
        projDocInfo.fileuuid = downloadItem.FileUUID;
        projDocInfo.modifyUser = downloadItem.UpdatePerson;
        projDocInfo.modifyTime = downloadItem.UpdateTime;
        projDocInfo.docType = (int) downloadItem.DocType;
        projDocInfo.docId = downloadItem.DocID;
        if (downloadItem.ProjID != null)
            projDocInfo.ppid = downloadItem.ProjID;
        projDocInfo.projName = downloadItem.ProjName;
        if (downloadItem.deptId != null) {
            projDocInfo.deptId = downloadItem.deptId;
        }
        projDocInfo.deptName = downloadItem.deptName;
        projDocInfo.weaveTime = downloadItem.weaveTime;
        projDocInfo.fileType = downloadItem.fileType;
        projDocInfo.relType = downloadItem.RelateInfo;
        projDocInfo.thumbnailUuid = downloadItem.thumbnailUuid;
        projDocInfo.tags = downloadItem.docTagList;
        projDocInfo.nodeId = downloadItem.nodeId;
        projDocInfo.nodeType = downloadItem.nodeType;
        projDocInfo.nodeName = downloadItem.nodeName;
        projDocInfo.relName = downloadItem.relName;
        return projDocInfo;
    }

    /**
     * The progress bar shows only while downloading or paused. The delete button is hidden for
     * finished files and files not yet started, and shown for every other status.
     */
    private void updateStatusViews(BaseViewHolder helper, DownloadRecord.PROJ_DOC_STATUS status, int progress) {
        //状态图标
        setStatusIcon((ImageView) helper.getView(R.id.file_status_ic), status);
        //下载进度
        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING ||
                status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
            helper.setVisibility(R.id.doew, View.VISIBLE);
            ProgressView iv = helper.getView(R.id.doew);
            iv.setProgress(progress);
        } else {
            helper.setVisibility(R.id.doew, View.INVISIBLE);
        }

        //删除
        helper.getView(R.id.cancle_down_btn).setVisibility(
                status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST
                        || status == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * notifyDataSetChanged rebinds all rows so the check boxes appear or disappear at once.
     */
    public void setCheckMode(boolean isCheckMode) {
        this.checkMode = isCheckMode;
        notifyDataSetChanged();
    }
}
