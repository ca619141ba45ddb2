package cn.calvedex.updateapplibrary.interfaces;

/**
 *文件下载进度条回调监听
 */

public interface AppDownloadListener {

    /**
     * 下载进度
     * @param progress 进度
     */
    void downloading(int progress);

    /**
     * 下载失败
     * @param msg 失败信息
     */
    void downloadFail(String msg);

    /**
     * 下载成功
     * @param path 下载路径
     */
    void downloadComplete(String path);

    /**
     * 开始下载
     */
    void downloadStart();

    /**
     * 下载暂停
     */
    void pause();


    /***
     * 重新下载
     */
    void reDownload();
}
