package app.enums;

/**
 * 操作模式
 */
public enum EditMode {
    //在线添加
    MODE_ONLINE_ADD,
    //离线添加
    MODE_OFFLINE_ADD,
    //在线编辑
    MODE_ONLINE_EDIT,
    //离线编辑
    MODE_OFFLINE_EDIT,
}
