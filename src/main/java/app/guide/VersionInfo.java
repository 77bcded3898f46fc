/*
 * Holds an update's version name, version code, SHA-256 text and APK url. It has no equals, so
 * instances compare by identity.
 */
package app.guide;

public final class VersionInfo {
    public final String version;
    public final int versionCode;
    public final String sha256;
    public final String apkUrl;

    /**
     * versionCode comes first here, unlike the field order, so callers must pass the int before
     * the strings.
     */
    public VersionInfo(int versionCode, String version, String sha256, String apkUrl) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(version, "version");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sha256, "sha256");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apkUrl, "apkUrl");
        this.version = version;
        this.versionCode = versionCode;
        this.sha256 = sha256;
        this.apkUrl = apkUrl;
    }

    // The update download reads the version under this name.
    public final String getVersionName() {
        return version;
    }
}
