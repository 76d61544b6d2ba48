/*
 * Pairs a project id with an epId; the constructor takes deptId first and stores it as projectId.
 */
package com.selroria.mylubancommon.commondata;

public class MylubanToken {
    public String epId;
    public String projectId;

    public MylubanToken(String deptId, String epid) {
        this.projectId = deptId;
        this.epId = epid;
    }
}
