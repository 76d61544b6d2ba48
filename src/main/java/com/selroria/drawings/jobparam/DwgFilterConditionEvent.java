/*
 * Holds drawing list filter data: DwgListConditionParam picks a scope by ppid, deptId and node,
 * and DocRelationValue lists id and name options under a title, a relation type and a node type.
 */
package com.selroria.drawings.jobparam;

import java.util.List;

/**
 * 图纸列表筛选条件的参数和实体
 */
public class DwgFilterConditionEvent {

    public static class DwgListConditionParam {
        public Integer ppid;
        public String deptId;
        public Integer nodeType;
        public String nodeId;
    }

    public static class DocRelationValue {
        public int relType;
        public int nodeType;
        public String title;
        public List<ValuesBean> values;
    }

    public static class ValuesBean {
        public String id;
        public String name;
    }
}
