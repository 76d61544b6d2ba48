/*
 * Defines the request and response for obtaining a file download URL from paas with a
 * security-level check. The argument, set through its constructor, names the file and the
 * department. The response carries the URL along with status from RestMethod.ResponseStatus.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

public class MlDownloadUrlEvent{

    /**
     * 请求paas获取downloadUrl（密级判断）参数
     */
    public static class MlDownloadUrlArg{
        //文件id
        public String fileId;
        //部门id
        public String deptId;

        public MlDownloadUrlArg(String fileId, String deptId) {
            this.fileId = fileId;
            this.deptId = deptId;
        }
    }

    /**
     * 请求paas获取downloadUrl等信息返回(密级判断)
     */
    public static class MlDownloadUrlRes extends RestMethod.ResponseStatus {
        //下载downloadUrl ML密级url
        public String downloadUrl;
    }



}
