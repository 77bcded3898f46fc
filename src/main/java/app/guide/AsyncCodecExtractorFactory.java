/*
 * Builds the codec adapter for a configuration and picks between two paths. It uses an E.m_2
 * factory set up with two u.b_2 objects for the track type, or it hands the work to A.b_2(22).
 */
package app.guide;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;

import java.io.IOException;

import stream.retroguide.player.MainActivity;

public final class AsyncCodecExtractorFactory extends ActivityHost implements MediaCodecAdapter.Factory {

    public AsyncCodecExtractorFactory(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public MediaCodecAdapter createAdapter(MediaCodecAdapter.Configuration configuration) throws IOException {
        Context context = this.activity;
        // The first path runs when j.w.a is at least 31, or at least 28 on a device with the
        // "com.amazon.hardware.tv_screen" feature. For example, 29 without that feature falls
        // through to A.b_2.
        if (Build.VERSION.SDK_INT >= 23 && (Build.VERSION.SDK_INT >= 31 || (Build.VERSION.SDK_INT >= 28 && context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")))) {
            int trackType = MimeTypes.getTrackType(configuration.format.sampleMimeType);
            Log.i("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + Util.getTrackTypeString(trackType));
            DefaultMediaCodecAdapterFactory factory = new DefaultMediaCodecAdapterFactory(context);
            factory.forceEnableAsynchronous();
            return factory.createAdapter(configuration);
        }
        return new DefaultMediaCodecAdapterFactory(context).forceDisableAsynchronous().createAdapter(configuration);
    }
}
