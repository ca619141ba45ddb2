/*
 * Carries a new release's package URL, version code and name, force flag and update notes, and
 * moves them between components as a Parcelable. AppUpdateUtils compares the version code with the
 * installed one and downloads from the URL, while RootActivity reads the object back from its
 * launch Intent. Setters return the object so calls can be chained.
 */
package cn.calvedex.updateapplibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新版本信息
 */
public class DownloadInfo implements Parcelable {

    /**
     * 安装包地址
     */
    private String apkUrl;
    /**
     * 新版本号，和当前版本号对比
     */
    private int prodVersionCode;
    /**
     * 新版本名称
     */
    private String prodVersionName;
    /**
     * 0强制安装 2可选安装
     */
    private int forceUpdateFlag;
    /**
     * 更新内容
     */
    private String updateLog;

    public DownloadInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them (string, int, string, int,
     * string). Reordering or adding a field in one method but not the other shifts every later
     * value.
     */
    protected DownloadInfo(Parcel in) {
        apkUrl = in.readString();
        prodVersionCode = in.readInt();
        prodVersionName = in.readString();
        forceUpdateFlag = in.readInt();
        updateLog = in.readString();
    }

    /**
     * Parcelable needs this so getParcelableExtra can rebuild instances from a Parcel.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    public String getApkUrl() {
        return apkUrl;
    }

    public DownloadInfo setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public int getProdVersionCode() {
        return prodVersionCode;
    }

    public DownloadInfo setProdVersionCode(int prodVersionCode) {
        this.prodVersionCode = prodVersionCode;
        return this;
    }

    public String getProdVersionName() {
        return prodVersionName;
    }

    public DownloadInfo setProdVersionName(String prodVersionName) {
        this.prodVersionName = prodVersionName;
        return this;
    }

    /**
     * 0为强制安装
     */
    public boolean isForceUpdateFlag() {
        // Only 0 counts as forced. 2, and any other value, makes the update optional and lets the
        // back button close the screen.
        return forceUpdateFlag == 0;
    }

    public DownloadInfo setForceUpdateFlag(int forceUpdateFlag) {
        this.forceUpdateFlag = forceUpdateFlag;
        return this;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public DownloadInfo setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apkUrl);
        dest.writeInt(prodVersionCode);
        dest.writeString(prodVersionName);
        dest.writeInt(forceUpdateFlag);
        dest.writeString(updateLog);
    }
}
