package cn.calvedex.updateapplibrary.interfaces;

/**
 * 接口返回监听
 */

public interface AppUpdateInfoListener {

    /**
     * boolean isLatestVersion  true为最新版本
     */
    void isLatestVersion(boolean isLatestVersion);
}
