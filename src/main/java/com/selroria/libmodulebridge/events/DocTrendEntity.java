/*
 * Shapes for the document trend feed and the company news counts. GetDocTrendParam scopes the
 * query with a DocOrgRelationParam, an optional time range, a file type filter and a
 * TimestampPageParam cursor. GetDocTrendResult returns DocTrend entries, and each lists its
 * DocOfTrend files with their AuthStatusResult entries. CompanyNewsRes keeps the CompanyNewsArg
 * and request time next to the per-enterprise counts.
 */
package com.selroria.libmodulebridge.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

public class DocTrendEntity {

    public static class GetDocTrendResult extends RestMethod.RestResult {
        public List<DocTrend> trends;
    }


    public static class GetDocTrendParam {
        public DocOrgRelationParam docOrgRelationParam;
        public Long startDateOfModifytime;//开始时间
        public Long endDateOfModifytime;//结束时间
        /**
         * Defaults to 1 when the caller does not set it.
         */
        public Integer fileType = 1;//文件类型：0—全部，1 | （0001）—有效文件，2 | （0010）仅编织文件，3-回收站文件, 4 | （0100）项目文件，5 | （0101）仅编织的项目文件，6 | （0110）-无人机文件
        public String updater;//“我”参与查看的文档更新列表
        public String searchKey;// 搜索关键字
        public TimestampPageParam timestampPageParam;
    }

    public static class DocOrgRelationParam {
        public String nodeId;
        /**
         * Defaults to true here. This is a separate class from DocPathEntity.DocOrgRelationParam,
         * whose flag defaults to false.
         */
        public boolean containChild = true;
        public Integer nodeType;
    }

    /**
     * Pages by timestamp and count instead of by page number.
     */
    public static class TimestampPageParam {
        //最后一次更新时间 不传默认是当前时间
        public Long lastUploadTime;
        public Integer size;
    }

    public static class DocTrend {
        public Integer nodeType;
        public String nodeId;
        public String nodeName;
        public Long createTime;
        public Integer actionType;// 1:创建，3:修改
        public Long updateTime;
        public String avatar;
        public String avatarUuid;
        public String docName;//文档名称
        public String createUser;
        public String createUserRealName;
        public boolean read;//是否可读
        public List<DocOfTrend> docs;
    }

    public static class DocOfTrend {
        public String fileUuid;
        public String suffix;
        public Integer deleteflag;
        public String docName;
        public String docid;
        public List<AuthStatusResult> authStatuses;
    }

    public static class AuthStatusResult implements Serializable {
        //授权类型 1covisable协同 2visable可视 3forumout决策协同 0无权限
        public Integer authType;

        /**
         * The only constructor needs an authType argument, which may be null.
         */
        public AuthStatusResult(Integer authType) {
            this.authType = authType;
        }
    }

    public static class CompanyNewsRes extends RestMethod.ResponseStatus {
        public CompanyNewsArg reqArg;
        public long reqTime;
        public List<CoEnterpriseInfo> list;
    }

    public static class CoEnterpriseInfo {
        public Integer enterpriseId;
        public String enterpriseName; //企业名称
        public Integer trendsCount;//项目动态数量
        public Integer coCount;//写协同数量
    }

    public static class CompanyNewsArg {
        /**
         * These defaults, epid 0 and isAll 3, are what the no-argument constructor leaves in
         * place.
         */
        public Integer epid = 0;
        public Integer isAll = 3;

        public CompanyNewsArg() {
        }

        public CompanyNewsArg(int epid, int isAll) {
            this.epid = epid;
            this.isAll = isAll;
        }

        @Override
        public String toString() {
            // Joins the two fields with a dash: epid 12 and isAll 3 give "12-3". A null field
            // prints as null.
            return String.format("%d-%d", this.epid, this.isAll);
        }
    }
}
