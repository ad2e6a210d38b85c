package com.milania.hdblite.download;

/**
 * 下载过程回调，都在主线程
 */
public interface HttpDwonloadListener {
    /** 下载完成，文件已写好 */
    void onComplete();

    /**
     * 下载失败：-1 没有网络，-2 没有存储卡，-3 存储卡空间不足，2 下载出错
     */
    void onError(int what);

    /** 已下载的大小（KB） */
    void onDownload(int progress);

    /** 开始下载，max 为文件总大小（KB） */
    void onInit(int max);
}
