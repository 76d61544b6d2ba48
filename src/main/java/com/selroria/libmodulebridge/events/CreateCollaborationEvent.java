/*
 * Describes the payload for creating a collaboration and the response to it. The event is a
 * ResponseStatus carrying the new coId and the CollaborationCreateInfo that was sent. Arg extends
 * that info with attachments given as local paths (photos, videos, one speech clip, forms) and
 * with patrol data. The Co* classes carry uuid, md5 and size instead of local paths. CoContract,
 * CoDocModifyInfo and CoPicture override equals and hashCode with their own matching rules, so
 * List.contains, remove and hash sets treat matching entries as the same.
 */
package com.selroria.libmodulebridge.events;

import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CollaborationEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateCollaborationEvent extends RestMethod.ResponseStatus {
  public static final int TYPEFORM = 2;
  public static final int TYPEUPLOAD = 3;
  public static final int TypeDOC = 1;

  public String coId;
  public CollaborationCreateInfo param;

  public static class AttachmenFile {
    public List<Photo> photos;
    public List<Video> videos;
    public Speech speech;
    public List<Form> forms;
  }

  public static class Speech {
    public String localPath;
    public long duration;
  }

  public static class Video {
    public String fileName;
    public String suffix;
    public String localPath;
    public String thumbPath;
  }

  public static class Photo {
    public String fileName;
    public String suffix;
    public String localPath;
  }

  public static class Form {
    public String localPath;
    public String originalUuid;
    public Integer sourceType;
    public boolean needSign;
  }

  public static class Arg extends CollaborationCreateInfo {
    public AttachmenFile files;

    public SavePatrolCoEvent.RsLogCoParam patrolCo;
  }

  public static class CollaborationCreateInfo {
    public Integer bindType;
    public String collaborator;
    public CoSpeech speach;
    public Integer status;
    public Integer nodeType;
    public String deptId;
    public String nodeId;
    public String deadline;
    /**
     * The coordinates are boxed Doubles and may stay null when unset.
     */
    public Double xaxis;
    public Double yaxis;
    public Double zaxis;
    public String desc;
    public Integer pageNum;
    public String pdfKey;
    public String name;
    public List<CoPicture> pictures;
    /**
     * docs starts as an empty list; every other list field here is null until assigned.
     */
    public List<CoCreateDocInfo> docs = new ArrayList<>();
    public Integer ppid;

    public String docId;
    public String markerid;
    public List<CoContract> contracts;
    public String priority;
    public String typeId;
    public List<CollaborationEntity.BimBind> binds;
    public CoTroubleParam dangerLib;
  }

  public static class CoTroubleParam{
    public String dangerTypeId; //大类id
    public String dangerTypeName; //大类名称
    public String dangerFactorId; //危险因素id
    public String dangerFactorName; //危险因素名称
    public String content;    //现场规定
    public String description;//问题描述
  }

  public static class CoCreateDocInfo implements Serializable {
    public String uuid;
    public String md5;
    public String name;
    public Long size;
    public List<CoDocModifyInfo> modifys;
    public boolean needSign;//是否需要用户签名（默认false不需要）

    public Integer sourceType;
  }

  public static class CoContract {
    public String username;
    public boolean needSign;

    @Override
    public boolean equals(Object other) {
      // Contacts match by username alone, and needSign is ignored. So ("u1", true) equals ("u1",
      // false), and a set keeps only one of them. The argument is cast straight to CoContract and
      // its username is dereferenced, so it must be a CoContract with a non-null username.
      CoContract node = (CoContract) other;
      if (node.username.equals(username)) {
        return true;
      } else {
        return false;
      }
    }

    @Override
    public int hashCode() {
      // Tolerates a null username, returning 0. It hashes the same field equals compares.
      return username == null ? 0 : username.hashCode();
    }
  }

  public static class CoDocModifyInfo implements Serializable {
    /**
     * The string fields default to "" and fontSize to 0, so equals can call equals and intValue on
     * them. page, xAxis, yAxis and type have no default and must be set on both objects before
     * comparing.
     */
    public String signatureUuid = "";
    public String contents = "";
    public String font = "";
    public Integer fontSize = 0;
    public Integer page;
    public Double xAxis;
    public Double yAxis;
    public Integer width;
    public Integer height;
    public Integer type;

    @Override
    public boolean equals(Object other) {
      CoDocModifyInfo node = (CoDocModifyInfo) other;
      // The type is compared first. Positions then count as equal when each axis differs by less
      // than 1. For example, xAxis 10.2 against 10.9 differs by 0.7 and matches, while 10.0
      // against 11.0 differs by 1 and does not. signatureUuid, width and height take no part.
      if (type.intValue() != node.type.intValue())
        return false;

      return contents.equals(node.contents) &&
          font.equals(node.font) &&
          fontSize.intValue() == node.fontSize.intValue() &&
          page.intValue() == node.page.intValue() &&
          Math.abs(xAxis - node.xAxis) < 1 &&
          Math.abs(yAxis - node.yAxis) < 1;
    }

    @Override
    public int hashCode() {
      // Built from contents only, which equals also requires to match, so equal objects share a
      // hash.
      return contents.hashCode();
    }
  }

  public static class CoPicture {
    public String uuid;
    public String md5;
    public String name;
    public String thumbnailUuid;
    public Long size;
    public String thumbnailMd5;
    public Long thumbnailSize;

    @Override
    public boolean equals(Object other) {
      // Pictures match by md5 alone; uuid, name, thumbnail and sizes are ignored. The argument
      // must be a CoPicture, and md5 must be non-null on this object.
      CoPicture node = (CoPicture) other;
      if (md5.equals(node.md5)) {
        return true;
      } else {
        return false;
      }
    }

    @Override
    public int hashCode() {
      // Needs a non-null md5, consistent with equals matching on md5.
      return md5.hashCode();
    }
  }

  public static class CoSpeech {
    public String uuid;
    public String md5;
    public Long size;
    public Long duration;
  }
}
