/*
 * Getters an implementer supplies: version name and code, log, APK URLs and size, force flag and
 * MD5.
 */
package cn.calvedex.updateapplibrary.model;

public interface LibraryUpdateEntity {

    String getAppVersionName();

    int getAppVersionCode();

    String getAppUpdateLog();

    String getAppApkUrls();

    String getAppApkSize();

    String getAppHasAffectCodes();

    int forceAppUpdateFlag();

    String getFileMd5Check();

}
