package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.Common;
import java.util.Map;
import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import app.tree.TreeNode;
import java.io.Serializable;
import java.util.List;

/**
 * CompSearchEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class CompSearchEvent {

    /** A location tree (部位树) of a project; its first level under treeNodeList. */
    public static class BuweiTree implements Serializable {
        public String name;
        public List<BuweiTreeNode> treeNodeList;
    }

    /** The components under one location-tree path, grouped by component name. */
    public static class BuweiTreeComp implements Serializable {
        public List<String> pathList;
        public List<CompName> compNamesList;
    }

    public static class BuweiTreeNode implements Serializable {
        public String name;
        public String rel;
        public List<BuweiTreeNode> treeNodeList;
    }

    public static class CompName implements Serializable {
        public List<String> handles;
        public int hlnum;
        public String name;
    }

    public static class CompnameFloorResult implements Serializable {
        public int compSize;
        public int compnameSize;
        public String floor;
        public String name;
    }

    public static class CompnameInfo implements Serializable {
        public String compname;
        public int size;
        public String subcompclass;
    }

    public static class CompnameInfoResult implements Serializable {
        public List<CompSearchEvent.CompnameInfo> compnames;
        public String floor;
        public String name;
    }

    public static class GetBuweiTreeCompBatchParam implements Serializable {
        public TreeNode node;
        public List<String> path;
        public int ppid;
    }

    public static class GetBuweiTreeCompBatchResult extends RestMethod.RestResult implements Serializable {
        public List<CompSearchEvent.GetBuweiTreeCompResult> list;
    }

    public static class GetBuweiTreeCompParam implements Serializable {
        public List<String> path;
        public int ppid;
    }

    public static class GetBuweiTreeCompResult extends RestMethod.RestResult implements Serializable {
        public List<BuweiTreeComp> compList;
        public TreeNode node;
    }

    public static class GetBuweiTreeParam implements Serializable {
        public Integer ppid;

        public GetBuweiTreeParam(Integer ppid) {
            this.ppid = ppid;
        }
    }

    public static class GetBuweiTreeResult extends RestMethod.RestResult implements Serializable {
        public List<BuweiTree> buweiTreeList;
    }

    public static class SearchFloorArg implements Serializable {
        public List<DynamicGroupParam> groups;
        public Integer ppid;
        public String searchKey;

        /** The same search as a component-name query (for locating the found components). */
        public Common.CompnameParam convert() {
            Common.CompnameParam param = new Common.CompnameParam();
            param.groups = groups;
            param.searchKey = searchKey;
            param.ppid = ppid;
            return param;
        }
    }

    /** A floor search narrowed to some floors, one page of component names at a time. */
    public static class SearchFloorCompNameArg extends SearchFloorArg {
        public List<String> floorList;
        public Common.BasicPage page;

        /** Takes over the project, key and groups of a floor search. */
        public void fill(SearchFloorArg arg) {
            ppid = arg.ppid;
            searchKey = arg.searchKey;
            groups = arg.groups;
        }
    }

    public static class SearchFloorCompNameRes extends RestMethod.RestResult implements Serializable {
        public List<String> floorList;
        public String jobTag;
        public List<CompSearchEvent.CompnameInfoResult> list;
    }

    /** A page of component names fetched for more floors; wraps the plain answer. */
    public static class SearchFloorCompNameResEx extends RestMethod.ResponseStatus implements Serializable {
        public SearchFloorCompNameRes result;
    }

    public static class SearchFloorRes extends RestMethod.RestResult implements Serializable {
        public Map<String, CompnameInfoResult> firstPageSubitems;
        public List<CompSearchEvent.CompnameFloorResult> floors;
    }

}
