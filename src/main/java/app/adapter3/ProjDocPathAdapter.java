/*
 * Binds one document row: its name, with the suffix appended when missing and the search keyword
 * highlighted; its modification time; a thumbnail or format icon; and a download status icon with
 * progress and a cancel button. The status comes from one of three lookups, chosen by arlMode and
 * by whether the suffix is a DWG file. Progress is read from the download manager only while a
 * file is downloading or paused. Callers register the item and detail listeners and set the search
 * keyword before rows bind. Live download changes are pushed to a row through updateDownloadState.
 * bindDocName hands every name to ellipsizeLongText, which shortens names longer than three lines
 * once layout has run.
 */
package app.adapter3;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.bimview4phone.R;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.compinfo.BVPhoneTool;
import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.ProjDocUtils;
import app.util2.FileUtils;

public class ProjDocPathAdapter extends BaseQuickAdapter<DocPathEntity.PathDocInfo, BaseViewHolder> {

    private ItemClickListener itemClickListener;
    private DetailClickListener detailClickListener;
    /**
     * An empty or null keyword turns highlighting off. The keyword is read on each bind, so a
     * change shows only after rows are bound again.
     */
    private String searchKeyword = "";
    public String placeholderText = "";

    /**
     * Fixed at construction. When true, the DWG check is bypassed and the status is always looked
     * up by document id alone.
     */
    private boolean arlMode;
    private DisplayImageOptions imageOptions;

