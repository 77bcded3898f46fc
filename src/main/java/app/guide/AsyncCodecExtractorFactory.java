/*
 * Builds the codec adapter for a configuration and picks between two paths. It uses an E.m_2
 * factory set up with two u.b_2 objects for the track type, or it hands the work to A.b_2(22).
 */
package app.guide;

import android.content.Context;

import java.io.IOException;

import stream.retroguide.player.MainActivity;

public final class AsyncCodecExtractorFactory implements ExtractorFactory, u.i_2 {
    public final MainActivity activity;

    public AsyncCodecExtractorFactory(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public u.j_2 F(u.h_2 configuration) throws IOException {
        Context context = this.activity;
        // The first path runs when j.w.a is at least 31, or at least 28 on a device with the
        // "com.amazon.hardware.tv_screen" feature. For example, 29 without that feature falls
        // through to A.b_2.
        if (j.w.a >= 23 && (j.w.a >= 31 || (j.w.a >= 28 && context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")))) {
            int trackType = g.G_2.g(configuration.c.m);
            j.a_2.q("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + j.w.C(trackType));
            E.m_2 factory = new E.m_2();
            factory.h = new u.b_2(trackType, 0);
            factory.i = new u.b_2(trackType, 1);
            return factory.F(configuration);
        }
        return new A.b_2(22).F(configuration);
    }
}
