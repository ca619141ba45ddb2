/*
 * Holds library-wide update options with chainable setters. AppUpdateUtils keeps one instance,
 * which init replaces, and reads autoDownloadBackground in checkUpdate to choose between
 * downloading at once and opening the update screen.
 */
package cn.calvedex.updateapplibrary.model;

/**
 * 更新配置
 */
public class UpdateConfig {

    /**
     * 界面主题，见TypeConfig.UI_THEME_*
     */
    private int uiThemeType = TypeConfig.UI_THEME_AUTO;
    /**
     * 下载完成后是否校验文件MD5
     */
    private boolean needFileMD5Check;
    /**
     * 数据源类型，见TypeConfig.DATA_SOURCE_TYPE_*
     */
    private int dataSourceType = TypeConfig.DATA_SOURCE_TYPE_MODEL;
    /**
     * 发现新版本时是否直接在后台下载（不弹更新界面）
     */
    private boolean autoDownloadBackground;

    public int getUiThemeType() {
        return uiThemeType;
    }

    public UpdateConfig setUiThemeType(int uiThemeType) {
        this.uiThemeType = uiThemeType;
        return this;
    }

    public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
        this.needFileMD5Check = needFileMD5Check;
        return this;
    }

    public UpdateConfig setDataSourceType(int dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    /**
     * True makes checkUpdate call download directly, so no screen appears and progress reaches
     * only the registered download listeners.
     */
    public boolean isAutoDownloadBackground() {
        return autoDownloadBackground;
    }

    public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
        this.autoDownloadBackground = autoDownloadBackground;
        return this;
    }
}
