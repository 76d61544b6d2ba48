/*
 * Immutable settings for a photo or video picker. They hold what kind of media to choose, how many
 * items are already chosen and how many more may be, a size limit, the allowed MIME types and the
 * activity to open next. A Builder collects the values and fills unset ones with defaults in
 * build(). The object travels between components as a Parcelable, written and read field by field
 * in the same order.
 */
package com.selroria.lbcommon.ui.photos;

import android.os.Parcel;
import android.os.Parcelable;

import com.selroria.lbcommon.ui.previewphoto.PreviewPhotoCommonActivity;

public final class ChoosePhotoConfiguration implements Parcelable {

  public enum ChooseType {
    // 照片
    PHOTO,
    // 视频
    VIDEO
  }
  // 操作类型
  final ChooseType chooseType;

  // 当前已选中的数量
  final int currentSelectCount;

  // 剩余数量
  final int leftCount;

  // 可选择的最大文件大小
  final int maxSize;

  // 视频的mimeType
  final String[] videoMimeTypes;

  // 图片的mimeType
  final String[] imageMimeTypes;

  // 需要跳转的Activity
  final Class targetClass;

  public ChoosePhotoConfiguration(Builder builder){
    this.currentSelectCount = builder.currentSelectCount;
    this.leftCount = builder.leftCount;
    this.maxSize = builder.maxSize;
    this.videoMimeTypes = builder.videoMimeTypes;
    this.imageMimeTypes = builder.imageMimeTypes;
    this.chooseType = builder.chooseType;
    this.targetClass = builder.targetClass;
  }

  public static class Builder {
    private ChooseType chooseType;
    private int currentSelectCount;
    private int leftCount;
    private int maxSize;
    private String[] videoMimeTypes;
    private String[] imageMimeTypes;
    private Class targetClass;

    public Builder chooseType(ChooseType chooseType){
      // A null argument keeps the type set earlier; if none was set, build() falls back to PHOTO.
      if(chooseType == null) return this;
      this.chooseType = chooseType;
      return this;
    }

    public Builder currentSelectCount(int currentSelectCount){
      this.currentSelectCount = currentSelectCount;
      return this;
    }

    public Builder leftCount(int leftCount){
      this.leftCount = leftCount;
      return this;
    }

    public Builder targetClass(Class targetClass){
      this.targetClass = targetClass;
      return this;
    }

    public ChoosePhotoConfiguration build(){
      applyDefaults();
      return new ChoosePhotoConfiguration(this);
    }

    /**
     * Zero and null count as unset, so a leftCount of 0 cannot be kept: it becomes 100.
     */
    private void applyDefaults(){
      if(chooseType == null) chooseType = ChooseType.PHOTO;
      if(currentSelectCount == 0) currentSelectCount = 0;
      if(leftCount == 0) leftCount = 100;
      // 1024 * 1024 * 200 evaluates to 209,715,200, which fits in an int.
      if(maxSize == 0) maxSize = 1024 * 1024 * 200;
      if(videoMimeTypes == null) videoMimeTypes = new String[]{"video/mp4"};
      if(imageMimeTypes == null) imageMimeTypes = new String[]{"image/jpeg", "image/png"};
      if(targetClass == null) targetClass = PreviewPhotoCommonActivity.class;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // -1 stands for a null chooseType; otherwise the enum ordinal is stored, so reordering the
    // ChooseType constants changes what a written parcel decodes to.
    dest.writeInt(this.chooseType == null ? -1 : this.chooseType.ordinal());
    dest.writeInt(this.currentSelectCount);
    dest.writeInt(this.leftCount);
    dest.writeInt(this.maxSize);
    dest.writeStringArray(this.videoMimeTypes);
    dest.writeStringArray(this.imageMimeTypes);
    // A Class is Serializable, so the target activity goes out through writeSerializable and comes
    // back through readSerializable with a cast.
    dest.writeSerializable(this.targetClass);
  }

  /**
   * Reads must mirror writeToParcel exactly in order and type; adding a field means changing both.
   */
  protected ChoosePhotoConfiguration(Parcel in) {
    int tmpChooseType = in.readInt();
    this.chooseType = tmpChooseType == -1 ? null : ChooseType.values()[tmpChooseType];
    this.currentSelectCount = in.readInt();
    this.leftCount = in.readInt();
    this.maxSize = in.readInt();
    this.videoMimeTypes = in.createStringArray();
    this.imageMimeTypes = in.createStringArray();
    this.targetClass = (Class) in.readSerializable();
  }

  public static final Parcelable.Creator<ChoosePhotoConfiguration> CREATOR = new Parcelable.Creator<ChoosePhotoConfiguration>() {
    @Override
    public ChoosePhotoConfiguration createFromParcel(Parcel source) {
      return new ChoosePhotoConfiguration(source);
    }

    @Override
    public ChoosePhotoConfiguration[] newArray(int size) {
      return new ChoosePhotoConfiguration[size];
    }
  };
}
