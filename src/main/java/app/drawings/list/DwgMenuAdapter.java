/*
 * Drives a sectioned list of drawing files. Header items (type 1, MenuEntity) head a recent
 * section and a search section, and file rows (type 2, DwgEntity) record their section in
 * sectionType. replaceRecentEntries swaps out the recent section and leaves search rows alone.
 * removeDwgByDocId deletes a file wherever it appears, drops headers whose section has become
 * empty and shows an empty-state message when nothing is left. convert binds each row's name with
 * keyword highlighting, its download status, progress and cancel button, its modify time and
 * format icon, and forwards icon taps to an OnDwgEntityListener.
 */
package app.drawings.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.drawing2.DrawingTool;
import app.util.DateUtils;
import app.util.ProjDocUtils;
import app.util2.FileUtils;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.AbstractExpandableItem;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.ProgressView;


import java.util.ArrayList;
import java.util.List;

public class DwgMenuAdapter
  extends com.chad.library2.adapter.base.BaseMultiItemQuickAdapter<MultiItemEntity>
{
  /**
   * Section ids compared with MenuEntity.menuType and DwgEntity.sectionType; a row's section is
   * also passed to ProjDocUtils.resolveDocStatus and onFileStatusClick as its type.
   */
  public static int TYPE_RECENT_MENU = 0;
  public static int TYPE_SEARCH_MENU = 1;

  private Context context;

  private DwgMenuAdapter.OnDwgEntityListener listener;

  private List<com.chad.library2.adapter.base.entity.MultiItemEntity> entityList = new ArrayList();

  /**
   * Passed to setKeywordText for each file row; setKeyword only stores it, so visible rows change
   * at their next bind.
   */
  private String keyword;

  public DwgMenuAdapter(List<MultiItemEntity> data, Context context, DwgMenuAdapter.OnDwgEntityListener listener)
  {
    super(data);
    this.context = context;
    this.listener = listener;
    // Layouts are registered per item type, so the ids 1 and 2 must match what MenuEntity and
    // DwgEntity return from getItemType.
    addItemType(1, com.selroria.drawings.R.layout.listitem_menu_dwg);
    addItemType(2, com.selroria.drawings.R.layout.listitem_dwg_file);
  }

  public void setKeyword(String keyword)
  {
    this.keyword = keyword;
  }

  /**
   * Removes the recent header and every row whose sectionType is TYPE_RECENT_MENU, then inserts
   * the new entries at the top. The next call removes only rows marked TYPE_RECENT_MENU, so
   * entries are expected to carry that section; an empty list leaves the recent section out
   * entirely.
   */
  public void replaceRecentEntries(List<com.chad.library2.adapter.base.entity.MultiItemEntity> entries)
  {
    // Walking from the end keeps the indexes of items not yet visited valid while remove shifts
    // later items down.
    for (int i = getData().size() - 1; i > -1; i--)
    {
      com.chad.library2.adapter.base.entity.MultiItemEntity entity = getData().get(i);
      if (entity.getItemType() == 1)
      {
        MenuEntity menuEntity = (MenuEntity) entity;
        if (menuEntity.menuType == TYPE_RECENT_MENU) {
          remove(i);
        }
      }
      if (entity.getItemType() == 2)
      {
        DwgEntity dwgEntity = (DwgEntity) entity;
        if (dwgEntity.sectionType == TYPE_RECENT_MENU) {
          remove(i);
        }
      }
     }
    if (!entries.isEmpty())
    {
      // The entries go in at index 0 first and the header is then put in front of them, giving
      // header, entries, then the rest; with two entries the header ends at 0 and the entries at 1
      // and 2.
      addData(0, entries);

      addData(0, new MenuEntity(TYPE_RECENT_MENU, "最近打开"));
    }
  }

  /**
   * Removes every file row with this docId in both sections, so a file listed under both recent
   * and search disappears from both.
   */
  public void removeDwgByDocId(String docId)
  {
    for (int i = getData().size() - 1; i > -1; i--)
    {
      com.chad.library2.adapter.base.entity.MultiItemEntity entity = getData().get(i);
      if (entity.getItemType() == 2)
      {
        DwgEntity dwgEntity = (DwgEntity) entity;
        if (dwgEntity.dwgInfo.docId.equals(docId)) {
          remove(i);
        }
      }
    }
    // The recent header is only looked for at index 0, which holds because replaceRecentEntries
    // always puts it there.
    List menuRecentList = DrawingTool.getDwgInfosByType(getData(), TYPE_RECENT_MENU);
    if (menuRecentList.size() == 0 && !getData().isEmpty())
    {
      com.chad.library2.adapter.base.entity.MultiItemEntity entity = getData().get(0);
      if (entity.getItemType() == 1)
      {
        MenuEntity menuEntity = (MenuEntity) entity;
        if (menuEntity.menuType == TYPE_RECENT_MENU) {
          remove(0);
        }
      }
    }
    // Once no search rows remain, every search header is removed wherever it sits.
    List menuSearchList = DrawingTool.getDwgInfosByType(getData(), TYPE_SEARCH_MENU);
    if (menuSearchList.isEmpty()) {
      for (int i = getData().size() - 1; i > -1; i--)
      {
        com.chad.library2.adapter.base.entity.MultiItemEntity entity = getData().get(i);
        if (entity.getItemType() == 1)
        {
          MenuEntity menuEntity = (MenuEntity) entity;
          if (menuEntity.menuType == TYPE_SEARCH_MENU) {
            remove(i);
          }
        }
      }
    }
    // When nothing is left, the data is reset to a new empty list and the empty-state hint with
    // its message is shown.
    if ((getData() == null) || (getData().isEmpty()))
    {
      setNewData(new ArrayList());
      setErrorMsg(this.context, com.selroria.drawings.R.drawable.hint_content_empty, "没有搜索到DWG图纸资料", null);
    }
  }

  /**
   * Type 1 only sets the header text; type 2 binds a file row from dwgEntity.dwgInfo.
   */
  @Override
  protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
    switch (item.getItemType()) {
      case 1:
        MenuEntity entity = (MenuEntity) item;
        helper.setText(com.selroria.drawings.R.id.tv_menu_dwg, entity.menuName);
        break;
      case 2:
        final DwgEntity dwgEntity = (DwgEntity) item;
        final GetDwgFileListEvent.DwgInfo dwgInfo = dwgEntity.dwgInfo;

        String docId = dwgInfo.docId;
        String fileName = dwgInfo.fileName;
        // The extension is stripped for display only when the name contains a dot followed by it:
        // "Plan.dwg" with extension "dwg" contains ".dwg" and goes through
        // FileUtils.removeExtension, while "Plan.pdf" with the same extension is shown unchanged.
        if ((!TextUtils.isEmpty(fileName)) && (fileName.contains("." + dwgInfo.extension)))
        {
          fileName = FileUtils.removeExtension(fileName);
        }
        String fileExt = dwgInfo.extension;
        String updateTime = DateUtils.formatDateOrTime(dwgInfo.modifyTimeMills, true);

        helper.setKeywordText(com.selroria.drawings.R.id.doc_name_txt, fileName, this.keyword);

        // Status is resolved with the row's sectionType as the type, so the section the row sits
        // in takes part in resolving its status.
        DownloadRecord.PROJ_DOC_STATUS downloadStatus = ProjDocUtils.resolveDocStatus(dwgEntity.sectionType, dwgInfo.docId, dwgInfo.fileUUID);
        int percent = -1;
        // Progress is read only for downloading or stopped files; percent stays -1 otherwise, or
        // when the download manager has no record.
        if ((downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) || (downloadStatus == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP))
        {
          DownloadRecord.ProjDocDownloadItem downloadItem = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
          percent = downloadItem != null ? downloadItem.progress : -1;
        }
        bindDownloadState(helper, downloadStatus, percent);

        helper.setVisibility(com.selroria.drawings.R.id.time_open, View.GONE);
        helper.setVisibility(com.selroria.drawings.R.id.doc_modify_time, View.VISIBLE);
        helper.setText(com.selroria.drawings.R.id.doc_modify_time, updateTime);
        // With an empty time, the detail icon is dimmed and disabled and gets no click listener.
        if (TextUtils.isEmpty(updateTime))
        {
          helper.setAlpha(com.selroria.drawings.R.id.doc_detail_ic, 0.5F);
          (helper.getView(com.selroria.drawings.R.id.doc_detail_ic)).setEnabled(false);
        }
        else
        {
          helper.setAlpha(com.selroria.drawings.R.id.doc_detail_ic, 255.0F);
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
        // This callback receives the whole row view from getConvertView rather than the holder,
        // unlike the cancel callback below.
        helper.setOnClickListener(com.selroria.drawings.R.id.file_status_ic, new View.OnClickListener()
        {
          public void onClick(View v)
          {
            if (DwgMenuAdapter.this.listener != null) {
              DwgMenuAdapter.this.listener.onFileStatusClick(dwgEntity.sectionType, dwgInfo, helper.getConvertView());
            }
          }
        });
        helper.setOnClickListener(com.selroria.drawings.R.id.cancle_down_btn, new View.OnClickListener()
        {
          public void onClick(View v)
          {
            if (DwgMenuAdapter.this.listener != null) {
              DwgMenuAdapter.this.listener.onCancelDownloadClick(dwgInfo, helper);
            }
          }
        });
        // The new/delete badge appears only in the recent section; search rows always hide it,
        // whatever their updateStatus.
        if (dwgEntity.sectionType == TYPE_RECENT_MENU) {
          switch (dwgInfo.updateStatus)
          {
            case NORMAL:
              helper.setVisibility(com.selroria.drawings.R.id.tv_dwg_modify, View.GONE);
              break;
            case UPDATE:
              helper.setVisibility(com.selroria.drawings.R.id.tv_dwg_modify, View.VISIBLE);
              helper.setText(com.selroria.drawings.R.id.tv_dwg_modify, "new");
              break;
            case DELETE:
              helper.setVisibility(com.selroria.drawings.R.id.tv_dwg_modify, View.VISIBLE);
              helper.setText(com.selroria.drawings.R.id.tv_dwg_modify, "delete");
              break;
          }
        }
        else {
          helper.setVisibility(com.selroria.drawings.R.id.tv_dwg_modify, View.GONE);
        }
      }
  }
  /**
   * Section header; menuType says which section it heads.
   */
  public static class MenuEntity
    extends AbstractExpandableItem<DwgEntity>
    implements MultiItemEntity
  {
    public int menuType;
    public String menuName;

    /**
     * Leaves menuType at 0, which equals TYPE_RECENT_MENU, so the removal loops would treat such a
     * header as the recent header.
     */
    public MenuEntity() {}

    public MenuEntity(int type, String name)
    {
      this.menuType = type;
      this.menuName = name;
    }
    /**
     * Level 0 places headers at the top level of the expandable list.
     */
    @Override
    public int getLevel() {
      return 0;
    }
    @Override
    public int getItemType() {
      return 1;
    }
    // Menu headers always stay expanded
    @Override
    public void setExpanded(boolean expanded)
    {
      super.setExpanded(true);
    }
  }

  /**
   * Maps status to drawable the same way as the other list adapter; a null view or status leaves
   * the icon unchanged.
   */
  private void setStatusIcon(ImageView statusTV, DownloadRecord.PROJ_DOC_STATUS status)
  {
    if ((statusTV == null) || (status == null)) {
      return;
    }
    switch(status) {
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
    }

  }

  /**
   * The progress view is shown only for downloading or stopped files and is otherwise INVISIBLE,
   * so its space is kept; the cancel button is hidden only for an existing or downloadable file.
   */
  public void bindDownloadState(BaseViewHolder helper, DownloadRecord.PROJ_DOC_STATUS status, int percent)
  {
    ImageView statusTV = (ImageView) helper.getView(com.selroria.drawings.R.id.file_status_ic);
    setStatusIcon(statusTV, status);
    if ((status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_ING) || (status == DownloadRecord.PROJ_DOC_STATUS.FILE_DOWNLOAD_STOP))
    {
      helper.setVisibility(com.selroria.drawings.R.id.doew, View.VISIBLE);
      ProgressView statusProcess = (ProgressView) helper.getView(com.selroria.drawings.R.id.doew);
      statusProcess.setProgress(percent);
    }
    else
    {
      helper.setVisibility(com.selroria.drawings.R.id.doew, View.INVISIBLE);
    }
    View cancel_downloadButton = helper.getView(com.selroria.drawings.R.id.cancle_down_btn);

    boolean fileExists = status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST;
    boolean canDownload = status == DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD;
    int cancelVisibility = fileExists || canDownload ? View.INVISIBLE : View.VISIBLE;
    cancel_downloadButton.setVisibility(cancelVisibility);
  }

  /**
   * File row; dwgInfo holds the drawing and sectionType the section it is listed under.
   */
  public static class DwgEntity
    implements MultiItemEntity
  {
    /**
     * The constructor does not set this, so it starts at 0, which is TYPE_RECENT_MENU; search rows
     * must be set to TYPE_SEARCH_MENU, or replaceRecentEntries removes them along with the recent
     * section.
     */
    public int sectionType;
    public GetDwgFileListEvent.DwgInfo dwgInfo;

    public DwgEntity(GetDwgFileListEvent.DwgInfo dwgInfo)
    {
      this.dwgInfo = dwgInfo;
    }

    @Override
    public int getItemType() {
      return 2;
    }
  }

  /**
   * Callbacks for icon taps on file rows; type is the row's sectionType.
   */
  public static abstract interface OnDwgEntityListener
  {
    public abstract void onFileStatusClick(int type, GetDwgFileListEvent.DwgInfo dwgInfo, View layout);

    public abstract void onDocDetailClick(GetDwgFileListEvent.DwgInfo dwgInfo);

    public abstract void onCancelDownloadClick(GetDwgFileListEvent.DwgInfo dwgInfo, BaseViewHolder helper);
  }
}
