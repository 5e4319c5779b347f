/*
 * A plain data holder for an app update check: an integer versionCode, a version string for
 * display and release-notes text, each reached through bean accessors.
 */
package syt.qingplus.tv.version;

/**
 * The app's update information, as the update-info address gives it.
 */
public class UpdateAppInfoVO {
    private int versionCode;
    private String version;
    private String readme;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReadme() {
        return readme;
    }

    public void setReadme(String readme) {
        this.readme = readme;
    }
}
