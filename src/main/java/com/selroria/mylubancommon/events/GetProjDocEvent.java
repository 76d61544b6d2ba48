/*
 * Holds project document data. The REL_ constants name how a document relates to its project, a
 * drawing, a component type or a component attribute. DocInfo describes one document, covering its
 * file, node, author, tag and permission details. The outer class pairs a date selector with a raw
 * RestMethod.RestResult. ProjDocDetailRes wraps a single document detail of the
 * AddAttachBaseAdapter.BvDocInfo type.
 */
package com.selroria.mylubancommon.events;

import com.google.gson.annotations.SerializedName;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;

import java.io.Serializable;
import java.util.List;

public class GetProjDocEvent {
  //项目下
  public static final int REL_PROJECT = 1;
  //与图纸关联
  public static final int REL_COMP_GRAPHIC = 2;
  //与部件种类关联
  public static final int REL_COMP_TYPE = 3;
  //与部件属性关联
  public static final int REL_COMP_ATTR = 4;

  public String date;//0 表示 全部时间段,-1表示自定义，其他表示某天的数据

  public RestMethod.RestResult methodResponse;

   /**
    * A Serializable pair of tag name and tag id; PdsDocEvent also reuses it for its tag list.
    */
   public static class DocTag implements Serializable {
    public String tagName;
    public String tagId;
  }

  public static class ProjDocDetailRes extends RestMethod.ResponseStatus{
    public AddAttachBaseAdapter.BvDocInfo DocDetailRes;
  }

  public static class DocInfo implements Serializable{

    /**
     * Starts true, so a document counts as fully authorised along its path unless this is set to
     * false.
     */
    public boolean allPathAuth = true;
    public String docId;
    public int docType;
    public Integer fileType;
    public String weaveTime;
    /**
     * The annotation maps the JSON key projModel onto the field projModle. Renaming the field
     * keeps that mapping, but changing the annotation value breaks it.
     */
    @SerializedName("projModel")
    public int projModle;
    public String projName;
    /**
     * Here ppid is a primitive long, while most other classes in this package use a boxed Integer
     * or Long.
     */
    public long ppid;

    public Integer nodeType;
    public String nodeId;
    public String nodeName;

    public String filename;
    public String extension;
    public long filesize;
    public String fileuuid;
    public String fileMd5;

    public String createUser; //创建人
    public String createTime; //创建时间
    public String modifyUser; //修改人
    public String modifyTime; //修改时间
    /**
     * A boxed Long, so it can be null, unlike the primitive filesize.
     */
    public Long modifyTimeStamp;

    public String relName;
    public Integer relType;

    // tag info
    public List<DocTag> tags;

    public List<Integer> authStatuses;

    public boolean isPreview;

    public Integer enterpriseId;

   //缩略图uuid
    public String thumbnailUuid;
  }
}
