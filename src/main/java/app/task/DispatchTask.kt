/*
 * Runs one of several unrelated jobs on whatever thread executes it, with kind choosing the branch
 * and target and payload cast to the types that branch expects, so a mismatched pair fails with a
 * ClassCastException at run time. Kind 2 streams an update APK into the app cache while hashing
 * it. It posts percentage updates and finally posts the verified file, or null, back through the
 * activity's main handler. Kind 4 folds a batch result into player state and only goes further
 * once the pending count reaches zero. The other kinds forward events or state to listeners,
 * handlers or outputs, and kinds 5 and 6 delegate to the private helpers at the end.
 */
package app.task

import android.net.Uri
import app.guide.DownloadProgressTask
import app.guide.DownloadResultTask
import app.guide.VersionInfo
import stream.retroguide.player.MainActivity
import g.T_2
import g.c0_2
import C.F_2
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Arrays
import n.X_2
import n.a0
import p.M_2
import p.O_2
import B.d_2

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
                val outer = target as F_2
                j.w.a
                val core = outer.c.a
                core.k.e(25, n.w(payload as c0_2))
            }

            1 -> {
                val outer = target as F_2
                val listener = payload as n.f_2
                synchronized(listener) {}
                val service = outer.c
                j.w.a
                val core = service.a.q
                val eventTime = core.F(core.k.e)
                core.I(eventTime, 1020, A.f_2(eventTime, listener, 14))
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
            3 -> (target as j.n_2).c().let { snap ->
                val listener = payload as B.g_2
                listener.a(snap)
            }

            4 -> {
                val exo = target as n.B_2
                val result = payload as k0.w
                // This result's count is subtracted from the outstanding total. C and D are merged
                // from every result, but everything after the check below runs only when the total
                // reaches zero.
                exo.B -= result.b
                val pending = exo.B
                if (result.c) {
                    exo.C = result.d
                    exo.D = true
                }
                if (pending != 0) return

                val timeline = (result.e as X_2).a
                // Going from a non-empty current timeline to an empty one resets a0 to -1 and b0
                // to 0.
                if (!exo.Z.a.p() && timeline.p()) {
                    exo.a0 = -1
                    exo.b0 = 0L
                }
                if (!timeline.p()) {
                    val children = Arrays.asList(
                        *(timeline as n.c0_2).h
                    )
                    // Entries are assigned to n_3 by index, so the loop relies on both lists
                    // having equal length, which is the condition passed to j.a_2.i before
                    // anything is written.
                    j.a_2.i(children.size == exo.n_3.size)
                    for (index in children.indices) {
                        val child = exo.n_3[index] as n.A_2
                        child.b = children[index] as T_2
                    }
                }

                // positionUs keeps this initial value unless a discontinuity is found below.
                var positionUs = -9223372036854775807L
                var discontinuity = false
                if (exo.D) {
                    val incoming = result.e as X_2
                    // The comparison is only made while D is set, that is, when some result since
                    // the last completed batch had c true. It flags a change in b against Z.b or
                    // in d against Z.s.
                    discontinuity = incoming.b != exo.Z.b || incoming.d != exo.Z.s
                    if (discontinuity) {
                        // With an empty timeline, or when b.b() is true, the incoming d is used as
                        // is. Otherwise g fills exo.m for id b.a and its e is added, so d 5,000
                        // plus e 2,000 gives 7,000.
                        positionUs =
                            if (timeline.p() || (result.e as X_2).b.b()) {
                                (result.e as X_2).d
                            } else {
                                val id = (result.e as X_2).b.a
                                timeline.g(id, exo.m)
                                (result.e as X_2).d + exo.m.e
                            }
                    }
                }
                // D is cleared before w is called, so the next batch starts without the flag.
                exo.D = false
                exo.w(
                    result.e as X_2,
                    1,
                    discontinuity,
                    exo.C,
                    positionUs,
                )
            }

            5 -> deliverMessage()
            6 -> reportEvent()

            7 -> {
                val dispatcher = target as d_2
                val deliverer = dispatcher.h as O_2
                val encoded = payload as M_2
                val sink = deliverer.N0
                val handler = sink.b
                // When the sink has no handler nothing is posted and the encoded value is dropped.
                if (handler != null) {
                    handler.post(p.o_2(sink, encoded, 2))
                }
            }

            8 -> {
                val extractor = (target as r.r_2).j_3
                val tracks = payload as r.k_2
                // The output is looked up by tracks.m in the list reached through extractor.h, so
                // h must be an r.l_2 whose list has at least m+1 entries.
                val output = (extractor.h as r.l_2).i.k[tracks.m] as s.b_2
                output.f(true)
            }

            9 -> {
                val sampleStream = target as s.b_2
                sampleStream.p = false
                sampleStream.g(payload as Uri)
            }

            else -> {
                val source = target as x.O_2
                val state = source.y
                val frame = payload as E.E_2
                // G takes the frame itself only while y is null; otherwise it gets a fresh E.v_2
                // built from the -9223372036854775807 value.
                source.G =
                    if (state == null) frame else E.v_2(-9223372036854775807L)
                source.H = frame.g()
                // The flag holds only when N is false and the frame's g() equals that same value,
                // and it sets J to 7 instead of 1.
                val isRollingWindow =
                    !source.N && frame.g() == -9223372036854775807L
                source.I = isRollingWindow
                source.J = if (isRollingWindow) 7 else 1
                if (source.C) {
                    source.n.t(
                        source.H,
                        frame.b(),
                        source.I,
                    )
                } else source.x()
            }
        }
    }

    /**
     * Runs the message's a.b with d and e, then calls b(true) even if delivery throws. An n.l_2
     * from either step is logged and rethrown wrapped in a RuntimeException, while other
     * exceptions propagate unwrapped.
     */
    private fun deliverMessage() {
        val msg = payload as a0

        try {
            synchronized(msg) {}
            try {
                msg.a.b(msg.d, msg.e)
            } finally {
                msg.b(true)
            }
        } catch (e: n.l_2) {
            j.a_2.n(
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
        val holder = target as F_2
        val listener = payload as n.f_2
        synchronized(listener) {}
        val service = holder.c
        j.w.a
        val core = service.a.q
        core.I(core.F(core.k.e), 1013, o.b_2(1))
    }
}
