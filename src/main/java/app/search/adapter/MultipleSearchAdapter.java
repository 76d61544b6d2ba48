/*
 * Renders mixed search results in one list. The constructor maps item types 1 to 6 to title,
 * department, project, contact, chat-record and group layouts. convert sends each item to the
 * matching convert method, which casts the item to its concrete class. The searchKey set through
 * setSearchKey is passed to setKeywordText when rows are bound, and it is read again when a row is
 * clicked. Department actions and taps on a title's more view go to the optional
 * DeptActionListener and SearchTypeClickListener. Each listener is null-checked at click time, so
 * it can be set or replaced after rows are bound.
 */
package app.search.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lib_common.ui.swipe.SwipeItemLayout;
import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.events.GetDeptsEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import listener.OnItemClickListener;

import app.enums.ContactScope;
import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util.ProjectHelper;

import io.rong.imlib.model.Conversation;

import java.util.List;

import org.SearchFragmentFactory;

public class MultipleSearchAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {
  /**
   * Current query; it is null until setSearchKey runs.
   */
  private String searchKey;
  /**
   * Image options for each row kind, built once in the constructor with the same default drawable
   * passed as both arguments.
   */
  private DisplayImageOptions deptImageOptions, projectImageOptions, personImageOptions;
  private DeptActionListener deptActionListener;
  private SearchTypeClickListener searchTypeListener;

  public MultipleSearchAdapter(List<MultiItemEntity> data) {
    super(data);

    // These type numbers must match the cases in convert and each item's getItemType. For example,
    // an item reporting type 2 must be a DeptEntityWeb, or the cast in convertDept throws
    // ClassCastException.
    addItemType(1, R.layout.listitem_multiplesearch_title);
    addItemType(2, R.layout.listitem_multiplesearch_dept);
    addItemType(3, R.layout.listitem_multiplesearch_proj);
    addItemType(4, R.layout.listitem_multiplesearch_contacts);
    addItemType(5, R.layout.listitem_multiplesearch_chat_record);
    addItemType(6, R.layout.listitem_multiplesearch_group);

    deptImageOptions = AppImageCache.buildOptionsWithCache(
        R.drawable.ic_default_fangjian_dept, R.drawable.ic_default_fangjian_dept);

    projectImageOptions = AppImageCache.buildOptionsWithCache(
        AppConfig.getDefaultIcon104(), AppConfig.getDefaultIcon104());

    personImageOptions = AppImageCache.buildOptionsWithCache(
        R.drawable.dyna_ph, R.drawable.dyna_ph);
  }

