/*
 * Lists a project document folder in a RecyclerView with two item kinds: document rows (type 0,
 * PathDocInfo) and folder label rows (type 1, DocPathTreeBaseResult). A document row combines a
 * highlighted name, modification time, a check icon and a thumbnail or format icon. It also shows
 * download state read from ProjDocUtils and ProjDocDownloadMgr: a status icon, a progress view and
 * a cancel button. Taps are forwarded to three optional listeners, and the cancel button deletes
 * the download task directly. positionPair holds two adapter positions whose folder rows show a
 * divider; replaceData and appendData set it together with the data. updateDownloadProgress lets
 * the caller refresh a bound row's download views without a full rebind.
 */
package app.adapter3;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.bimview4phone.R;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.ProjDocUtils;
import app.compinfo.BVPhoneTool;

import java.util.List;
import java.util.Stack;

/**
 * 网盘目录Adapter
 */
public class DocPathAdapter2 extends BaseMultiItemQuickAdapter<MultiItemEntity>
{

    /**
     * 网盘文件下载点击监听器
     */
    public interface OnDownloadClickListener
    {
        /**
         * The ImageView passed is the row's cancel button, not the status icon that was tapped.
         */
        void onDownloadClick(DocPathEntity.PathDocInfo docInfo, ImageView imageView);
    }

    public interface OnCheckClickListener
    {
        /**
         * position is the adapter position captured when the row was bound.
         */
        void onCheckClick(int position, View view);
    }

    public interface OnDetailClickListener
    {
        void onDetailClick(String docId, DocPathEntity.PathDocInfo docInfo);
    }

    /**
     * When null or empty no highlight is applied. Otherwise the first case-insensitive match in
     * each name is coloured.
     */
    public String keyWord = "";

    public String extraKeyWord = "";

    public boolean enabled = false;

    private DisplayImageOptions imageOptions;

    private OnDownloadClickListener downloadClickListener;

    private OnCheckClickListener checkClickListener;

    private OnDetailClickListener detailClickListener;

    /**
     * first and second are adapter positions; a folder row at either position shows its divider.
     */
    private Pair<Integer, Integer> positionPair;

