/*
 * Request and response shapes for the document path tree and the paged document list.
 * GetDocPathTreeResult wraps a DocPathTreeResult whose pathList holds the top-level
 * DocPathTreeBaseResult nodes. Each node nests its folders in subList, so the tree is recursive.
 * Folders (item type 1) and documents (PathDocInfo, item type 0) implement MultiItemEntity and can
 * share one adapter list. Folders also order by their sort field through compareTo.
 * GetDocListParam bundles filters, a DocOrgRelationParam scope and a PageInfoBean, and DocInfoPage
 * carries one page of PathDocInfo back.
 */
package com.selroria.libmodulebridge.events;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.GetProjDocEvent;

import java.io.Serializable;
import java.util.List;

public class DocPathEntity {

    public static final int DOC_NODE_TYPE_DEPT = 1;
    public static final int DOC_NODE_TYPE_UNIT_PROJECT = 2;
    public static final int DOC_NODE_TYPE_SINGLE_PROJECT = 3;
    public static final int DOC_NODE_TYPE_TENDERS = 4;
    public static final int DOC_NODE_TYPE_PROJECT = 5;

    public static class GetDocPathTreeParam {
        public Integer nodeType;
        public String nodeId;
    }


    /**
     * Extends RestMethod.RestResult rather than ResponseStatus, with the tree under result.
     */
    public static class GetDocPathTreeResult extends RestMethod.RestResult {
        public DocPathTreeResult result;
    }

    public static class DocPathTreeResult {
        public Integer pathSource;
        public List<DocPathTreeBaseResult> pathList; //第一级节点信息
        public boolean allPathAuth;
    }

    public static class DocPathTreeBaseResult implements Serializable, MultiItemEntity, Comparable<DocPathTreeBaseResult> {
        public String pathId;
        public String pathName;
        public String path;
        public Integer fileNum;//文件个数
        public Integer pathSource;//路径来源：1已授权，2派生路径
        public Integer sort;
        public boolean lock;//节点是否加锁
        /**
         * Each entry is again a DocPathTreeBaseResult, so folders nest to any depth through this
         * field.
         */
        public List<DocPathTreeBaseResult> subList;//文件夹列表
        public List<DocTrendEntity.AuthStatusResult> authStatuses;

        @Override
        public int getItemType() {
            return 1;
        }


        // A missing sort value counts as 0
        @Override
        public int compareTo(DocPathTreeBaseResult o) {
            // A null argument also counts as sort 0. Example: sort 3 against a missing sort gives
            // 3 - 0 = 3, so this node orders after; 2 against 5 gives -3, so it orders before.
            // Sorting a list of nodes therefore puts them in ascending sort order.
            return (sort != null ? sort : 0) - (o != null ? o.sort != null ? o.sort : 0 : 0);
        }
    }

    public static class DocPathTreeParam {
        public Integer nodeType;
        public String nodeId;
        public boolean needFileNum;//是否需要获取文件个数 true获取 false不获取
        /**
         * Only nodeType and nodeId are set here; needFileNum stays false until assigned
         * afterwards.
         */
        public DocPathTreeParam(Integer nodeType, String nodeId) {
            this.nodeType = nodeType;
            this.nodeId = nodeId;
        }
    }

    public static class GetDocListParam {
        public String docName;
        public int fileType;// 文件类型：0—全部，1—有效文件，2—归档文件，3-回收站文件
        public String sortType;// 文档排序类型, 修改时间mDate, 编织时间wDate
        public String sortColumn;// 排序字段：desc:降序，asc:升序 默认为asc
        /**
         * Nested scope for the query; see DocOrgRelationParam below for its nodeType and
         * containChild fields.
         */
        public DocOrgRelationParam docOrgRelationParam;
        public List<String> docIds;
        public List<String> compGroupIds;
        public PageInfoBean pageInfo;
        public Long startDateOfModifytime;// 开始日期
        public Long endDateOfModifytime;// 结束日期
        public List<String> tagIdList; // 标签id集合 查询该项目下指定标签的文档信息
        public List<String> pathIdList;// 路径id集合
        public List<Integer> relTypes;//关联类型。列表 1模型批注 2图纸批注 3图纸拆分
        public String updater;
        public Long startDateOfWeavetime;// 编织开始日期
        public Long endDateOfWeavetime;// 编织文件结束日期
        public List<DocCompBindParam> docCompBindParams;//绑定参数
    }

    /**
     * docOrgRelationParam 部门、公司下面的文件 la 结构组数据
     */
    public static class DocOrgRelationParam {
        /**
         * A primitive boolean, so it defaults to false when not set, unlike the true default in
         * DocTrendEntity.DocOrgRelationParam.
         */
        public boolean containChild;//是否查询结构树树
        public int nodeType;//编织入口 nodeType 查询所有项目 nodeType：4
        public String nodeId;
    }

    public static class PageInfoBean {
        /**
         * All fields are boxed, so any of them may stay null in a request that sets only some.
         */
        public Integer currentPage;
        public Integer pageSize;
        public Integer totalNumber;
        public Integer totalPage;
    }

    public static class DocInfoPage {

        public List<PathDocInfo> docInfoList;
        public String deptName;
        public String deptId;
        /**
         * The paging totals are primitive ints here, so missing values read as 0 rather than null.
         */
        public int currentPage;
        public int pageSize;
        public int totalNumber;
        public int totalPage;
        public boolean allPathAuth;//是否委托加密  true：所有拥有都是委托加密路径    false：部分是委托加密路径
    }

    public static class PathDocInfo implements Serializable,MultiItemEntity {
        public boolean isChecked;

        @Override
        public int getItemType() {
            return 0;
        }
        public String docid;

        public int docType;

        public String pathId;
        public String docName;
        public String thumbnailUuid;
        public String fileMd5;
        public Long fileSize;

        public String suffix;

        public List<GetProjDocEvent.DocTag> tagInfoList;
        public boolean previewable;//是否支持预览 true  false
        public List<DocTrendEntity.AuthStatusResult> authStatuses;
        public Integer relType;//文件能力 1:模型批注，2:图纸批注，3:图纸拆分，4:模型编织
        public String relTypeStr;//显示的tag 名字 ，如：模型批注/模型编织，多个使用/分隔
        public String fileUuid;
        public Long updateTime;//更新时间
        public Long weaveTime;//编织时间
        public String nodeId;
        public Integer nodeType;
        public int reference;//交叉项目文件 0-否、1-是
        public String updater;
    }

    public static class DocCompBindParam implements Serializable{
        /**
         * Serializable, like the document items, so it can travel inside a Serializable parameter
         * set.
         */
        public String handle;
        public List<String> treePaths;
    }
}
