/*
 * Shows a document browser list that mixes two row kinds. Type 0 rows are documents (PathDocInfo)
 * with a download status, progress and cancel controls, and type 1 rows are folder labels
 * (DocPathTreeBaseResult). convert picks the binding by item type and asks the download manager
 * for each document's status. setStatusBackground maps that status to the status button
 * background. updateDownloadState reapplies the same mapping to an already-bound row when progress
 * changes. A keyword highlights the first match in names, and highlightPosition marks up to two
 * folder positions that show a divider; setData and appendData replace that pair together with the
 * data.
 */
package app.adapter3;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.bimview4phone.R;
import com.selroria.libmodulebridge.events.DocPathEntity.DocPathTreeBaseResult;
import com.selroria.libmodulebridge.events.DocPathEntity.PathDocInfo;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.compinfo.BVPhoneTool;
import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.ProjDocUtils;

import java.util.List;
import java.util.Stack;

public class DocPathAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    private DisplayImageOptions imageOptions;
    /**
     * Public, so it can be set directly or through setKeyword; it is read on every highlightName
     * call.
     */
    public String keyword = "";
    private FileStatusClickListener fileStatusClickListener;
    /**
     * Adapter positions (first, second) of folder rows whose divider is shown; when null, every
     * folder row hides its divider.
     */
    private Pair<Integer, Integer> highlightPosition;
    private DetailClickListener detailClickListener;

    public DocPathAdapter(List<MultiItemEntity> listData, Pair<Integer, Integer> position) {
        super(listData);
        this.highlightPosition = position;
        // Type 0 maps to the document row layout and type 1 to the folder label layout; the
        // entities must return these same values from getItemType.
        addItemType(0, R.layout.download_doc_list_item);
        addItemType(1, R.layout.listitem_proj_doc_label);

        imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon40(), AppConfig.getDefaultIcon40());
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Read up front but only used by folder rows, to compare against highlightPosition.
        int position = helper.getAdapterPosition();
        switch (item.getItemType()) {
            case 0:
                final PathDocInfo docInfo = (PathDocInfo) item;
                // The check box in the document layout is hidden for every row this adapter binds.
                helper.setVisibility(R.id.iv_doc_check, View.GONE);
                final String docId = docInfo.docid;
                // A null updateTime shows as an empty string.
                String modifyTime = docInfo.updateTime == null ? "" : DateUtils.formatDateOrTime(docInfo.updateTime, true);
                helper.setText(R.id.doc_modify_time, modifyTime);

                TextView nameLabel = helper.getView(R.id.doc_name_txt);
                highlightName(nameLabel, docInfo.docName, 0);
                // docId and docInfo are final locals, so each row's listener reports the entry it
                // was bound with.
                helper.setOnClickListener(R.id.doc_detail_ic, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (detailClickListener != null) {
                            detailClickListener.onDetailClick(docId, docInfo);
                        }
                    }
                });
                DownloadRecord.PROJ_DOC_STATUS status;
                // DWG files resolve their status through resolveDocStatus, which also takes the
                // file uuid; other formats are looked up by document id alone.
                if (BVPhoneTool.isDwgFile(docInfo.suffix)) {
                    status = ProjDocUtils.resolveDocStatus(1, docId, docInfo.fileUuid);
                } else {
                    status = ProjDocUtils.getDocDownloadStatus(docId);
                }

                // Stays -1 unless the document is downloading or stopped and the manager still
                // holds a record for it; the value goes straight to ProgressView.setProgress.
                int progress = -1;
                if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING || status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
                    DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
                    progress = downloadItem == null ? -1 : downloadItem.progress;
                }
                final ImageView fileStatusIc = helper.getView(R.id.file_status_ic);
                setStatusBackground(fileStatusIc, status);
                final ProgressView progressView = helper.getView(R.id.doew);
                progressView.setProgress(progress);
                ImageView projDocIc = helper.getView(R.id.proj_doc_ic);
                if (TextUtils.isEmpty(docInfo.thumbnailUuid)) {
                    projDocIc.setImageResource(ProjDocUtils.getFormatIconIdOrDefault(docInfo.suffix));
                } else {
                    AppImageCache.getInstance().displayImage2(docInfo.thumbnailUuid, projDocIc, imageOptions);
                }

                final ImageView canclBtn = helper.getView(R.id.cancle_down_btn);
                // INVISIBLE rather than GONE keeps the layout stable. Cancel is hidden when the
                // file already exists or can still be downloaded, and shown for downloading,
                // stopped and failed states.
                canclBtn.setVisibility(status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST
                        || status == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD ? View.INVISIBLE  : View.VISIBLE);
                canclBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is looked up at click time. The tap hides the button and the
                        // progress bar and resets the status button to the download background
                        // even when no task exists. It deletes the task only when a record is
                        // found.
                        DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
                        v.setVisibility(View.INVISIBLE);
                        ((ProgressView) progressView).setVisibility(View.INVISIBLE);
                        helper.setBackgroundRes(R.id.file_status_ic, R.drawable.download_alldoc_selector);
                        if (downloadItem != null) {
                            ProjDocDownloadMgr.Instance().deleteDownload(downloadItem.taskId);
                        }
                    }
                });
                // The cancel button is passed along with the document, so the listener can act on
                // this row's cancel control.
                fileStatusIc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fileStatusClickListener != null) {
                            fileStatusClickListener.onFileStatusClick(docInfo, canclBtn);
                        }
                    }
                });
                break;
            case 1:
                final DocPathTreeBaseResult nodeBean = (DocPathTreeBaseResult) item;
                final TextView holder = helper.getView(R.id.label_tv);
                highlightName(holder, nodeBean.pathName, 1);
                // Folder rows show their divider only when their adapter position equals one of
                // the two stored positions.
                if (highlightPosition != null && (position == highlightPosition.first || position == highlightPosition.second)) {
                    helper.setVisibility(R.id.item_diver, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.item_diver, View.GONE);
                }
                helper.setImageResource(R.id.label_im, R.drawable.doc_folder_ic);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to the superclass for positions beyond the current data instead of indexing
        // past the list.
        if (getData() != null && !getData().isEmpty() && getData().size() > position) {
            MultiItemEntity item = getData().get(position);
            return item.getItemType();
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Updates a row that is already bound, in place, without a full rebind. Progress is applied
     * for every status. The progress view is made visible while downloading, hidden once the file
     * exists or the download failed, and left as it was for other states.
     */
    public void updateDownloadState(BaseViewHolder helper, DownloadRecord.PROJ_DOC_STATUS status, int progress) {
        ImageView fileStatusIc = helper.getView(R.id.file_status_ic);
        setStatusBackground(fileStatusIc, status);
        ProgressView progressView = helper.getView(R.id.doew);
        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
            progressView.setVisibility(View.VISIBLE);
        }
        progressView.setProgress(progress);
        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST
                || status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    public void setDetailClickListener(DetailClickListener listener) {
        this.detailClickListener = listener;
    }

    public void setFileStatusClickListener(FileStatusClickListener listener) {
        this.fileStatusClickListener = listener;
    }

    public void setKeyword(String keyWord) {
        this.keyword = keyWord;
    }

    /**
     * With no keyword, the whole name is colored by row type: the black text color for documents,
     * the main text color for folders. Otherwise only the first case-insensitive match gets the
     * highlight color. For example, keyword "plan" in "Floor Plan.dwg" colors indices 6 to 10,
     * exclusive. The text is then passed to ProjDocPathAdapter.ellipsizeLongText in every case.
     */
    private void highlightName(TextView holder, String name, int itemType) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(name);
        if (keyword == null || keyword.isEmpty()) {
            if (itemType == 0) {
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_text_black_color)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (itemType == 1) {
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_main_txt_color)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(spannable);
        } else {
            String projectNameTemp = name.toLowerCase();
            String keyWordTemp = keyword.toLowerCase();
            if (projectNameTemp.contains(keyWordTemp)) {
                int index = projectNameTemp.indexOf(keyWordTemp);
                int length = keyWordTemp.length();
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources()
                        .getColor(R.color.common_highlight_text_color)), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(spannable);
        }
        ProjDocPathAdapter.ellipsizeLongText(holder);
    }

    /**
     * A status outside these five cases leaves the view's current background in place.
     */
    private void setStatusBackground(ImageView view, DownloadRecord.PROJ_DOC_STATUS status) {
        switch (status) {
            case FILE_EXIST:
                view.setBackground(mContext.getResources().getDrawable(R.drawable.project_open_selector2));
                break;
            case FILE_ENABLE_DOWNLOAD:
                view.setBackground(mContext.getResources().getDrawable(R.drawable.download_alldoc_selector));
                break;
            case FILE_DOWNLOAD_ING:
                view.setBackground(mContext.getResources().getDrawable(R.drawable.download_stop_selector));
                break;
            case FILE_DOWNLOAD_STOP:
                view.setBackground(mContext.getResources().getDrawable(R.drawable.download_start_selector));
                break;
            case FILE_DOWNLOAD_FAILD:
                view.setBackground(mContext.getResources().getDrawable(R.drawable.download_faild_selector));
                break;
        }
    }

    /**
     * Replaces all rows; the pair is stored before the data is swapped, so rows bound from the new
     * list see the new divider positions.
     */
    public void setData(Stack<MultiItemEntity> listData, Pair<Integer, Integer> pair) {
        this.highlightPosition = pair;
        setNewData(listData);
    }

    /**
     * Adds rows after the existing ones; the new pair also governs rows already shown once they
     * are rebound.
     */
    public void appendData(Stack<MultiItemEntity> newData, Pair<Integer, Integer> pair) {
        this.highlightPosition = pair;
        super.addData(newData);
    }

    /**
     * Fired from the detail icon with the row's document id and entry.
     */
    public interface DetailClickListener {
        void onDetailClick(String docId, PathDocInfo docInfo);
    }

    public interface FileStatusClickListener {
        void onFileStatusClick(PathDocInfo docInfo, ImageView canclBtn);
    }
}
