/*
 * Defines the request and response shapes for fetching recently used dynamic groups, plus an
 * argument for department consumption queries. Four small Serializable argument classes, each
 * keyed by a ppid, are bundled into DynamicGroupArg, one per category: documents, drawings, nodes
 * and components. DynamicGroupResult answers with one list per category plus a combined list, and
 * takes its status fields from RestMethod.ResponseStatus. None of the classes carries logic;
 * fields are public and set directly or through constructors.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicGroupEvent {


    /**
     * The constructor does not set isSingleComp, so it stays false until assigned.
     */
    public static class ProjDocConditionParam implements Serializable{
        public boolean isSingleComp;
        public Integer ppid;
        public String projName;

        public ProjDocConditionParam(Integer ppid, String projName) {
            this.ppid = ppid;
            this.projName = projName;
        }
    }

    public static class CompConditionParam implements Serializable{
        public Integer ppid;
        public Integer projType;

        public CompConditionParam(Integer ppid, Integer projType) {
            this.ppid = ppid;
            this.projType = projType;
        }
    }

    public static class DwgArg implements Serializable{
        public Integer ppid;
        public Integer type;

        public DwgArg(Integer ppid, Integer type) {
            this.ppid = ppid;
            this.type = type;
        }
    }

    public static class ProNodeConditionParam implements Serializable{
        public Integer ppid;

        public ProNodeConditionParam(Integer ppid) {
            this.ppid = ppid;
        }
    }

    /**
     * 获取最近使用动态组params
     */
    public static class DynamicGroupArg {
        /**
         * Each field is filled separately, and the class has only the implicit no-arg constructor,
         * so any field not assigned remains null.
         */
        public DwgArg dwgArg;
        public ProjDocConditionParam proDocConditionParam;
        public ProNodeConditionParam proNodeConditionParam;
        public CompConditionParam compDynamicGroupParam;
    }

    /**
     * 获取最近使用动态组返回
     */
    public static class DynamicGroupResult extends RestMethod.ResponseStatus {
        public List<Common.DynamicGroup> docDynamicGroups;
        public List<Common.DynamicGroup> dwgDynamicGroups;
        public List<Common.DynamicGroup> nodeDynamicGroups;
        public List<Common.DynamicGroup> compDynamicGroups;
        public int ppid;
        public List<Common.DynamicGroup> dynamicGroups;
    }

    public static class DeptConsumptionArg {
        public String deptId;
        public ArrayList<Integer> projTypes;
        public Integer ppid;
        public Integer type;

        /**
         * The list is stored as passed, not copied, so later changes to the caller's list are
         * visible through projTypes.
         */
        public DeptConsumptionArg(String deptId, ArrayList<Integer> projectTypes, Integer ppid, Integer type) {
            this.deptId = deptId;
            this.projTypes = projectTypes;
            this.ppid = ppid;
            this.type = type;
        }
    }

    public static class QueryFromBVToPC {
        /**
         * A Boolean wrapper that starts at false rather than null, so unboxing it is fine even
         * when never set.
         */
        public Boolean queryBvToPc = false;
        public String nodeId;
        public String deptId;
        public Integer nodeType;
    }
}
