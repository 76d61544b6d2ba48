/*
 * Data holders for messaging: batch-fetched user and group info, user info passed between RN and
 * native code, group lists and chat-record rows. GroupUserInfo implements Parcelable so it can
 * travel in a Parcel. Its writeToParcel and Parcel constructor must handle the fields in the same
 * order. GroupInfo and ChatRecordInfo implement MultiItemEntity with item types 6 and 5, so they
 * can share a list with other search rows.
 */
package com.selroria.libmodulebridge.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.UserInfoEntity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IMEvent {
  public static class BatchGetLubanUserInfoResult extends RestMethod.RestResult {
    /**
     * A LinkedHashMap, so iteration follows insertion order. The enterprise strings start as ""
     * rather than null.
     */
    public Map<String, UserInfoEntity.UserPortraitVo> userMap = new LinkedHashMap<>();
    public List<GroupUserInfo> groupUserInfos;
    public String enterpriseId = "";
    public String enterpriseName = "";
  }

  public static class GroupUserInfo implements Parcelable {
    public String appKey;
    public Integer level;
    public String portraitUri;
    public String userId;
    public String username;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.appKey);
      // writeValue keeps a null level intact, where writeInt could not. It must stay second to
      // line up with readValue in the constructor.
      dest.writeValue(this.level);
      dest.writeString(this.portraitUri);
      dest.writeString(this.userId);
      dest.writeString(this.username);
    }

    public GroupUserInfo() {
    }

    protected GroupUserInfo(Parcel in) {
      this.appKey = in.readString();
      // The read order must mirror writeToParcel exactly: appKey, level, portraitUri, userId,
      // username. Otherwise fields receive each other's values. readValue returns an Integer or
      // null.
      this.level = (Integer) in.readValue(Integer.class.getClassLoader());
      this.portraitUri = in.readString();
      this.userId = in.readString();
      this.username = in.readString();
    }

    /**
     * Parcelable needs this CREATOR to rebuild instances: createFromParcel goes through the Parcel
     * constructor, and newArray sizes arrays for typed array reads.
     */
    public static final Parcelable.Creator<GroupUserInfo> CREATOR = new Parcelable.Creator<GroupUserInfo>() {
      @Override
      public GroupUserInfo createFromParcel(Parcel source) {
        return new GroupUserInfo(source);
      }

      @Override
      public GroupUserInfo[] newArray(int size) {
        return new GroupUserInfo[size];
      }
    };
  }

  /**
   * RN传给native的用户信息
   */
  public static class RNToNativeUserInfo {
    public String userId;
    public String portraitUuid;
    public String userName;
    public String realName;
    public String enterpriseId;
    public String enterpriseName;
    //0.企业内用户，1.企业通讯录好友，2.岸见项目中最近联系人，3.未添加好友
    public Integer sourceType;
  }

  /**
   * native给RN发送结构组用户和好友动态头像
   */
  public static class NativeToRNUserInfo {
    public String userId;
    public String portraitUuid;
    public String userName;
    public String realName;
  }

  public static class GetMyGroupsResult extends RestMethod.RestResult {
    public List<GroupInfo> groupInfos;
  }

  public static class GroupInfo implements MultiItemEntity {
    public String groupIcon;
    public String groupName;
    public String groupId;
    public Integer epid;

    @Override
    public int getItemType() {
      return 6;
    }
  }

  /**
   * 聊天记录
   */
  public static class ChatRecordInfo implements MultiItemEntity{
    public String portraitUuid;
    public String title;
    public String content;
    public String groupName;
    public String conversationUserName;
    public List<Message> recordList;
    public int type;    //0 群聊  1 单聊
    /**
     * The IM library's Conversation this record belongs to, kept next to its Message list.
     */
    public Conversation conversation;

    @Override
    public int getItemType() {
      return 5;
    }
  }
}
