package app.download;

/**
 *
 * description ：文件上传下载里面数据的状态分为五种：
 */

public enum DownloadState {
    //可下载
    ENABLE_DOWNLOAD, //可下载
    //有更新
    HAS_UPDATE,
    //下载中
    DOWNLOADING,
    //下载失败
    FAILD,
    //已经下载
    EXIST,
}
