/*
 * Fetches a channel lineup and per-channel schedules over HTTP and turns server JSON or M3U
 * playlist text into Channel lists and Schedule objects. loadLineup and loadSchedule fetch through
 * fetchBody and fetchResponse, then hand the text to parseLineup (which picks parseChannelsJson or
 * parseM3u) or to parseSchedule. Most failures come back as null instead of an exception. Raw
 * bodies are cached in the app's files directory as lineup.json and sched_<id>.json, and
 * clearCachedFiles deletes those files along with the clips cache folder. checkServerPairing
 * validates a typed-in address through the default server, and resolvePlutoStream keeps a
 * synchronized in-memory map of stream URLs that it refreshes on demand.
 */
package app.guide

import android.content.Context
import app.guide.args.Channel
import app.guide.args.FeedResult
import app.guide.args.PairResult
import app.guide.args.Sponsor
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Loads the channel lineup and per-channel schedules from the server, with offline fallbacks. */
object LineupRepository {

    /**
     * Base server for the pair-check request; trailing slashes are trimmed before the path is
     * joined.
     */
    private val DEFAULT_SERVER_URL = System.getProperty("retroguide.media", "https://media-server.example")

    // ── manual-server pairing ────────────────────────────────────────────

    @JvmStatic
    fun checkServerPairing(targetUrl: String): PairResult {
        val clean = normalizeUrl(targetUrl)
        if (clean.isEmpty()) {
            return PairResult(
                ok = false, status = 400,
                error = "Please enter a valid server URL.",
            )
        }
        // With no default server configured, the normalized address is accepted without a remote
        // check.
        if (DEFAULT_SERVER_URL.isBlank()) {
            return PairResult(ok = true, status = 200, url = clean)
        }
        return try {
            val base = DEFAULT_SERVER_URL.trimEnd('/')
            // URLEncoder uses form encoding, where a space becomes "+", so the plus signs are
            // rewritten as %20 for the query parameter.
            val encoded = URLEncoder.encode(clean, "UTF-8").replace("+", "%20")
            val resp = fetchResponse(12_000, "$base/api/pair/check?url=$encoded")
            // The body is parsed even for non-2xx codes so a server-supplied "error" message can
            // be shown; a body that is not JSON throws and lands in the catch, giving status 0.
            val json = JSONObject(resp.body)
            // Success needs all three conditions: a 2xx code, ok=true and a non-empty url. For
            // example, a 200 reply with ok=false goes to the error branch with status 200.
            if (resp.code in 200..299 && json.optBoolean("ok", false) && json.optString("url").isNotEmpty()) {
                PairResult(
                    ok = true,
                    status = resp.code,
                    url = json.getString("url"),
                    epgUrl = json.optString("epgUrl"),
                    name = json.optString("name"),
                )
            } else {
                PairResult(
                    ok = false,
                    status = resp.code,
                    error = json.optString("error", "Sorry, server could not be reached."),
                )
            }
        } catch (_: Throwable) {
            // Status 0 marks a transport or parse failure, as distinct from a real HTTP status.
            PairResult(
                ok = false, status = 0,
                error = "Sorry, server could not be reached.",
            )
        }
    }

    // ── cached feed wipe ────────────────────────────────────────────────

    @JvmStatic
    fun clearCachedFiles(ctx: Context) {
        try {
            // Only schedule caches (the sched_ prefix) and lineup.json are deleted, and other
            // files in filesDir are kept; if listFiles returns null, the step is skipped.
            ctx.filesDir.listFiles()?.filter { it.name.startsWith("sched_") || it.name == "lineup.json" }
                ?.forEach { it.delete() }
        } catch (_: Throwable) {}
        // mkdirs ensures the walk has a directory to visit; the bottom-up order empties subfolders
        // before deleting them and removes the clips folder itself last.
        try { File(ctx.cacheDir, "clips").apply { mkdirs(); walkBottomUp().forEach { it.delete() } } } catch (_: Throwable) {}
    }

    // ── lineup ─────────────────────────────────────────────────────────

