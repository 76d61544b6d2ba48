/*
 * A plain Serializable holder for a project's identity, department and section, its type and model
 * data, and the file UUIDs of its model, images and other files; it has no behaviour of its own.
 */
package com.selroria.mylubancommon.events;

import java.io.Serializable;

/**
 * 通用项目信息
 */
public class ProjInfo implements Serializable {
    public Integer ppid;
    public String projName;
    public String deptId;
    public String deptName;
    public String sectionId;
    public String sectionName;
    public Integer projType;
    /**
     * Primitive int, so it reads 0 when unset, while the other numeric fields stay null.
     */
    public int productId;
    public Integer projModel;
    public String subType;
    public Integer isExtractLocationTree;
    public String modelFileUuid;
    public String thumbImageUUID;
    public String originalImageUUID;
    public String buweiFileUuid;

    public String updateTime;


}