    public DocPathAdapter2(List<MultiItemEntity> data, Pair<Integer, Integer> position)
    {
        super(data);

        positionPair = position;
        // Type ids 0 and 1 match the values returned by the items' getItemType, which
        // getItemViewType passes through.
        addItemType(0, R.layout.download_doc_list_item);
        addItemType(1, R.layout.listitem_proj_doc_label);
        imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon40(), AppConfig.getDefaultIcon40());
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item)
    {
        // Read at bind time, so a check click later reports this value even if items have since
        // shifted without a rebind.
        final int position = helper.getAdapterPosition();
        switch (item.getItemType())
        {
            case 0:
                final DocPathEntity.PathDocInfo docInfo = (DocPathEntity.PathDocInfo) item;

                final String docId = docInfo.docid;
                // A null update time shows an empty string rather than a formatted date.
                String modifyTime = docInfo.updateTime == null ? "" : DateUtils.formatDateOrTime(docInfo.updateTime, true);
                helper.setText(R.id.doc_modify_time, modifyTime);

                highlightName((TextView) helper.getView(R.id.doc_name_txt), docInfo.docName, 0);

                helper.setOnClickListener(R.id.doc_detail_ic, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (detailClickListener != null)
                        {
                            detailClickListener.onDetailClick(docId, docInfo);
                        }
                    }
                });

                int checkImgeId = docInfo.isChecked ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck;
                helper.setImageResource(R.id.iv_doc_check, checkImgeId);
                helper.setOnClickListener(R.id.iv_doc_check, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (checkClickListener != null)
                        {
                            View checkIv = view.findViewById(R.id.iv_doc_check);
                            checkClickListener.onCheckClick(position, checkIv);
                        }
                    }
                });

                DownloadRecord.PROJ_DOC_STATUS downloadStatus;
                // DWG files resolve their status from docId plus fileUuid; other files only from
                // docId.
                if(BVPhoneTool.isDwgFile(docInfo.suffix))
                {
                    downloadStatus = ProjDocUtils.resolveDocStatus(1, docId, docInfo.fileUuid);
                }
                else
                {
                    downloadStatus  = ProjDocUtils.getDocDownloadStatus(docId);
                }
                // -1 is kept unless the file is downloading or paused and the manager has a record
                // for it.
                int progress = -1;
                if (downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING || downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP)
                {
                    DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
                    progress = downloadItem != null ? downloadItem.progress : -1;
                }

                final ImageView fileStatusIc = (ImageView) helper.getView(R.id.file_status_ic);
                setStatusIcon(fileStatusIc, downloadStatus);

                final ProgressView progressView = (ProgressView) helper.getView(R.id.doew);
                progressView.setProgress(progress);

                ImageView projDocIc = (ImageView) helper.getView(R.id.proj_doc_ic);
                // Without a thumbnail id the icon is chosen from the file suffix; otherwise the
                // thumbnail is loaded through the image cache.
                if (TextUtils.isEmpty(docInfo.thumbnailUuid))
                {
                    projDocIc.setImageResource(ProjDocUtils.getFormatIconIdOrDefault(docInfo.suffix));
                }
                else
                {
                    AppImageCache.getInstance().displayImage2(docInfo.thumbnailUuid, projDocIc, imageOptions);
                }

                final ImageView canclBtn = (ImageView) helper.getView(R.id.cancle_down_btn);
                // 4 is View.INVISIBLE. The cancel button is hidden when the file exists or can be
                // downloaded, and shown for downloading, paused and failed states.
                int visible = (downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST || downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD) ? 4 : View.VISIBLE;//设置可见性
                canclBtn.setVisibility(visible);
                canclBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The record is fetched at click time, not at bind time, so it reflects
                        // the current task.
                        DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
                        // The views are reset before deletion and are reset even if no record is
                        // found.
                        v.setVisibility(View.INVISIBLE);
                        progressView.setVisibility(View.INVISIBLE);
                        helper.setBackgroundRes(R.id.file_status_ic, R.drawable.download_alldoc_selector);
                        if(downloadItem != null)
                        {
                            ProjDocDownloadMgr.Instance().deleteDownload(downloadItem.taskId);
                        }
                    }
                });

                fileStatusIc.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (downloadClickListener != null)
                        {
                            // Passes the cancel button so the listener can change its visibility.
                            downloadClickListener.onDownloadClick(docInfo, canclBtn);
                        }
                    }
                });
                break;
            case 1:
                DocPathEntity.DocPathTreeBaseResult nodeBean = (DocPathEntity.DocPathTreeBaseResult) item;
                highlightName((TextView) helper.getView(R.id.label_tv), nodeBean.pathName, 1);

                // The divider shows only for folder rows at the two positions in positionPair.
                if(position == positionPair.first || position == positionPair.second){
                    helper.setVisibility(R.id.item_diver, View.VISIBLE);
                }else{
                    helper.setVisibility(R.id.item_diver, View.GONE);
                }

                helper.setImageResource(R.id.label_im, R.drawable.doc_folder_ic);
                break;
        }
    }

    public void setOnCheckClickListener(OnCheckClickListener l)
    {
        checkClickListener = l;
    }

    @Override
    public int getItemViewType(int position)
    {
        // An empty list or a position past the end falls back to the base class type instead of
        // indexing out of range.
        if (getData() == null || getData().isEmpty() || getData().size() <= position)
        {
            return super.getItemViewType(position);
        }
        MultiItemEntity item = getData().get(position);
        return item.getItemType();
    }

    /**
     * 更新文件下载进度
     *
     * @param helper
     * @param status
     * @param progress
     */
    public void updateDownloadProgress(BaseViewHolder helper, DownloadRecord.PROJ_DOC_STATUS status, int progress)
    {
        final ImageView fileStatusIc = (ImageView) helper.getView(R.id.file_status_ic);
        setStatusIcon(fileStatusIc, status);

        final ProgressView progressView = (ProgressView) helper.getView(R.id.doew);
        // The progress view is made visible only when downloading, and hidden when the file exists
        // or failed. Paused and downloadable states keep whatever visibility it already had.
        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING)
        {
            progressView.setVisibility(View.VISIBLE);
        }
        progressView.setProgress(progress);

        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST || status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD)
        {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnDetailClickListener(OnDetailClickListener l)
    {
        detailClickListener = l;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener)
    {
        downloadClickListener = listener;
    }

    public void setKeyWord(String keyWord)
    {
        this.keyWord = keyWord;
    }

    private void highlightName(TextView holder, String name, int itemType)
    {
        SpannableStringBuilder spannable = new SpannableStringBuilder(name);
        // With no keyword the whole name takes a colour by item type: document names one colour,
        // folder labels another.
        if (keyWord == null || keyWord.isEmpty())
        {
            if (itemType == 0)
            {
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_text_black_color)), 0, spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else if (itemType == 1)
            {
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_main_txt_color)), 0, spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(spannable);
        }
        else
        {
            // Both strings are lowercased and only the first occurrence is coloured. E.g. name
            // "Plan-A.dwg" with keyword "a" gives index 2 and length 1, colouring the "a" in
            // "Plan"; with no match the text gets no colour span.
            String projectNameTemp = name.toLowerCase();
            String keyWordTemp = keyWord.toLowerCase();
            if (projectNameTemp.contains(keyWordTemp))
            {
                int index = projectNameTemp.indexOf(keyWordTemp);
                int length = keyWordTemp.length();
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_highlight_text_color)), index, index + length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(spannable);
        }
        ProjDocPathAdapter.ellipsizeLongText(holder);
    }

    private void setStatusIcon(ImageView imageView, DownloadRecord.PROJ_DOC_STATUS status)
    {
        // Statuses not listed here leave the icon's background unchanged.
        switch (status)
        {
            case FILE_EXIST:
                setIconBackground(imageView, mContext.getResources().getDrawable(R.drawable.project_open_selector2));
                break;
            case FILE_ENABLE_DOWNLOAD:
                setIconBackground(imageView, mContext.getResources().getDrawable(R.drawable.download_alldoc_selector));
                break;
            case FILE_DOWNLOAD_ING:
                setIconBackground(imageView, mContext.getResources().getDrawable(R.drawable.download_stop_selector));
                break;
            case FILE_DOWNLOAD_STOP:
                setIconBackground(imageView, mContext.getResources().getDrawable(R.drawable.download_start_selector));
                break;
            case FILE_DOWNLOAD_FAILD:
                setIconBackground(imageView, mContext.getResources().getDrawable(R.drawable.download_faild_selector));
                break;
        }
    }

    /**
     * 设置图标背景方法 针对版本问题
     *
     * @param imageView
     * @param drawable
     */
    protected void setIconBackground(ImageView imageView, Drawable drawable)
    {
        // View.setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
        {
            imageView.setBackground(drawable);
        }
        else
        {
            imageView.setBackgroundDrawable(drawable);
        }
    }

    public void replaceData(Stack<MultiItemEntity> listData, Pair<Integer, Integer> pair)
    {
        // The pair is set before the data changes so rows bound by the refresh read the new
        // divider positions.
        positionPair = pair;
        setNewData(listData);
    }

    public void appendData(Stack<MultiItemEntity> newData, Pair<Integer, Integer> pair)
    {
        // The pair is replaced rather than merged, so it must describe positions in the whole list
        // after the new items are appended.
        positionPair = pair;
        super.addData(newData);
    }
}
