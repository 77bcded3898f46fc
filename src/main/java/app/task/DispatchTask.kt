/*
 * Runs one of several unrelated jobs on whatever thread executes it, with kind choosing the branch
 * and target and payload cast to the types that branch expects, so a mismatched pair fails with a
 * ClassCastException at run time. Kind 2 streams an update APK into the app cache while hashing
 * it. It posts percentage updates and finally posts the verified file, or null, back through the
 * activity's main handler. The other kinds hand events or state on to listeners,
 * handlers or outputs, and kinds 5 and 6 delegate to the private helpers at the end.
 */
package app.task

import app.guide.UiTask as DownloadProgressTask
import app.guide.ActionTask as DownloadResultTask
import app.guide.VersionInfo
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Log
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.PlayerMessage
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import stream.retroguide.player.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * The inputs are fixed at construction, and any kind outside 0 to 9 falls through to the last
 * branch.
 */
class DispatchTask(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val outer = target as VideoRendererEventListener
                outer.onVideoSizeChanged(payload as VideoSize)
            }

            1 -> {
                val outer = target as VideoRendererEventListener
                val listener = payload as DecoderCounters
                synchronized(listener) {}
                outer.onVideoDisabled(listener)
            }

            2 -> {
                // Downloads the update APK into the cache, posting progress and the result to the activity.
                val activity = target as MainActivity
                val handler = activity.mainHandler
                val latest = payload as VersionInfo
                val expectedSha256 = latest.sha256
                val apkUrl = latest.apkUrl
                // Any exception from creating the directory, connecting or stream I/O makes
                // runCatching yield null, so the activity always receives a result task and null
                // stands for failure.
                val file: File? = runCatching {
                    val dir = File(activity.cacheDir, "update")
                    dir.mkdirs()
                    // The file name is fixed and FileOutputStream truncates it, so each download
                    // replaces the previous one.
                    val apk = File(dir, "RetroGuidePlayer.apk")
                    // The version is appended as a query parameter, joined with & when the URL
                    // already has a query: a.apk?x=1 becomes a.apk?x=1&v=2.0, while a.apk becomes
                    // a.apk?v=2.0.
                    val separator = if (apkUrl.contains("?")) "&" else "?"
                    val connection =
                        URL(apkUrl + separator + "v=" + latest.versionName)
                            .openConnection() as HttpURLConnection
                    connection.connectTimeout = 10000
                    connection.readTimeout = 30000
                    connection.instanceFollowRedirects = true
                    val digest = MessageDigest.getInstance("SHA-256")
                    try {
                        // A non-2xx response returns null before any bytes are written, and the
                        // finally block still disconnects.
                        if (connection.responseCode !in 200..299) return@runCatching null
                        // contentLengthLong is -1 when the server sends no length, which turns off
                        // progress reporting below but not the download itself.
                        val total = connection.contentLengthLong
                        connection.inputStream.use { input ->
                            FileOutputStream(apk).use { output ->
                                val buffer = ByteArray(32768)
                                var received = 0L
                                var lastPercent = -1
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    // The hash is built from the same bytes as they are written,
                                    // so the file never has to be read a second time.
                                    digest.update(buffer, 0, read)
                                    output.write(buffer, 0, read)
                                    received += read
                                    if (total <= 0L) continue
                                    // Progress is an integer percent, clamped in case the server
                                    // under-reports the length; for example, 49,000 of 100,000
                                    // bytes gives 49.
                                    val percent = (100L * received / total).toInt().coerceIn(0, 100)
                                    // The received count only grows, so posting only on change
                                    // sends at most 101 progress tasks rather than one for each 32
                                    // KB buffer.
                                    if (percent != lastPercent) {
                                        handler.post(DownloadProgressTask(activity, percent, latest))
                                        lastPercent = percent
                                    }
                                }
                            }
                        }
                    } finally {
                        connection.disconnect()
                    }
                    // The digest is rendered as lower-case hex, two characters per byte.
                    val hash = digest.digest().joinToString("") { "%02x".format(it) }
                    // The download is kept only when it matches the expected hash.
                    if (expectedSha256.isNotEmpty() && hash.equals(expectedSha256, ignoreCase = true)) {
                        apk
                    } else {
                        apk.delete()
                        null
                    }
                }.getOrNull()
                // This is posted on every path, with file null for any failure or hash mismatch.
                handler.post(DownloadResultTask(activity, file, latest, 0))
            }

            // A snapshot is taken from the target and handed to the listener on this thread.
            3 -> (target as NetworkTypeObserver).networkType.let { snap ->
                val listener = payload as NetworkTypeObserver.Listener
                listener.onNetworkTypeChanged(snap)
            }

            5 -> deliverMessage()
            6 -> reportEvent()

            7 -> {
                val dispatcher = target as AudioSink.Listener
                val encoded = payload as AudioSink.AudioTrackConfig
                // When the sink has no handler nothing is posted and the encoded value is dropped.
                dispatcher.onAudioTrackInitialized(encoded)
            }

            else -> {
                val source = target as ExtractorOutput
                val frame = payload as SeekMap
                // G takes the frame itself only while y is null; otherwise it gets a fresh E.v_2
                // built from the -9223372036854775807 value.
                // The flag holds only when N is false and the frame's g() equals that same value,
                // and it sets J to 7 instead of 1.
                source.seekMap(frame)
            }
        }
    }

    /**
     * Runs the message's a.b with d and e, then calls b(true) even if delivery throws. An n.l_2
     * from either step is logged and rethrown wrapped in a RuntimeException, while other
     * exceptions propagate unwrapped.
     */
    private fun deliverMessage() {
        val msg = payload as PlayerMessage

        try {
            synchronized(msg) {}
            try {
                msg.target.handleMessage(msg.type, msg.payload)
            } finally {
                msg.markAsProcessed(true)
            }
        } catch (e: ExoPlaybackException) {
            Log.e(
                "ExoPlayerImplInternal",
                "Unexpected error delivering message on external thread.",
                e,
            )
            throw RuntimeException(e)
        }
    }

    /**
     * Follows the same path as kind 1 but reports event 1013 with o.b_2(1) as its payload.
     */
    private fun reportEvent() {
        val holder = target as AudioRendererEventListener
        val listener = payload as DecoderCounters
        synchronized(listener) {}
        holder.onAudioDisabled(listener)
    }
}
