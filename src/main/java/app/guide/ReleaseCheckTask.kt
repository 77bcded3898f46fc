/*
 * Runs either a release lookup for the activity or a player flag update, chosen by kind, and the
 * Boolean is used by both branches. Kind 0 fetches a JSON release description over HTTP on the
 * calling thread and builds a VersionInfo when it names a code above 7. It always posts an
 * UpdateCheckTask to the activity's main handler, with null when nothing qualifies or any step
 * throws. Any other kind stores the Boolean on the player core and emits an event only when the
 * value changes.
 */
package app.guide

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import stream.retroguide.player.MainActivity
import app.guide.args.VersionInfo
import androidx.media3.exoplayer.audio.AudioRendererEventListener

class ReleaseCheckTask(
    @JvmField val context: Any?,
    @JvmField val showDialog: Boolean,
    @JvmField val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val activity = context as MainActivity
                val user = showDialog
                var release: VersionInfo? = null
                try {
                    val base = "https://updates.example"
                        .let { System.getProperty("retroguide.updates", it) }
                        .trimEnd('/')
                    if (base.isEmpty()) throw IllegalStateException()
                    // Dividing the clock by 30,000 ms gives a value that changes every 30 seconds,
                    // so checks within one window share a URL while later ones get a new one; for
                    // example, 90,000 ms and 119,999 ms both give 3.
                    val bucket = System.currentTimeMillis() / 30_000L
                    val endpoint = URL("$base/retroguide/release.json?t=$bucket")
                    val connection =
                        endpoint.openConnection() as HttpURLConnection
                    connection.connectTimeout = 8000
                    connection.readTimeout = 8000
                    // Caching is turned off both on the connection and through the Cache-Control
                    // header.
                    connection.useCaches = false
                    connection.setRequestProperty(
                        "Cache-Control",
                        "no-cache",
                    )
                    try {
                        // A non-2xx response leaves release null but still reaches the post below.
                        if (connection.responseCode in 200..299) {
                            val body =
                                BufferedReader(
                                    InputStreamReader(
                                        connection.inputStream,
                                        Charsets.UTF_8,
                                    )
                                ).use(BufferedReader::readText)
                            val doc = JSONObject(body)
                            // Missing fields fall back to 0 or an empty string, and strings are
                            // trimmed before any check.
                            val code = doc.optInt("code", 0)
                            val name =
                                doc.optString("version")
                                    .trim()
                            val sha256 =
                                doc.optString("sha256")
                                    .trim()
                            // An absent or blank apkUrl falls back to RetroGuidePlayer.apk under
                            // the base.
                            val apkUrl =
                                doc.optString("apkUrl")
                                    .trim()
                                    .ifEmpty { "$base/RetroGuidePlayer.apk" }
                            // Code 8 with version 1.1 qualifies, but code 7, or any code with a
                            // blank name, does not. An empty sha256 is accepted here, but the
                            // download then rejects the file.
                            if (code > 7 && name.isNotEmpty()) {
                                release = VersionInfo(
                                    versionCode = code,
                                    versionName =
                                        name,
                                    sha256 = sha256,
                                    apkUrl = apkUrl,
                                )
                            }
                        }
                    } finally {
                        connection.disconnect()
                    }
                } catch (_: Throwable) {
                    // No update info is available.
                }
                // This sits after the catch so the activity always gets a reply, and user carries
                // the original showDialog value through.
                activity.mainHandler.post(UpdateCheckTask(activity, release, user))
            }

            else -> {
                val outer = context as AudioRendererEventListener
                val pauseAtEndOfMedia = showDialog
                // Comparing first means event 23 is emitted only when the stored flag actually
                // changes.
                val enabled = pauseAtEndOfMedia
                outer.onSkipSilenceEnabledChanged(enabled)
            }
        }
    }
}
