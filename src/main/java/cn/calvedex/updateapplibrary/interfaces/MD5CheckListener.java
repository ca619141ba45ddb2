package cn.calvedex.updateapplibrary.interfaces;

/**
 * 安装包MD5校验结果回掉监听
 */
public interface MD5CheckListener {

    /**
     * 文件MD5校验通过，可以安装
     */
    void fileMd5CheckSuccess();
    /**
     * 文件校验失败
     */
    void fileMd5CheckFail(String filePath, String url);
}