    public ProjDocPathAdapter(int layoutResId, List<DocPathEntity.PathDocInfo> data, boolean isArl) {
        super(layoutResId, data);
        this.arlMode = isArl;
        imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon104(),
                AppConfig.getDefaultIcon104());
    }

    @Override
    protected void convert(BaseViewHolder helper, final DocPathEntity.PathDocInfo projDocInfo) {
        final String fileExt = projDocInfo.suffix;

        String projDocName;
        // The suffix is appended only when the name has no extension of its own and a suffix
        // exists. For example, docName "plan" with suffix "dwg" becomes "plan.dwg", while
        // "plan.dwg" is left unchanged.
        String extension = FileUtils.parseExtension(projDocInfo.docName);
        if (extension == null && fileExt != null) {
            projDocName = projDocInfo.docName + "." + fileExt;
        } else {
            projDocName = projDocInfo.docName;
        }

        final String docID = projDocInfo.docid;
        List<String> docTags = new ArrayList<>();
        List<GetProjDocEvent.DocTag> tagInfoList = projDocInfo.tagInfoList;
        if (tagInfoList != null && !tagInfoList.isEmpty()) {
            for (GetProjDocEvent.DocTag tag : projDocInfo.tagInfoList) {
                docTags.add(tag.tagName);
            }
        }

        bindDocName(helper, projDocName);
        ProjDocUtils.sortByLength(docTags);

        int doc_modify_time = R.id.doc_modify_time;
        helper.setText(doc_modify_time, DateUtils.formatDateOrTime(projDocInfo.updateTime, true));

        // Stays -1 unless the file is downloading or paused and the manager has a matching item.
        // The value is passed to the progress view as it is.
        int downloadProgress = -1;
        final int doc_detail_ic = R.id.doc_detail_ic;
        ImageView image = helper.getView(doc_detail_ic);
        // A row without an update time gets a dimmed, disabled detail icon. The else branch
        // restores both alpha levels and re-enables the icon, because a recycled holder may still
        // carry the dimmed state of an earlier row.
        if (projDocInfo.updateTime == null) {
            image.setAlpha(0.5f);
            image.setEnabled(false);
        } else {
            image.setImageAlpha(255);
            image.setAlpha(1f);
            image.setEnabled(true);
        }

        //显示文件时间 显示时间
        helper.setVisibility(R.id.time_open, View.GONE);
        helper.setVisibility(doc_modify_time, View.VISIBLE);

        helper.setOnClickListener(R.id.doc_detail_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail listener is optional; with none registered the tap does nothing.
                if (detailClickListener != null) {
                    detailClickListener.onDetailClick(docID, projDocInfo);
                }
            }
        });
        DownloadRecord.PROJ_DOC_STATUS downloadStatus;
        // Outside arl mode, DWG files resolve their status from type 1, the document id and the
        // file UUID, and other files use the document id alone. In arl mode a separate lookup by
        // document id is used for every file.
        if (!arlMode) {
            if (BVPhoneTool.isDwgFile(projDocInfo.suffix)) {
                downloadStatus = ProjDocUtils.resolveDocStatus(1, projDocInfo.docid, projDocInfo.fileUuid);
            } else {
                downloadStatus = ProjDocUtils.getDocDownloadStatus(projDocInfo.docid);
            }
        } else {
            downloadStatus = ProjDocUtils.getDocStatusByDocId(projDocInfo.docid);
        }

        if (downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING || downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP) {
            DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docID);
            downloadProgress = downloadItem != null ? downloadItem.progress : -1;
        }

        final ImageView fileStatusIc = helper.getView(R.id.file_status_ic);
        setFileStatusIcon(fileStatusIc, downloadStatus);

        final ProgressView progressView = helper.getView(R.id.doew);
        progressView.setProgress(downloadProgress);

        // icon
        ImageView projDocIc = helper.getView(R.id.proj_doc_ic);
        // An empty or null thumbnail UUID falls back to a format icon picked from the raw suffix,
        // not from the extension parsed from the name.
        if (TextUtils.isEmpty(projDocInfo.thumbnailUuid)) {
            projDocIc.setImageResource(ProjDocUtils.getFormatIconIdOrDefault(fileExt));
        } else {
            AppImageCache.getInstance().displayImage2(projDocInfo.thumbnailUuid, projDocIc, imageOptions);
        }

        final ImageView canclBtn = helper.getView(R.id.cancle_down_btn);

        // Hands the row's info and its cancel button to the listener, so the handler can change
        // the button's visibility.
        fileStatusIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onFileStatusClick(projDocInfo, canclBtn);
            }
        });

        // The cancel button is hidden when the file exists or has not been downloaded yet. It is
        // shown for every other status, such as downloading, paused or failed.
        canclBtn.setVisibility(downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST ? View.INVISIBLE :
                (downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD ? View.INVISIBLE : View.VISIBLE));
        canclBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is switched to the not-downloaded look first. The download task for this
                // document id is then deleted, only if the manager still has one.
                canclBtn.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                fileStatusIc.setBackgroundResource(R.drawable.download_alldoc_selector);

                DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docID);
                if (downloadItem != null) {
                    ProjDocDownloadMgr.Instance().deleteDownload(downloadItem.taskId);
                }
            }
        });

        helper.getView(R.id.iv_doc_check).setVisibility(View.GONE);
    }

    /**
     * Updates an already bound holder without a full rebind. The progress value is always applied.
     * The progress view is shown only for downloading and hidden for exists or failed; for other
     * statuses its visibility is left as it was.
     */
    public void updateDownloadState(BaseViewHolder helper, DownloadRecord.PROJ_DOC_STATUS status, int progress) {
        ImageView fileStatusIc = helper.getView(R.id.file_status_ic);
        ProgressView progressView = helper.getView(R.id.doew);
        setFileStatusIcon(fileStatusIc, status);
        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) {
            progressView.setVisibility(View.VISIBLE);
        }
        progressView.setProgress(progress);
        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST || status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_FAILD) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onFileStatusClick(DocPathEntity.PathDocInfo info, ImageView imageView);
    }

    public void setSearchKeyword(String keyWord) {
        searchKeyword = keyWord;
    }

    private void bindDocName(BaseViewHolder holder, String name) {
        final SpannableStringBuilder spannable = new SpannableStringBuilder(name);
        TextView projDocNameTxt = holder.getView(R.id.doc_name_txt);

        // Matching ignores case, and only the first occurrence is coloured. For example, name
        // "Floor Plan.dwg" with keyword "plan" gives index 6 and a span from 6 to 10.
        if (searchKeyword != null && !searchKeyword.isEmpty()) {
            String projectNameTemp = name.toLowerCase();
            String keyWordTemp = searchKeyword.toLowerCase();
            if (projectNameTemp.contains(keyWordTemp)) {
                int index = projectNameTemp.indexOf(keyWordTemp);
                int length = keyWordTemp.length();
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                        .common_highlight_text_color)), index, index + length, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            projDocNameTxt.setText(spannable);
        } else {
            projDocNameTxt.setText(spannable);
        }

        // Called after the text is set, so the pre-draw pass measures the new name.
        ellipsizeLongText(projDocNameTxt);
    }

    public interface DetailClickListener {
        void onDetailClick(String docId, DocPathEntity.PathDocInfo projDalteNixDeepFileEntity);
    }

    public void setDetailClickListener(DetailClickListener listener) {
        detailClickListener = listener;
    }

    public void setFileStatusIcon(ImageView view, DownloadRecord.PROJ_DOC_STATUS projDocStatus) {
        // A status not listed here leaves the icon's background unchanged.
        switch (projDocStatus) {
            case FILE_EXIST:
                //文件已存在
                setIconBackground(view, mContext.getResources().getDrawable(R.drawable.project_open_selector2));
                break;

            case FILE_ENABLE_DOWNLOAD:
                //文件未下载
                setIconBackground(view, mContext.getResources().getDrawable(R.drawable.download_alldoc_selector));
                break;

            case FILE_DOWNLOAD_ING:
                //文件下载中
                setIconBackground(view, mContext.getResources().getDrawable(R.drawable.download_stop_selector));
                break;

            case FILE_DOWNLOAD_STOP:
                //文件下载暂停
                setIconBackground(view, mContext.getResources().getDrawable(R.drawable.download_start_selector));
                break;

            case FILE_DOWNLOAD_FAILD:
                //文件下载失败
                setIconBackground(view, mContext.getResources().getDrawable(R.drawable.download_faild_selector));
                break;
        }

    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    protected void setIconBackground(ImageView view, Drawable drawable) {
        // setBackground exists from API 16 (Jelly Bean); older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Formats in GMT+8 whatever the device's time zone. For example, 0 gives "1970-01-01 08:00". A
     * new formatter is built on each call.
     */
    public static String formatTime(long timeMills) {
        Date date = new Date(timeMills);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return format.format(date.getTime());
    }

    // Keeps the first two lines and the tail of the text when it runs over three lines
    public static void ellipsizeLongText(final TextView tv) {
        final ViewTreeObserver observer = tv.getViewTreeObserver();
        // The listener removes itself on its first pre-draw, so it runs once per call, after the
        // layout has line data. Returning true lets that draw go ahead.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final ViewTreeObserver obs = tv.getViewTreeObserver();
                obs.removeOnPreDrawListener(this);

                int lineCount = tv.getLineCount();
                // head is the first two lines minus their last three characters, which makes room
                // for "...". tail is the last line, extended backwards to at least 20 characters.
                // For example, a 12-character last line gives offset 8, so tail starts 8
                // characters before the end of the second-to-last line and is 20 characters long.
                if (lineCount > 3) {
                    int lenth = tv.getText().length();
                    int lineEndFrist = tv.getLayout().getLineEnd(0);
                    int lineEndSecond = tv.getLayout().getLineEnd(1);
                    int lineEndSecond_last = tv.getLayout().getLineEnd(lineCount - 2);
                    int lineStartOne_last = tv.getLayout().getLineStart(lineCount - 1);
                    int lineEndOne_last = tv.getLayout().getLineEnd(lineCount - 1);
                    int lastLineLength = lineEndOne_last - lineStartOne_last;
                    int offset = 0;
                    if (lastLineLength < 20) {
                        offset = 20 - lastLineLength;
                        lineEndSecond_last = lineEndSecond_last - offset;
                    }
                    String head = tv.getText().toString().substring(0, lineEndSecond - 3);
                    String tail = tv.getText().toString().substring(lineEndSecond_last, lineEndOne_last);
                    String text = head + "..." + tail;
                    // The new text triggers another layout, but the listener has already been
                    // removed, so the shortening does not repeat.
                    tv.setText(text);

                }
                return true;
            }
        });
    }
}
