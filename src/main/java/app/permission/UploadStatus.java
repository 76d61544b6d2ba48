/*
 * Upload states of an item, each pairing the numeric code returned by getValue with a Chinese
 * display label.
 */
package app.permission;

public enum UploadStatus {
    DEFAULT(0, "初始状态"),
    UPLOADING(1, "上传中"),
    FAILED(2, "上传失败"),
    FILE_MISSING(3, "文件丢失"),
    MARK_UNMATCH(4, "类型不匹配");

    private int value;
    private String label;

    UploadStatus(int value, String label){
        this.value = value;
        this.label = label;
    }

    public int getValue(){return value;}
}
