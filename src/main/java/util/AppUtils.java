/*
 * Small helpers the guide and the activity share: clamping, comparing, a one-item list, QR encoding through
 * zxing, opening a web address and handing a downloaded APK to the system installer.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.qr.QrMatrix;
import app.util.ApkProvider;

public final class AppUtils {
    private AppUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    public static int compare(Comparable first, Comparable second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(first, second);
    }

    public static List listOf(Object item) {
        return Collections.singletonList(item);
    }

    /**
     * Encodes url as a QR code at its natural size, one matrix cell per module.
     */
    public static QrMatrix encodeQr(String url, Map<EncodeHintType, ?> hints) throws WriterException {
        return new QrMatrix(new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 0, 0, hints));
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Starts the system installer for a downloaded APK, read through ApkProvider so the installer
     * gets a content URI it may open.
     */
    public static void installApk(Context context, File apk) {
        Uri uri = new Uri.Builder().scheme("content").authority(ApkProvider.authority(context))
                .appendPath(apk.getName()).build();
        context.startActivity(new Intent(Intent.ACTION_INSTALL_PACKAGE, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
