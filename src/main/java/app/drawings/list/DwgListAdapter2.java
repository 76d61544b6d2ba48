/*
 * Binds drawing-file rows for a list: each bind resolves the file's download status, shows a
 * matching status icon, progress bar and cancel button, highlights the search keyword in the name,
 * and fills in the modify time and format icon. Every tap on a row or its icons goes to an
 * OnDwgActionListener together with the bound DwgInfo, and the listener is checked for null when
 * the tap happens, not at bind time. The adapterType given at construction decides where a row tap
 * is routed, and refreshWithKeyword should be used when the keyword changes so the new rows are
 * highlighted with it.
 */
package app.drawings.list;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

import app.util.DateUtils;
import app.util.ProjDocUtils;

import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.ProgressView;


import java.util.List;

public class DwgListAdapter2
  extends MultiTypeAdapter<GetDwgFileListEvent.DwgInfo>
{
  /**
   * Search keyword that bindDocName highlights; null or empty means no highlighting.
   */
  private String keyWord;
  private DwgListAdapter2.OnDwgActionListener listener;
  /**
   * With 0, row taps are routed by the item's updateStatus; with 1, every row tap goes to
   * onItemClick. The value is also passed to ProjDocUtils.resolveDocStatus and to the listener
   * callbacks as their type.
   */
  private int adapterType;

  public DwgListAdapter2(Context context, int layoutResId, List<GetDwgFileListEvent.DwgInfo> data,
                         DwgListAdapter2.OnDwgActionListener listener, String keyword, int adapterType)
  {
    super(context, layoutResId, data);
    this.listener = listener;
    this.keyWord = keyword;
    this.adapterType = adapterType;
  }

  /**
   * The keyword is stored before the data is replaced, so any rebind that replaceData causes
   * already uses the new keyword; swapping the two steps would draw the new rows with the old one.
   */
  public void refreshWithKeyword(List<GetDwgFileListEvent.DwgInfo> elem, String keyword)
  {
    this.keyWord = keyword;
    super.replaceData(elem);
  }

  /**
   * Binds one row; download status and progress are read again on every bind, so rebinding a row
   * is how it picks up a change in download state.
   */
  @Override
  protected void convert(final AdapterViewHolder helper, final GetDwgFileListEvent.DwgInfo dwgInfo)
  {
    String docId = dwgInfo.docId;
    String fileName = dwgInfo.fileName;
    String fileExt = dwgInfo.extension;
    String fileUUID = dwgInfo.fileUUID;
    String updateTime = DateUtils.formatDateOrTime(dwgInfo.modifyTimeMills, true);
    String fileMD5 = dwgInfo.fileMD5;
    bindDocName(helper, fileName);
    // Status depends on adapterType as well as on docId and fileUUID, so the same file can resolve
    // to a different state in adapters of different types.
    DownloadRecord.PROJ_DOC_STATUS downloadStatus = ProjDocUtils.resolveDocStatus(this.adapterType, dwgInfo.docId, dwgInfo.fileUUID);
    int percent = -1;
    // Progress is looked up only while downloading or stopped; percent stays -1 for every other
    // state, and also when the download manager has no record for the docId.
    if ((downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) || (downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP))
    {
      DownloadRecord.ProjDocDownloadItem item = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
      percent = item != null ? item.progress : -1;
    }
    bindDownloadState(helper, downloadStatus, percent);

    helper.setVisible(com.selroria.drawings.R.id.time_open, false);
    helper.setVisible(com.selroria.drawings.R.id.doc_modify_time, true);
    helper.setText(com.selroria.drawings.R.id.doc_modify_time, updateTime);
    // With no formatted time, the detail icon is dimmed to half alpha and disabled, and no click
    // listener is attached to it.
    if (TextUtils.isEmpty(updateTime))
    {
      helper.setAlpha2(com.selroria.drawings.R.id.doc_detail_ic, 0.5F);
      (helper.getView(com.selroria.drawings.R.id.doc_detail_ic)).setEnabled(false);
    }
    else
    {
      helper.setAlpha2(com.selroria.drawings.R.id.doc_detail_ic, 255.0F);
      (helper.getView(com.selroria.drawings.R.id.doc_detail_ic)).setEnabled(true);
      helper.setOnClickListener(com.selroria.drawings.R.id.doc_detail_ic, new View.OnClickListener()
      {
        public void onClick(View v)
        {
          if (listener != null)
          {
            listener.onDocDetailClick(dwgInfo);
          }
        }
      });
    }
    helper.setImageResource(com.selroria.drawings.R.id.proj_doc_ic, ProjDocUtils.getFormatIconIdOrDefault(fileExt));
    // The holder is passed along so the listener gets the row that was tapped, not only its data.
    helper.setOnClickListener(com.selroria.drawings.R.id.file_status_ic, new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (DwgListAdapter2.this.listener != null) {
          DwgListAdapter2.this.listener.onFileStatusClick(DwgListAdapter2.this.adapterType, dwgInfo, helper);
        }
      }
    });
    helper.setOnClickListener(com.selroria.drawings.R.id.cancle_down_btn, new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (DwgListAdapter2.this.listener != null) {
          DwgListAdapter2.this.listener.onCancelDownloadClick(dwgInfo, helper);
        }
      }
    });
    // For adapterType 0, updateStatus picks both the badge and the row action: NORMAL hides the
    // badge and calls onItemClick, UPDATE shows "new" and calls onUpdateClick, and DELETE shows
    // "delete" and calls onDeleteClick.
    if (this.adapterType == 0) {
      switch (dwgInfo.updateStatus)
      {
        case NORMAL:
          helper.setVisible(com.selroria.drawings.R.id.tv_dwg_modify, false);
          helper.setOnClickListener(com.selroria.drawings.R.id.rlly_dwg_list, new View.OnClickListener()
          {
            public void onClick(View v)
            {
              if (DwgListAdapter2.this.listener != null) {
                DwgListAdapter2.this.listener.onItemClick(DwgListAdapter2.this.adapterType, dwgInfo, helper);
              }
            }
          });
          break;
        case UPDATE:
          helper.setVisible(com.selroria.drawings.R.id.tv_dwg_modify, true);
          helper.setText(com.selroria.drawings.R.id.tv_dwg_modify,"new");
          helper.setOnClickListener(com.selroria.drawings.R.id.rlly_dwg_list, new View.OnClickListener()
          {
            public void onClick(View v)
            {
              if (DwgListAdapter2.this.listener != null) {
                DwgListAdapter2.this.listener.onUpdateClick(dwgInfo, helper);
              }
            }
          });
          break;
        case DELETE:
          helper.setVisible(com.selroria.drawings.R.id.tv_dwg_modify, true);
          helper.setText(com.selroria.drawings.R.id.tv_dwg_modify, "delete");
          helper.setOnClickListener(com.selroria.drawings.R.id.rlly_dwg_list, new View.OnClickListener()
          {
            public void onClick(View v)
            {
              if (DwgListAdapter2.this.listener != null) {
                DwgListAdapter2.this.listener.onDeleteClick(dwgInfo, helper);
              }
            }
          });
          break;
      }
    } else if (this.adapterType == 1) {
      // For adapterType 1 the badge is left untouched and every row tap goes to onItemClick; the
      // listener is set on the RelativeLayout directly rather than through the holder.
      RelativeLayout rlly = (RelativeLayout) helper.getView(com.selroria.drawings.R.id.rlly_dwg_list);
      rlly.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          if (DwgListAdapter2.this.listener != null) {
            DwgListAdapter2.this.listener.onItemClick(DwgListAdapter2.this.adapterType, dwgInfo, helper);
          }
        }
      });
    }
  }

  /**
   * An existing file gets the open drawable, a running download the stop drawable, a stopped
   * download the start drawable, a downloadable file the download drawable and a failed one the
   * failure drawable. A null view or status returns early and leaves the previous icon in place.
   */
  private void setStatusIcon(ImageView statusTV, DownloadRecord.PROJ_DOC_STATUS status)
  {
    if ((statusTV == null) || (status == null)) {
      return;
    }
    switch (status)
    {
      case FILE_EXIST:
        statusTV.setImageResource(com.selroria.drawings.R.drawable.project_open_selector2);
        break;
      case FILE_DOWNLOAD_ING:
        statusTV.setImageResource(com.selroria.drawings.R.drawable.download_stop_selector);
        break;
      case FILE_ENABLE_DOWNLOAD:
        statusTV.setImageResource(com.selroria.drawings.R.drawable.download_alldoc_selector);
        break;
      case FILE_DOWNLOAD_STOP:
        statusTV.setImageResource(com.selroria.drawings.R.drawable.download_start_selector);
        break;
      case FILE_DOWNLOAD_FAILD:
        statusTV.setImageResource(com.selroria.drawings.R.drawable.download_faild_selector);
        break;
    }
  }

  /**
   * The progress view is shown only for FILE_DOWNLOAD_ING and FILE_DOWNLOAD_STOP, and it then
   * receives percent, which is -1 when no download record was found.
   */
  public void bindDownloadState(AdapterViewHolder helper, DownloadRecord.PROJ_DOC_STATUS status, int percent)
  {
    ImageView statusTV = (ImageView) helper.getView(com.selroria.drawings.R.id.file_status_ic);
    setStatusIcon(statusTV, status);
    if ((status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) || (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP))
    {
      helper.setVisible(com.selroria.drawings.R.id.doew, true);
      ProgressView  statusProcess = (ProgressView) helper.getView(com.selroria.drawings.R.id.doew);
      statusProcess.setProgress(percent);
    }
    else
    {
      helper.setVisible(com.selroria.drawings.R.id.doew, false);
    }
    View cancel_downloadButton = helper.getView(com.selroria.drawings.R.id.cancle_down_btn);

    // The cancel button is made INVISIBLE, keeping its space, only when the file exists or can be
    // downloaded; downloading, stopped, failed and a null status all leave it visible.
    boolean fileExists = status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST;
    boolean canDownload = status == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD;
    int cancelVisibility = fileExists || canDownload ? View.INVISIBLE : View.VISIBLE;
    cancel_downloadButton.setVisibility(cancelVisibility);
  }

  /**
   * Highlights the first case-insensitive match of keyWord in the name; without a keyword or a
   * match the name is shown plain.
   */
  private void bindDocName(AdapterViewHolder helper, String name)
  {
    SpannableStringBuilder ssb = new SpannableStringBuilder(name);
    // In the keyword branch the SpannableStringBuilder is set on the TextView itself so the color
    // span survives. When the keyword does not match, the builder carries no span and the name
    // shows plain.
    if ((this.keyWord != null) && (!this.keyWord.isEmpty()))
    {
      // Both strings are lowercased so the match ignores case, and the index found in the
      // lowercased name is used as the span position in the original name.
      String nameTemp = name.toLowerCase();
      String wordTemp = this.keyWord.toLowerCase();
      if (nameTemp.contains(wordTemp))
      {
        int keyWordIndex = nameTemp.indexOf(wordTemp);
        int keyWordLength = wordTemp.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.context.getResources().getColor(com.selroria.drawings.R.color.common_highlight_text_color));
        // For example, name "Plan-A.dwg" with keyword "a" gives index 2, so only the "a" of
        // "Plan" is colored.
        ssb.setSpan(colorSpan, keyWordIndex, keyWordIndex + keyWordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      ((TextView) helper.getView(com.selroria.drawings.R.id.doc_name_txt)).setText(ssb);
    }
    else
    {
      helper.setText(com.selroria.drawings.R.id.doc_name_txt, ssb.toString());
    }
  }

  /**
   * Callbacks for row taps; type is the adapter's adapterType and helper is the holder of the
   * tapped row.
   */
  public static abstract interface OnDwgActionListener
  {
    public abstract void onFileStatusClick(int type, GetDwgFileListEvent.DwgInfo dwgInfo, AdapterViewHolder helper);

    public abstract void onItemClick(int type, GetDwgFileListEvent.DwgInfo dwgInfo, AdapterViewHolder helper);

    public abstract void onDocDetailClick(GetDwgFileListEvent.DwgInfo dwgInfo);

    public abstract void onCancelDownloadClick(GetDwgFileListEvent.DwgInfo dwgInfo, AdapterViewHolder helper);

    public abstract void onUpdateClick(GetDwgFileListEvent.DwgInfo dwgInfo, AdapterViewHolder helper);

    public abstract void onDeleteClick(GetDwgFileListEvent.DwgInfo dwgInfo, AdapterViewHolder helper);
  }
}
