/*
 * Defines the request and response for obtaining an upload URL from paas with a security-level
 * check. MlUploadUrlArg identifies the project, the enterprise and the file by MD5 and size.
 * MlUploadUrlRes returns an UploadUrlResult holding the URL and whether a quick upload applies.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

public class MlUploadUrlEvent{

    /**
     * 请求paas获取uploadUrl及是否秒传（密级判断）参数
     *
     */
    public static class MlUploadUrlArg {
        //项目id
        public String projectId;

        //epId 企业id
        public Integer epId;

        //md5 文件md5值
        public String fileMd5;

        //文件大小
        public Integer fileSize;

    }



    /**
     * 请求paas获取uploadUrl等信息返回(密级判断)
     */
    public class UploadUrlResult {

        //上传uploadUrl
        public String uploadUrl;

        //是否秒传
        public boolean isQuick;
    }

    /**
     * Its payload is the inner UploadUrlResult, which holds the URL and the quick-upload flag.
     */
    public static class MlUploadUrlRes extends RestMethod.ResponseStatus {
        public UploadUrlResult uploadUrlResult;
    }

}
