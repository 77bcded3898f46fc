/*
 * Checks LineupRepository's parsing rules by calling them directly on literal text, with no
 * server. The tests cover M3U and JSON lineups, address normalizing and playlist detection, the
 * pairing check's answer to a blank address, and how a looping schedule maps a time onto an item.
 * Each test stands alone and shares no state with the others.
 */
package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;

/** The parsing and schedule rules the lineup, guide and break jobs rest on. */
public class LineupRulesTest {
    @Test
    public void m3uTitlesGroupsFormatsAndEpgAddress() {
        // One EXTINF line describes only the URL after it; the ftp line is dropped, and the second
        // http URL becomes a channel with no EXTINF of its own.
        FeedResult feed = LineupRepository.INSTANCE.parseLineup("#EXTM3U x-tvg-url=\"http://e/epg.xml\"\r\n"
                + "#EXTINF:-1 tvg-id=\"n1\" tvg-name=\"A, B\" group-title=\"News\",World News\n"
                + "http://s/one.m3u8\n"
                + "ftp://ignored\n"
                + "http://s/two.mp4\n", false);
        assertEquals("http://e/epg.xml", feed.epgUrl);
        assertTrue(feed.isPlaylistFile);
        Channel first = (Channel) feed.channels.get(0);
        assertEquals("World News", first.name);
        // The group title and the channel title are joined with an em dash.
        assertEquals("News \u2014 World News", first.blurb);
        assertEquals("n1", first.epgId);
        assertEquals("hls", first.fmt);
        Channel second = (Channel) feed.channels.get(1);
        // A URL with no EXTINF line is named and identified by its place in the list, counted from
        // 1, so the second channel becomes "Channel 2" with id "m3u-2".
        assertEquals("Channel 2", second.name);
        assertEquals("mp4", second.fmt);
        assertEquals("m3u-2", second.id);
    }

    @Test
    public void jsonLineupKeepsEpgAddressSortsByKindThenNumberAndClampsSponsorLength() {
        FeedResult feed = LineupRepository.INSTANCE.parseLineup("{\"epgUrl\":\"http://e/epg\",\"channels\":["
                + "{\"id\":\"b\",\"num\":3,\"name\":\"B\",\"kind\":\"stream\",\"url\":\"http://x\"},"
                + "{\"id\":\"a\",\"num\":7,\"name\":\"A\",\"kind\":\"board\",\"sponsors\":[{\"id\":\"s\",\"duration\":300}, 5]},"
                + "{\"id\":\"c\",\"num\":1,\"name\":\"C\",\"kind\":\"stream\",\"url\":\"\"}]}", false);
        assertEquals("http://e/epg", feed.epgUrl);
        // Kind sorts first and number second: a (board, 7) comes before c (stream, 1) and b
        // (stream, 3).
        assertEquals(Arrays.asList("a", "c", "b"), Arrays.asList(((Channel) feed.channels.get(0)).id,
                ((Channel) feed.channels.get(1)).id, ((Channel) feed.channels.get(2)).id));
        Channel board = (Channel) feed.channels.get(0);
        // The bare 5 is not an object and is dropped, and the 300-second sponsor length is cut to
        // 120.
        assertEquals(1, board.sponsors.size());
        assertEquals(120, ((Sponsor) board.sponsors.get(0)).durationSec);
        // An empty url string is stored as null.
        assertNull(((Channel) feed.channels.get(1)).url);
        assertNull(LineupRepository.INSTANCE.parseLineup("{\"channels\":[]}", false));
    }

    @Test
    public void addressesAreNormalizedAndPlaylistsRecognized() {
        // White space and trailing slashes are removed and https is added when no scheme is given;
        // an http scheme that is already there is kept.
        assertEquals("https://tv.example", LineupRepository.normalizeUrl("  tv.example///"));
        assertEquals("http://tv.example/a", LineupRepository.normalizeUrl("http://tv.example/a/"));
        assertEquals("", LineupRepository.normalizeUrl("   "));
        // The .m3u check ignores case and the query string, but a path that merely ends in "m3u"
        // without the dot is not a playlist.
        assertTrue(LineupRepository.isPlaylistUrl("http://x/list.M3U?token=1"));
        assertFalse(LineupRepository.isPlaylistUrl("http://x/m3u"));
        assertEquals(400, LineupRepository.checkServerPairing(" ").status);
    }

    @Test
    public void scheduleLoopsAndWrapsTimesBeforeItsStart() throws Exception {
        Schedule schedule = LineupRepository.parseSchedule(new JSONObject(
                "{\"anchor\":100,\"items\":[{\"t\":\"A\",\"u\":\"a\",\"d\":30},{\"t\":\"B\",\"u\":\"b\",\"d\":20,\"a\":1}]}"));
        // The loop is 30 + 20 = 50 seconds long from anchor 100; 175 is 75 seconds in, and 75 mod
        // 50 = 25 falls in A, whose pass began at 150.
        Cursor at175 = schedule.itemAt(175);
        assertEquals(0, at175.index);
        assertEquals(150, at175.position);
        // A time before the anchor wraps backwards: 90 is 10 seconds before 100, which is 40 into
        // a loop, inside B, and B started at 100 - 20 = 80.
        Cursor at90 = schedule.itemAt(90);
        assertEquals(1, at90.index);
        assertEquals(80, at90.position);
        assertTrue(((Program) at90.item).skip);
        // Starting from A at 100, the next item B is marked skip, so the search goes on to A
        // again.
        assertEquals(0, schedule.nextSkipping(schedule.itemAt(100)).index);
        assertNull(LineupRepository.parseSchedule(new JSONObject("{\"anchor\":1,\"items\":[]}")));
    }
}