    /** Combined lineup + server EPG URL from the server, caching the raw body to
     *  files (unless the result is a playlist file). Returns null if the server is
     *  unreachable or the body can't be parsed. */
    @JvmStatic
    fun loadLineup(context: Context?, baseUrl: String?, localPath: Boolean): FeedResult? = try {
        // A null baseUrl throws here, so the function returns null. A playlist-style address such
        // as ".../list.m3u8?token=x" is fetched as-is; any other address gets /api/lineup
        // appended.
        val url = if (isPlaylistUrl(baseUrl!!)) baseUrl else "$baseUrl/api/lineup"
        val body = fetchBody(15_000, url)
        val parsed = parseLineup(body, localPath)
        // Only non-playlist results are written to lineup.json, and a failed write does not change
        // the returned value.
        if (parsed != null && context != null && !parsed.isPlaylistFile) {
            try {
                File(context.filesDir, "lineup.json").writeText(body)
            } catch (_: Throwable) {}
        }
        parsed
    } catch (_: Throwable) {
        null
    }

    @JvmStatic
    fun isPlaylistUrl(url: String): Boolean {
        val lower = url.lowercase(java.util.Locale.US)
        // The ".ext?" checks catch addresses that carry a query string, so "list.m3u?x=1" counts
        // as a playlist just like "list.m3u".
        return lower.endsWith(".m3u") || lower.endsWith(".m3u8") || lower.endsWith(".json") ||
            lower.contains(".m3u?") || lower.contains(".m3u8?") || lower.contains(".json?")
    }

    @JvmStatic
    fun normalizeUrl(raw: String): String {
        var s = raw.trim()
        if (s.isEmpty()) return ""
        val scheme = s.lowercase(java.util.Locale.US)
        if (!scheme.startsWith("http://") && !scheme.startsWith("https://")) {
            s = "https://$s"
        }
        while (s.endsWith("/") && s.length > 8) s = s.dropLast(1)
        return s
    }

    @Throws(IOException::class)
    @JvmStatic
    fun fetchBody(timeoutMs: Int, url: String): String {
        val resp = fetchResponse(timeoutMs, url)
        // A non-2xx code becomes an IOException so callers handle it like a network failure;
        // fetchResponse itself returns error bodies.
        if (resp.code !in 200..299) throw java.io.IOException("HTTP ${resp.code}")
        return resp.body
    }

