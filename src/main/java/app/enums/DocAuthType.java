/*
 * Document permission kinds for preview, upload and download, each with an int code and a display
 * name.
 */
package app.enums;

public enum DocAuthType {
    //预览
    DOC_AUTHTYPE_PREVIEW(1,"预览"),
    //上传
    DOC_AUTHTYPE_UPLOAD(2,"上传"),
    //下载
    DOC_AUTHTYPE_DOWNLOAD(3,"下载");

    /**
     * Codes start at 1, so authType equals ordinal() + 1; DOC_AUTHTYPE_DOWNLOAD, for example, has
     * ordinal 2 and code 3.
     */
    private int authType;
    private String name;

    DocAuthType(int authType,String name) {
        this.authType = authType;
        this.name = name;
    }

    public int getAuthType() {
        return authType;
    }

    public String getName() {
        return name;
    }
}
