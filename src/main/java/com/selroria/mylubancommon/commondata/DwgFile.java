/*
 * Serializable description of a drawing document. uuid and md5 start as empty strings rather than
 * null, while nodeType is a boxed Integer and may be null.
 */
package com.selroria.mylubancommon.commondata;

import java.io.Serializable;

public class DwgFile implements Serializable {
    public Integer nodeType;

    public String docId;
    public String uuid = "";
    public String md5 = "";
    public String docName;
    public int ppid;
    public String nodeId;

    public String filePath;
    public String deptId;
}
