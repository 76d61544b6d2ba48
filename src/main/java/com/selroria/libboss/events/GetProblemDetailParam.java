/*
 * Describes the request and response for loading one problem's details. Arg names the problem by
 * coid. The response holds a ProblemDetail in result together with a retry flag. ProblemDetail
 * extends the shared problem type with attachments, contacts, a follow flag, a description,
 * location text and structured locations.
 */
package com.selroria.libboss.events;

import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.LibBossCommonEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetProblemDetailParam extends RestMethod.ResponseStatus{

    /**
     * These four role labels are stored as Chinese text constants.
     */
    public static final String CREATOR = "创建人";
    public static final String COLLABORATOR = "负责人";
    public static final String MANAGER = "项目经理";
    public static final String RELATED = "相关人";

    public ProblemDetail result;
    public boolean retry;

    public static class Arg{
        /**
         * Leaves retry at its false default.
         */
        public Arg(String coid) {
            this.coid = coid;
        }

        public Arg(String coid, boolean retry) {
            this.coid = coid;
            this.retry = retry;
        }

        public String coid;

        public boolean retry = false;
    }

    public static class ContractInfo implements Serializable{
        public String name;
        public String username;
        public String jobName;
        public String mobile;
        public String avatarUuid;
        /**
         * Boxed, so type can be null when unset, unlike the primitive orgType in Location.
         */
        public Integer type;
    }

    public static class FileInfo implements Serializable{
        public String uuid;
        public String name;
        public Long fileSize;
        public Long updateTime;
        public String suffix;
    }

    public static class ProblemDetail extends LibBossCommonEvent.Problem{
        /**
         * The list fields start as empty lists, so a freshly built detail can be iterated without
         * null checks.
         */
        public List<FileInfo> attachment = new ArrayList<>();
        public Boolean follow;
        public List<ContractInfo> contractList = new ArrayList<>();
        public String desc;
        public List<String> location = new ArrayList<>();
        public String createTime;
        public List<Location> problemLocations = new ArrayList<>();
    }

    public static class Location{
        public String orgName;
        public int orgType;

        /**
         * Location has no no-argument constructor, so every instance is created with both an
         * organisation name and a type.
         */
        public Location(String orgName, int orgType) {
            this.orgName = orgName;
            this.orgType = orgType;
        }
    }
}
