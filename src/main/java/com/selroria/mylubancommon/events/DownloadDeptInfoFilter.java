/*
 * Department filter whose equality and hash depend only on deptId. TextUtils.equals treats two
 * null ids as equal and a null id hashes to 0, so a set keeps one filter per id, whatever the
 * projNames.
 */
package com.selroria.mylubancommon.events;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadDeptInfoFilter {
    public String deptId;
    public String deptName;
    public List<String> projNames = new ArrayList<>();

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DownloadDeptInfoFilter && TextUtils.equals(deptId, ((DownloadDeptInfoFilter) obj).deptId);
    }

    @Override
    public int hashCode() {
        return deptId == null ? 0 : deptId.hashCode();
    }
}
