/*
 * Groups request and result holders for the combined search. Parameter classes carry a keyword
 * plus a search type or size. Result classes extend RestMethod.ResponseStatus and carry lists of
 * contacts, chat records, departments, groups or mixed rows. ContactsEntity and
 * SearchDataTitleItem implement MultiItemEntity, so they can share a List<MultiItemEntity> such as
 * ColligateSearchResult.searchResult with other row types. Their getItemType values tell the rows
 * apart there.
 */
package com.selroria.libmodulebridge.events;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.GetDeptsEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;

import app.enums.ContactScope;

import java.util.ArrayList;
import java.util.List;

public class ColligateSearchEvent {
  public static class ColligateSearchParam {
    public String keyWord;
    public int searchType;
  }

  public static class SearchContactsParam {
    public String keyWord;
    /**
     * A boxed Integer, so it may stay null when no size is given.
     */
    public Integer size;
  }

  public static class SearchContactsResult extends RestMethod.ResponseStatus {
    public List<ContactsEntity> contactsList;
  }

  public static class SearchChatRecordParam {
    public int epid;
    public String searchKey;
  }

  public static class SearchChatRecordResult extends RestMethod.ResponseStatus {
    public List<MultiItemEntity> chatRecordList;
  }

  public static class GetDeptListParam {
    public List<GetDeptsEvent.DeptEntityWeb> haveDeptList;
    public String searchKey;
  }

  public static class GetDeptListResult extends RestMethod.ResponseStatus {
    /**
     * Starts as an empty list, so readers get an empty list rather than null unless the field is
     * replaced.
     */
    public List<GetDeptsEvent.DeptEntityWeb> departmentInfoList = new ArrayList<>();
  }


  public static class GetGroupListResult extends RestMethod.ResponseStatus {
    /**
     * Each GroupInfo reports item type 6, next to contacts at 4 and titles at 1.
     */
    public List<IMEvent.GroupInfo> groupInfos;
  }

  public static class ColligateSearchBean {
    public List<GetDeptsEvent.DeptEntityWeb> departmentInfoList;
    public List<LibBimCommonEvent.ProjectBVMInfo> projectInfoList;
  }

  public static class ColligateSearchResult extends RestMethod.ResponseStatus {
    public List<MultiItemEntity> searchResult;
  }

  public static class ColligateSearchLocalParam {
    public int epid;
    public String keyWord;
    public int searchType;
  }

  public static class ContactsEntity implements MultiItemEntity {
    public String portraitUuid;
    public String realName;
    //0.企业内用户，1.企业通讯录好友，2.岸见项目中最近联系人，3.未添加好友
    public int sourceType;
    public String userName;


    @Override
    public int getItemType() {
      // Type 4 marks contact rows; title rows use 1, chat records 5 and groups 6.
      return 4;
    }
  }

  public static class SearchDataTitleItem implements MultiItemEntity {
    public String titleNmae;
    /**
     * A ContactScope value here, whereas the search parameter classes hold searchType as a plain
     * int.
     */
    public ContactScope searchType;
    public boolean isShowMoreView;

    public SearchDataTitleItem(String titleNmae, ContactScope searchType, boolean isShowMoreView) {
      this.titleNmae = titleNmae;
      this.searchType = searchType;
      this.isShowMoreView = isShowMoreView;
    }

    @Override
    public int getItemType() {
      return 1;
    }
  }

  public static class SearchTypeItem {
    public String typeName;
  }
}
