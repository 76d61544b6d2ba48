/*
 * Shared request and result types for filtering and paging. FilterParam and CompnameParam carry a
 * search key plus DynamicGroupParam lists, whose DynamicItemParam values chain through child to
 * form a key path. DynamicGroup and DynamicItem hold the matching tree on the result side. The
 * remaining types are plain carriers for floor and handle pairs, component names, page settings
 * and model file details.
 */
package com.selroria.mylubancommon.events;

import java.io.Serializable;
import java.util.List;

public class Common {

    /**
     * Linked path of keys: each item points to at most one child. A path of depth n is therefore n
     * nested objects, ending where child is null.
     */
    public static class DynamicItemParam implements Serializable {
        /**
         * key starts non-null, so readers can call methods on it without a null check.
         */
        public String key = "";
        public DynamicItemParam child;
    }

    public static class DynamicGroupParam implements Serializable {
        public Integer type;  // 0-构件类型  1-构件  2-楼层
        public DynamicItemParam value;
    }

    public static class FilterParam implements Serializable {
        public String searchKey;
        public List<DynamicGroupParam> groupParamList;
    }


    /**
     * Adds two pairs of time bounds to a copied filter; all four are boxed and stay null until
     * set.
     */
    public static class CustomTimeFilterParam extends FilterParam {
        public Long startTime;
        public Long endTime;
        public Long startTime2;
        public Long endTime2;

        /**
         * Copies the two field references from the given filter, so the group list is shared, not
         * duplicated. A null argument leaves searchKey and groupParamList null.
         */
        public CustomTimeFilterParam(FilterParam filterParam) {
            if (filterParam != null) {
                this.searchKey = filterParam.searchKey;
                this.groupParamList = filterParam.groupParamList;
            }
        }
    }


    public static class CompnameParam implements Serializable {
        public List<DynamicGroupParam> groups;
        public String searchKey;
        public Integer ppid;
    }

    public static class FloorHandle implements Serializable {
        public String handle;
        public String floor;

        /**
         * Takes floor first, then handle, which is the reverse of the field order.
         */
        public FloorHandle(String floor, String handle) {
            this.floor = floor;
            this.handle = handle;
        }

        /**
         * Leaves both fields null so that a FloorHandle can be created empty and filled in field
         * by field.
         */
        public FloorHandle() {
        }
    }

    public static class CompnameSubcompclass implements Serializable {
        public String compname;
        public String subcompclass;
        public String compClass;

        public CompnameSubcompclass(String compname, String subcompclass, String compClass) {
            this.compname = compname;
            this.subcompclass = subcompclass;
            this.compClass = compClass;
        }
    }

    public static class FloorCompname implements Serializable {
        public String floor;
        public boolean allFloor;
        public List<CompnameSubcompclass> compNames;
    }

    public static class DynamicGroup implements Serializable {
        public String name;
        public Integer type;
        public List<DynamicItem> list;
    }

    public static class DynamicItem implements Serializable {
        public String key;
        public String name;
        /**
         * Children form a tree of the same type; a leaf has childList null or empty.
         */
        public List<DynamicItem> childList;

        public DynamicItem() {
        }

        public DynamicItem(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    /**
     * Extends the component-name query with per-floor results and inherits groups, searchKey and
     * ppid.
     */
    public static class CompnameResultParam extends CompnameParam {
        public List<FloorCompname> floorCompnames;
        public Integer projType;
    }

    public static class BasicPage {
        public Integer pageSize;
        public Integer currentPage;

        public BasicPage() {
        }

        /**
         * Sets currentPage and pageSize in that argument order. For example, new BasicPage(1, 20)
         * gives currentPage=1 and pageSize=20. The no-arg form leaves both null.
         */
        public BasicPage(int currentPage, int pageSize) {
            this.currentPage = currentPage;
            this.pageSize = pageSize;
        }
    }

    public static class ProjectBVMFileInfo implements Serializable {
        /**
         * The only constructor requires the file UUID; all other fields start null.
         */
        public ProjectBVMFileInfo(String uuid) {
            this.fileUUID = uuid;
        }

        public Integer filetype;
        public String fileName;
        public String fileUUID;
        public Long fileSize;
        public String md5;
        public String downloadURL;
        public Integer ppid;
    }

    /**
     * A non-static inner class, so an instance can only be created through an existing Common
     * instance.
     */
    public class ModleFileInfo {
        public String fileName;
        public String fileUUID;
        public long fileSize;
        public String fileMD5;
        public List<String> urlList;
        public Integer ppid;
    }
}
