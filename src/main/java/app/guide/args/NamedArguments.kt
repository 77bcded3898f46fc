/*
 * Kotlin named-argument forms of the Java model and result constructors, so that
 * LineupRepository and ReleaseCheckTask can build them with named fields and Kotlin defaults.
 * Each one hands its arguments to the Java constructor in declaration order.
 */
package app.guide.args

fun PairResult(
    ok: Boolean,
    status: Int,
    url: String = "",
    epgUrl: String = "",
    name: String = "",
    error: String = "",
): app.guide.PairResult = app.guide.PairResult(ok, status, url, epgUrl, name, error, 0)

fun FeedResult(epgUrl: String, channels: List<app.guide.Channel>, isPlaylistFile: Boolean): app.guide.FeedResult =
    app.guide.FeedResult(epgUrl, channels, isPlaylistFile)

fun Sponsor(
    id: String,
    name: String,
    slug: String,
    tagline: String,
    website: String,
    badge: String,
    url: String,
    durationSec: Int,
): app.guide.Sponsor = app.guide.Sponsor(id, name, slug, tagline, website, badge, url, durationSec)

fun Channel(
    id: String, num: Int, name: String, kind: String, pluto: String?, blurb: String, url: String?,
    epgId: String?, fmt: String?, headline: String?,
    vhsHeadline: String?, vhsSubhead: String?, vhsBlurb: String?,
    bwtvHeadline: String?, bwtvSubhead: String?, bwtvBlurb: String?,
    vhsPlatinum: List<String>, vhsVip: List<String>, vhsClub: List<String>, vhsMembers: List<String>,
    bwtvSupporters: List<String>, bwtvBatch: List<String>, sponsors: List<app.guide.Sponsor>,
): app.guide.Channel = app.guide.Channel(
    id, num, name, kind, pluto, blurb, url, epgId, fmt, headline,
    vhsHeadline, vhsSubhead, vhsBlurb, bwtvHeadline, bwtvSubhead, bwtvBlurb,
    vhsPlatinum, vhsVip, vhsClub, vhsMembers, bwtvSupporters, bwtvBatch, sponsors,
)

fun VersionInfo(versionCode: Int, versionName: String, sha256: String, apkUrl: String): app.guide.VersionInfo =
    app.guide.VersionInfo(versionCode, versionName, sha256, apkUrl)