  /** 设置item的点击监听 */
  public void setItemClickListener() {
    // Row clicks open results only after this method has been called. The listener reads searchKey
    // at click time, so a key changed after binding is the one passed to openSearchResult.
    setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(com.chad.library2.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // Positions at or past the data size are ignored; for example, with 3 rows, position 3
        // does nothing.
        if (position >= getData().size()) return;

        final MultiItemEntity data = getData().get(position);
        SearchFragmentFactory.openSearchResult(data, searchKey);
      }
    });
  }

  public void setDeptActionListener(DeptActionListener listener) {
    this.deptActionListener = listener;
  }

  public void setSearchTypeListener(SearchTypeClickListener listener) {
    this.searchTypeListener = listener;
  }

  @Override
  protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
    // A null item leaves the recycled row as it was. A type outside 1 to 6 matches no case and is
    // also left unbound.
    if (item == null) return;
    switch (item.getItemType()) {
      case 1:
        convertTitle(helper, item);
        break;
      case 2:
        convertDept(helper, item);
        break;
      case 3:
        convertProject(helper, item);
        break;
      case 4:
        convertContact(helper, item);
        break;
      case 5:
        convertChatRecord(helper, item);
        break;
      case 6:
        convertGroup(helper, item);
        break;
    }
  }

  private void convertTitle(BaseViewHolder helper, final MultiItemEntity item) {
    final ColligateSearchEvent.SearchDataTitleItem data = (ColligateSearchEvent.SearchDataTitleItem) item;
    helper.setText(R.id.tv_title_name, data.titleNmae);
    // tv_more is shown only when the title offers more results, and a click listener is attached
    // to it only in that case.
    helper.setVisibility(R.id.tv_more, data.isShowMoreView ? View.VISIBLE : View.GONE);
    if (data.isShowMoreView) {
      helper.setOnClickListener(R.id.tv_more, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(searchTypeListener != null) {
            searchTypeListener.onSearchTypeClick(data.searchType);
          }
        }
      });
    }
    // A title at layout position 0 shows no divider; every later title shows one.
    helper.setVisibility(R.id.divider_group, helper.getLayoutPosition() == 0 ? View.GONE : View.VISIBLE);
  }

  private void convertDept(BaseViewHolder helper, final MultiItemEntity item) {
    final GetDeptsEvent.DeptEntityWeb deptItem = (GetDeptsEvent.DeptEntityWeb) item;
    helper.setKeywordText(R.id.tv_name, deptItem.deptName, searchKey);
    int tv_attention = R.id.tv_attention;
    // The label depends only on attention, and the text for true contains a line break.
    helper.setText(tv_attention, deptItem.attention ? "取消\n关注" : "关注");
    ImageView deptCoverIv = (ImageView) helper.getView(R.id.iv_icon);
    // A non-empty uuid loads the cover through the image cache. Otherwise deptDataType 2 picks the
    // jijian default, and any other value picks the fangjian default.
    if (!TextUtils.isEmpty(deptItem.uuid)) {
      AppImageCache.getInstance().displayImage2(deptItem.uuid, deptCoverIv, deptImageOptions);
    } else {
      if (deptItem.deptDataType == 2) {
        deptCoverIv.setImageResource(R.drawable.ic_default_jijian_dept);
      } else {
        deptCoverIv.setImageResource(R.drawable.ic_default_fangjian_dept);
      }
    }

    // Captured here so the attention and info handlers below can close the swiped row.
    final SwipeItemLayout swipeItemLayout = (SwipeItemLayout) helper.getView(R.id.sil_search_dept_item);
    helper.setOnClickListener(R.id.ll_search_dept, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(deptActionListener != null) {
          deptActionListener.onDeptClick(deptItem);
        }
      }
    });
    helper.setOnClickListener(tv_attention, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(deptActionListener != null) {
          deptActionListener.onAttentionClick(deptItem);
        }
        // The row closes 250 ms after the listener is notified, on the UI thread; a plain row
        // click on ll_search_dept does not close it.
        ThreadUtils.runOnUiThreadDelayed(swipeItemLayout::close, 250);
      }
    });
    helper.setOnClickListener(R.id.tv_deptInfo, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(deptActionListener != null) {
          deptActionListener.onDeptInfoClick(deptItem);
        }
        ThreadUtils.runOnUiThreadDelayed(swipeItemLayout::close, 250);
      }
    });
  }

  private void convertProject(BaseViewHolder helper, final MultiItemEntity item) {
    final LibBimCommonEvent.ProjectBVMInfo projItem = (LibBimCommonEvent.ProjectBVMInfo) item;
    helper.setKeywordText(R.id.tv_all_project_name, projItem.projName, this.searchKey);
    helper.setText(R.id.tv_all_project_department_name, projItem.deptName);
    ImageView projCoverIv = (ImageView) helper.getView(R.id.iv_all_project_cover);
    // Each level of the picture info is null-checked before fileUUID is read. Any missing level,
    // or an empty UUID, falls back to AppConfig.getDefaultIcon104().
    if (projItem.picFileInfo != null && projItem.picFileInfo.smallPicFileInfo != null
        && !TextUtils.isEmpty(projItem.picFileInfo.smallPicFileInfo.fileUUID)) {
      AppImageCache.getInstance().displayImage2(
          projItem.picFileInfo.smallPicFileInfo.fileUUID, projCoverIv, projectImageOptions);
    } else {
      projCoverIv.setImageResource(AppConfig.getDefaultIcon104());
    }

    Integer projType = projItem.projType;
    // projType is an Integer and may be null. Null gets the unmatch icon, and any other value is
    // mapped by ProjectHelper.projectTypeIcon.
    if (projType == null) {
      helper.setImageResource(R.id.iv_all_project_type, R.drawable.project_type_unmatch_ic);
    } else {
      helper.setImageResource(R.id.iv_all_project_type, ProjectHelper.projectTypeIcon(projType));
    }
  }

  private void convertContact(BaseViewHolder helper, final MultiItemEntity item) {
    final ColligateSearchEvent.ContactsEntity entity = (ColligateSearchEvent.ContactsEntity) item;
    ImageView imageView = (ImageView) helper.getView(R.id.iv_userHeadImage);
    // An empty or null portraitUuid shows the dyna_ph placeholder directly instead of loading
    // through the cache.
    if (!TextUtils.isEmpty(entity.portraitUuid)) {
      AppImageCache.getInstance().displayImage2(entity.portraitUuid, imageView, personImageOptions);
    } else {
      imageView.setImageResource(R.drawable.dyna_ph);
    }
    // realName is preferred, and an empty or null realName falls back to userName; the chosen name
    // is passed to setKeywordText with searchKey.
    helper.setKeywordText(R.id.tv_username, !TextUtils.isEmpty(entity.realName) ? entity.realName : entity.userName, searchKey);
  }

  private void convertChatRecord(BaseViewHolder helper, final MultiItemEntity item) {
    final IMEvent.ChatRecordInfo entity = (IMEvent.ChatRecordInfo) item;
    helper.setText(R.id.tv_name, entity.title);
    // Only a chat with exactly one record passes its content through setKeywordText. A null list,
    // or for example 3 records, shows the content as plain text.
    boolean isSingle = entity.recordList != null && entity.recordList.size() == 1;
    if (isSingle) {
      helper.setKeywordText(R.id.tv_description, entity.content, searchKey);
    } else {
      helper.setText(R.id.tv_description, entity.content);
    }
    CircleImageView userHeadCiv = (CircleImageView) helper.getView(R.id.iv_userHeadImage);
    // entity.conversation must be non-null. A group conversation without a portrait picks a
    // drawable by type: 1 gives the group default, 2 gives the dyna_ph placeholder, and any other
    // value sets no image here.
    if (entity.conversation.getConversationType() == Conversation.ConversationType.GROUP) {
      if (TextUtils.isEmpty(entity.portraitUuid)) {
        if(entity.type == 1)
          userHeadCiv.setImageResource(R.drawable.rc_default_group_portrait);
        else if(entity.type == 2)
          userHeadCiv.setImageResource(R.drawable.dyna_ph);
      } else {
        AppImageCache.getInstance().displayImage2(entity.portraitUuid, userHeadCiv, personImageOptions);
      }
    } else {
      // A non-group conversation without a portrait always gets the dyna_ph placeholder.
      if (TextUtils.isEmpty(entity.portraitUuid)) {
          userHeadCiv.setImageResource(R.drawable.dyna_ph);
      } else {
        AppImageCache.getInstance().displayImage2(entity.portraitUuid, userHeadCiv, personImageOptions);
      }
    }
  }

  private void convertGroup(BaseViewHolder helper, final MultiItemEntity item) {
    final IMEvent.GroupInfo entity = (IMEvent.GroupInfo) item;
    helper.setKeywordText(R.id.tv_group_name, entity.groupName, searchKey);
  }


  /**
   * Only stores the key. Rows already bound keep their text until they are bound again, while row
   * clicks use the new key at once.
   */
  public void setSearchKey(String searchKey) {
    this.searchKey = searchKey;
  }

  /**
   * Receives the three department row actions; info and attention clicks also close the swiped row
   * 250 ms after notifying.
   */
  public interface DeptActionListener {
    void onDeptInfoClick(GetDeptsEvent.DeptEntityWeb deptInfo);
    void onAttentionClick(GetDeptsEvent.DeptEntityWeb deptInfo);
    void onDeptClick(GetDeptsEvent.DeptEntityWeb deptInfo);
  }

  /**
   * Receives the ContactScope of a title row when its more view is tapped.
   */
  public interface SearchTypeClickListener {
    void onSearchTypeClick(ContactScope searchType);
  }
}
