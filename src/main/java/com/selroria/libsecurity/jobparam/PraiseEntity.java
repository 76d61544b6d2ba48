/*
 * Data shapes for praise records: listing, detail, adding and deleting. Param classes are inputs,
 * and the Result classes extend RestMethod's RestResult or ResponseStatus to carry outcomes.
 * PraiseBaseInfo holds the fields shared by the add and detail shapes, and AddPraiseLocalParam
 * adds one local AttachmentItem on top of AddPraiseParam.
 */
package com.selroria.libsecurity.jobparam;

import com.selroria.libmodulebridge.view.rich.AttachmentItem;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;

import java.util.List;

public class PraiseEntity {

    /**
     * Holds the items in two places: praiseInfoList directly, and result, which pairs a list with
     * totalCount.
     */
    public static class GetPraiseListResult extends RestMethod.RestResult {
        public List<PraiseInfo> praiseInfoList;

        public GetPraiseListServerResult result;
    }

    public static class PraiseInfo {
        public RealNameInfo creator;
        public String id;
        public String praisedOrg;
        public List<PraiseAttachment> attachments;
        public String comment;
        public String theme;
        public String checkPosition;
        public Long createDate;
        /**
         * Users here are RealNameInfo, while PraiseDetailParam lists them as UserPortraitInfo with
         * a portrait id and source type.
         */
        public List<RealNameInfo> praisedUsers;
    }

    public static class DeletePraiseEntity {

        public boolean resultState;
    }

    public static class GetPraiseListServerResult {
        public List<PraiseInfo> result;

        public int totalCount;
    }

    public static class GetPraiseListParam {
        public String searchKey;
        /**
         * startDate and endDate are boxed, so either bound can be left null.
         */
        public Long startDate;
        public Long endDate;
        public Common.BasicPage basicPage;
    }

    public static class DeletePraiseResult extends RestMethod.ResponseStatus {
        public DeletePraiseEntity result;
    }

    public static class RealNameInfo {
        public String realName;
        public String userName;
    }

    public static class UserPortraitInfo {
        public String realName;
        public String userName;
        public String portraitUuid;
        public long sourceType;
    }

    public static class AddPraiseResult extends RestMethod.RestResult {
        public String praiseId;
    }

    public static class PraiseDetailResult extends RestMethod.RestResult {
        public PraiseDetailParam detail;
    }

    /**
     * Through PraiseBaseInfo the detail also carries praisedOrg, content, theme, checkPosition and
     * attachments.
     */
    public static class PraiseDetailParam extends PraiseBaseInfo {
        /*表扬人*/
        public RealNameInfo creator;

        /*被表扬人*/
        public List<UserPortraitInfo> praisedUsers;

        /*附言*/
        public String comment;
    }

    public static class AddPraiseLocalParam extends AddPraiseParam {
        /*本地的表扬文件*/
        public AttachmentItem attachment;
    }

    /**
     * notifiers and praisedUsers are plain strings here, unlike the user objects in the list and
     * detail shapes.
     */
    public static class AddPraiseParam extends PraiseBaseInfo {
        /*附言*/
        public String comment;
        /*通知人列表*/
        public List<String> notifiers;
        /*被表扬人*/
        public List<String> praisedUsers;
    }
    public static class PraiseBaseInfo {
        public String praisedOrg;

        public String content;
        /*表扬主题*/
        public String theme;

        public String checkPosition;

        //页面附件
        public List<PraiseAttachment> attachments;
    }
    /**
     * Has the same fields as SecurityEntity.CheckAttachment, except that fileType is a long here
     * rather than an int.
     */
    public static class PraiseAttachment {
        public String name;

        public long size;

        public String extension;

        public String uuid;

        public long fileType;

        public String thumbnailUuid;

        public long thumbnailSize;

        public String md5;

        public String thumbnailMd5;
    }
}