    @Throws(IOException::class)
    @JvmStatic
    fun fetchResponse(timeoutMs: Int, url: String): HttpResponse {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            // The connect timeout is fixed at 8 s; the caller's timeout applies only to reading.
            connectTimeout = 8_000
            readTimeout = timeoutMs
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 11; RetroGuidePlayer) AppleWebKit/537.36")
        }
        try {
            val code = conn.responseCode
            // Error responses carry their body on errorStream; when that is null, the input stream
            // is tried instead.
            val stream = if (code in 200..299) conn.inputStream else (conn.errorStream ?: conn.inputStream)
            // A missing stream yields an empty body instead of a failure.
            val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
            return HttpResponse(code, body)
        } finally {
            // disconnect sits in finally, so the connection is released on success and on
            // exception.
            conn.disconnect()
        }
    }

    /** Chooses JSON lineup vs M3U by the body; falls back to M3U when no JSON channels are found. */
    fun parseLineup(body: String, localPath: Boolean): FeedResult? {
        val trimmed = body.trim()
        if (trimmed.isEmpty()) return null
        val lower = trimmed.lowercase(java.util.Locale.US)
        // The header check ignores case, so bodies starting with "#EXTM3U" go straight to the M3U
        // parser.
        if (lower.startsWith("#extm3u")) return parseM3u(trimmed)
        // Not a playlist header — try JSON first, then parse as M3U anyway.
        return runCatching {
            val channels = parseChannelsJson(trimmed)
            // An empty channel array, or any JSON exception such as a missing required field,
            // falls through to parseM3u, which returns null if it finds no stream lines. localPath
            // becomes isPlaylistFile, and loadLineup skips caching when that flag is set.
            if (channels.isEmpty()) null else FeedResult(JSONObject(trimmed).optString("epgUrl"), channels, isPlaylistFile = localPath)
        }.getOrNull() ?: parseM3u(trimmed)
    }

    @JvmStatic
    fun parseChannelsJson(body: String): List<Channel> {
        // getJSONArray throws when "channels" is absent, sending parseLineup to its M3U fallback.
        val arr = JSONObject(body).getJSONArray("channels")
        val out = ArrayList<Channel>(arr.length())
        for (j in 0 until arr.length()) {
            val o = arr.getJSONObject(j)
            val sponsorsArr = o.optJSONArray("sponsors")
            val sponsors = if (sponsorsArr != null) {
                val list = ArrayList<Sponsor>()
                for (i in 0 until sponsorsArr.length()) {
                    // Entries that are not objects are skipped instead of failing the whole
                    // channel.
                    val s = sponsorsArr.optJSONObject(i) ?: continue
                    // durationSec takes "durationSec", then "duration", then 15, and clamps the
                    // result to 5..120; for example, 300 becomes 120 and 2 becomes 5.
                    list.add(Sponsor(
                        id = s.optString("id"),
                        name = s.optString("name"),
                        slug = s.optString("slug"),
                        tagline = s.optString("tagline"),
                        website = s.optString("website"),
                        badge = s.optString("badge", "★ COMMUNITY PARTNER ★"),
                        url = s.optString("url"),
                        durationSec = s.optInt("durationSec", s.optInt("duration", 15)).coerceIn(5, 120),
                    ))
                }
                list
            } else emptyList()
            // id, num, name and kind are required, and one missing field throws and discards the
            // whole JSON parse. Optional strings go through ifEmpty, so an absent value and an
            // empty one both become null.
            out.add(Channel(
                id = o.getString("id"), num = o.getInt("num"), name = o.getString("name"),
                kind = o.getString("kind"),
                pluto = o.optString("pluto").ifEmpty { null },
                blurb = o.optString("blurb"),
                url = o.optString("url").ifEmpty { null },
                epgId = o.optString("epgId").ifEmpty { null },
                fmt = o.optString("fmt").ifEmpty { null },
                headline = o.optString("headline").ifEmpty { null },
                vhsHeadline = o.optString("vhsHeadline").ifEmpty { null },
                vhsSubhead = o.optString("vhsSubhead").ifEmpty { null },
                vhsBlurb = o.optString("vhsBlurb").ifEmpty { null },
                bwtvHeadline = o.optString("bwtvHeadline").ifEmpty { null },
                bwtvSubhead = o.optString("bwtvSubhead").ifEmpty { null },
                bwtvBlurb = o.optString("bwtvBlurb").ifEmpty { null },
                vhsPlatinum = readStringList(o, "vhsPlatinum"),
                vhsVip = readStringList(o, "vhsVip"),
                vhsClub = readStringList(o, "vhsClub"),
                vhsMembers = readStringList(o, "vhsMembers"),
                bwtvSupporters = readStringList(o, "bwtvSupporters"),
                bwtvBatch = readStringList(o, "bwtvBatch"),
                sponsors = sponsors,
            ))
        }
        // Sorting uses kind first and num second, so numbers are ordered only within each kind.
        return out.sortedWith(compareBy({ it.kind }, { it.num }))
    }

    private fun readStringList(obj: JSONObject, key: String): List<String> {
        val arr = obj.optJSONArray(key) ?: return emptyList()
        val out = ArrayList<String>()
        for (i in 0 until arr.length()) {
            // Empty strings in the array are dropped instead of kept as blank entries.
            val s = arr.optString(i).ifEmpty { null } ?: continue
            out.add(s)
        }
        return out
    }

    private val groupTitlePattern = Regex("group-title=\"([^\"]*)\"")
    private val tvgIdPattern = Regex("tvg-id=\"([^\"]*)\"")
    /**
     * Either attribute name is accepted, and the first match on the header line is used.
     */
    private val epgUrlPattern = Regex("""(?:url-tvg|x-tvg-url)="([^"]*)"""")

    private fun parseM3u(body: String): FeedResult? {
        var epgUrl = ""
        val channels = ArrayList<Channel>()
        var pendingGroup = ""
        var pendingTitle = ""
        var pendingTvgId = ""
        var n = 0
        var sawHeader = false
        // Carriage returns are stripped so CRLF files split into clean lines.
        body.replace("\r", "").split("\n").forEach { rawLine ->
            val line = rawLine.trim()
            if (line.isEmpty()) return@forEach
            val lower = line.lowercase(java.util.Locale.US)
            // Every #EXTM3U line is checked, so a later header with a non-empty EPG attribute
            // replaces an earlier value.
            if (lower.startsWith("#extm3u")) {
                sawHeader = true
                val m = epgUrlPattern.find(line)
                if (m != null) {
                    val url = m.groups[1]?.value?.trim()
                    if (!url.isNullOrEmpty()) epgUrl = url
                }
            } else if (lower.startsWith("#extinf:")) {
                // An #EXTINF line also counts as a header, so playlists without #EXTM3U still
                // produce channels.
                sawHeader = true
                val groupMatch = groupTitlePattern.find(line)
                pendingGroup = groupMatch?.groups?.get(1)?.value?.trim() ?: ""
                val tvgIdMatch = tvgIdPattern.find(line)
                pendingTvgId = tvgIdMatch?.groups?.get(1)?.value?.trim() ?: ""
                // The channel name is everything after the last comma that sits
                // *outside* the double quotes — tvg-name="A, B" holds a comma.
                var inQuotes = false
                // Example: in `#EXTINF:-1 tvg-name="A, B",News`, the comma inside the quotes is
                // ignored and the last comma outside them yields the title "News".
                var lastComma = -1
                for (i in line.indices) {
                    when (line[i]) {
                        '"' -> inQuotes = !inQuotes
                        ',' -> if (!inQuotes) lastComma = i
                    }
                }
                // With no comma outside quotes, the title falls back to a placeholder using the
                // next number, e.g. "Channel 3" after two channels.
                pendingTitle = if (lastComma >= 0) line.substring(lastComma + 1).trim()
                               else "Channel ${n + 1}"
            } else if (!line.startsWith("#") && sawHeader &&
                (lower.startsWith("http://") || lower.startsWith("https://"))
            ) {
                // A stream line with no preceding #EXTINF gets a placeholder title; http lines
                // seen before any header, and lines that are not http(s), are ignored.
                if (pendingTitle.isEmpty()) pendingTitle = "Channel ${n + 1}"
                // n counts only emitted channels, so ids run m3u-1, m3u-2 and so on in file order.
                n++
                val blurb = if (pendingGroup.isNotEmpty()) "$pendingGroup — $pendingTitle"
                            else "Live TV stream"
                // Any URL containing ".mp4", including in its query, is marked mp4; every other
                // URL is treated as hls.
                val fmt = if (lower.contains(".mp4")) "mp4" else "hls"
                channels.add(Channel(
                    id = "m3u-$n", num = n, name = pendingTitle, kind = "stream",
                    pluto = null,
                    blurb = blurb, url = line,
                    epgId = pendingTvgId.ifEmpty { null },
                    fmt = fmt,
                    headline = null,
                    vhsHeadline = null,
                    vhsSubhead = null,
                    vhsBlurb = null,
                    bwtvHeadline = null,
                    bwtvSubhead = null,
                    bwtvBlurb = null,
                    vhsPlatinum = emptyList(),
                    vhsVip = emptyList(),
                    vhsClub = emptyList(),
                    vhsMembers = emptyList(),
                    bwtvSupporters = emptyList(),
                    bwtvBatch = emptyList(),
                    sponsors = emptyList(),
                ))
                // Pending attributes are reset after each stream, so one #EXTINF never labels two
                // URLs.
                pendingGroup = ""; pendingTitle = ""; pendingTvgId = ""
            }
        }
        if (channels.isEmpty()) return null
        // Every M3U result is flagged isPlaylistFile, so loadLineup never caches an M3U lineup.
        return FeedResult(epgUrl = epgUrl, channels = channels.sortedWith(compareBy { it.num }), isPlaylistFile = true)
    }

    @JvmStatic
    fun parseSchedule(json: JSONObject): Schedule? = runCatching {
        val arr = json.getJSONArray("items")
        val items = ArrayList<Program>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            // t, u and d are required; the a and direct flags are true only when the stored value
            // is exactly 1.
            items.add(Program(
                t = o.getString("t"), u = o.getString("u"), d = o.getInt("d"),
                f = o.optString("f").ifEmpty { null },
                a = o.optInt("a", 0) == 1, direct = o.optInt("direct", 0) == 1,
            ))
        }
        // A schedule with no items, or a missing anchor, gives null.
        if (items.isEmpty()) null else Schedule(json.getLong("anchor"), items)
    }.getOrNull()

    /** Downloads a remote file's bytes, or null on failure. */
    @JvmStatic
    fun fetchBytes(url: String): ByteArray? = runCatching {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8_000; readTimeout = 20_000
            setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 11; RetroGuidePlayer) AppleWebKit/537.36")
        }
        try {
            // A non-2xx code returns null without reading the body; exceptions are caught by
            // runCatching and also give null.
            if (conn.responseCode !in 200..299) null
            else conn.inputStream.use { it.readBytes() }
        } finally { conn.disconnect() }
    }.getOrNull()

    // ── per-channel schedules ──────────────────────────────────────────

    fun loadSchedule(baseUrl: String, ctx: Context, ch: Channel): Schedule? {
        if (baseUrl.isBlank()) return null
        // The channel id becomes part of the file name, which is why the containment check
        // follows.
        val file = File(ctx.filesDir, "sched_${ch.id}.json")
        // The canonical parent must be filesDir itself, so an id such as "../x" that resolves
        // elsewhere returns null.
        if (!isInsideDir(ctx.filesDir, file)) return null
        // Cached schedules stay fresh for three hours.
        val fresh = file.exists() &&
            System.currentTimeMillis() - file.lastModified() < 10_800_000L
        // A fresh cache skips the network entirely; otherwise a successful fetch overwrites the
        // cache file before parsing.
        val body: String = if (fresh) {
            file.readText()
        } else {
            runCatching {
                // The request asks for 12 hours with pods and allows a 40 s read timeout.
                fetchBody(40_000, baseUrl.trimEnd('/') + "/api/channel/${ch.id}?pods=1&hours=12")
                    .also { file.writeText(it) }
            }.getOrNull() ?: run {
                if (!file.exists()) return null    // no cache to fall back on
                file.readText()
            }
        }
        // A body that is not valid JSON yields null; a fetched body was already written to the
        // cache by then.
        return runCatching { parseSchedule(JSONObject(body)) }.getOrNull()
    }

    private fun isInsideDir(dir: File, file: File): Boolean = runCatching {
        file.canonicalFile.parentFile == dir.canonicalFile
    }.getOrDefault(false)

    @Throws(JSONException::class)
    @JvmStatic
    fun optNullableInt(o: JSONObject, key: String): Int? =
        if (o.isNull(key)) null else o.getInt(key)

    // ── Pluto stream resolution ────────────────────────────────────────

    @JvmField var plutoUrls: Map<String, String> = emptyMap()
    /**
     * Time of the last successful refresh; the starting value of 0 makes the first call stale. The
     * map and this field are read and written only inside the synchronized method.
     */
    @JvmField var plutoCachedAt = 0L

    /** Returns the stream URL for a channel, refreshing the URL map when forced,
     *  missing the channel, or older than 20 minutes. */
    @Synchronized
    @Throws(IOException::class, JSONException::class)
    fun resolvePlutoStream(baseUrl: String, channelId: String, force: Boolean): String {
        if (baseUrl.isBlank()) throw java.io.IOException("no server url")
        // 1,200,000 ms is 20 minutes.
        val stale = System.currentTimeMillis() - plutoCachedAt > 1_200_000L
        if (force || !plutoUrls.containsKey(channelId) || stale) {
            // Fetch or parse errors propagate to the caller, and the old map survives because
            // plutoUrls is replaced only after the new map is fully built.
            val json = JSONObject(fetchBody(12_000, baseUrl.trimEnd('/') + "/api/pluto"))
            val urls = json.getJSONObject("urls")
            val map = LinkedHashMap<String, String>()
            for (key in urls.keys()) map[key] = urls.getString(key)
            plutoUrls = map
            plutoCachedAt = System.currentTimeMillis()
        }
        // A channel still missing after any refresh throws IOException instead of returning null.
        return plutoUrls[channelId] ?: throw java.io.IOException("no stream for $channelId")
    }
}
