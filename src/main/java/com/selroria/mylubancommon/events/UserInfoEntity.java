/*
 * Defines the request and response for fetching user portrait information in batch. The param
 * gives an enterprise id and a list of user names, and the result lists UserPortraitVo entries.
 * UserPortraitVo is Parcelable: it writes and reads its four fields in the same order through
 * writeToParcel and its Parcel constructor. Android uses CREATOR to rebuild instances from a
 * Parcel.
 */
package com.selroria.mylubancommon.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

/**
 * 用户数据
 */
public class UserInfoEntity {

  /**
   * 获取用户头像信息入参数
   */
  public static class BatchGetUserPortraitInfoParam {

    //企业id
    public Integer epid;
    //账号列表
    public List<String> userNameList;

    /**
     * The list is stored as passed, not copied.
     */
    public BatchGetUserPortraitInfoParam(Integer epid, List<String> userNameList) {
      this.epid = epid;
      this.userNameList = userNameList;
    }
  }

  /**
   * 获取用户头像信息返回数据
   */
  public static class BatchGetUserPortraitInfoResult extends RestMethod.RestResult {

    public List<UserPortraitVo> userList;

  }

  public static class UserPortraitVo implements Parcelable {

    public String userName;
    public String realName;
    public String portraitUuid;
    /**
     * 用户来源
     */
    public Integer sourceType;

    @Override
    public int describeContents() {
      // Returns 0 because the object holds no file descriptors.
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The write order must match the read order in the Parcel constructor. Changing either side
      // alone would load values into the wrong fields.
      dest.writeString(this.userName);
      dest.writeString(this.realName);
      dest.writeString(this.portraitUuid);
      // writeValue also carries a null sourceType, which readValue returns as null.
      dest.writeValue(this.sourceType);
    }

    public UserPortraitVo() {
    }

    protected UserPortraitVo(Parcel in) {
      this.userName = in.readString();
      this.realName = in.readString();
      this.portraitUuid = in.readString();
      // readValue needs a class loader to restore the boxed Integer, and the cast recovers the
      // type.
      this.sourceType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks for a public static CREATOR field to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the given size filled
     * with nulls.
     */
    public static final Creator<UserPortraitVo> CREATOR = new Creator<UserPortraitVo>() {
      @Override
      public UserPortraitVo createFromParcel(Parcel source) {
        return new UserPortraitVo(source);
      }

      @Override
      public UserPortraitVo[] newArray(int size) {
        return new UserPortraitVo[size];
      }
    };
  }
}
