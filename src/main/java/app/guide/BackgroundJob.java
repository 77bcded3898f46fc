/*
 * Runs one deferred task chosen by kind, off the UI thread for the network branches and as a guard
 * step for the others. The weather, extra-weather and schedule branches fetch JSON from the active
 * server and parse it. On success they build model objects and post a result task to the
 * activity's mainHandler, and on any failure they reduce the result to null. The guard branches
 * compare requestId with the activity's requestSeq and give up when the two differ or the activity
 * is finishing. Any other kind handles an audio focus change on the payload's focus manager.
 */
package app.guide;

import android.media.AudioManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stream.retroguide.player.MainActivity;

public final class BackgroundJob implements Runnable {
    /**
     * Selects the branch in run: 0 shows the unreachable-server menu, 1 loads current weather, 2
     * loads extra weather plus a radar image, 3 and 4 start the guide-data and EPG stages, 5 loads
     * schedules, and any other value is treated as an audio focus change.
     */
    public final int kind;
    public final Object payload;
    /**
     * Normally the sequence number checked against MainActivity.requestSeq and passed on to posted
     * tasks; in the default branch it is read as the focus change type instead.
     */
    public final int requestId;

    /**
     * General constructor for payloads that are not a MainActivity, as the default branch needs a
     * payload it can cast to n.c_2.
     */
    public BackgroundJob(int requestId, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.requestId = requestId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        int requestId = this.requestId;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) payload;
                // Drops the job when a newer request has replaced this one or the activity is
                // closing, so a late failure never overwrites current UI.
                if (requestId != mainActivity.requestSeq || mainActivity.isFinishing()) {
                    return;
                }
                mainActivity.showSetupMenu("Sorry, server could not be reached. Please verify the address and try again.");
                return;
            case 1:
                MainActivity mainActivity2 = (MainActivity) payload;
                LineupRepository lineupRepository = LineupRepository.INSTANCE;
                String baseUrl = mainActivity2.activeServerUrl;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
                boolean isBlank = kotlin.text.StringsKt.isBlank(baseUrl);
                WeatherReport currentWeather = null;
                // With a blank base URL no request is made and null is posted as the weather
                // result.
                if (!isBlank) {
                    Object result;
                    try {
                        // The "now" object and "periods" array are required: getJSONObject and
                        // getJSONArray throw when they are absent, and the catch below turns that
                        // into a null result.
                        JSONObject body = new JSONObject(LineupRepository.fetchBody(20000, kotlin.text.StringsKt.trimEnd(baseUrl, '/') + "/api/weather"));
                        JSONObject now = body.getJSONObject("now");
                        JSONArray periods = body.getJSONArray("periods");
                        // optString returns an empty string for a missing key, so city, state,
                        // text and windDir never cause a failure.
                        String city = body.optString("city");
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(city, "optString(...)");
                        String state = body.optString("state");
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(state, "optString(...)");
                        Integer tempF = LineupRepository.optNullableInt(now, "tempF");
                        String text = now.optString("text");
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "optString(...)");
                        Integer windMph = LineupRepository.optNullableInt(now, "windMph");
                        String windDir = now.optString("windDir");
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(windDir, "optString(...)");
                        Integer humidity = LineupRepository.optNullableInt(now, "humidity");
                        // isNull is true both for an absent key and a JSON null, giving a null
                        // pressure; any other non-numeric value makes getDouble throw and fails
                        // the whole fetch.
                        Double pressureIn = now.isNull("pressureIn") ? null : Double.valueOf(now.getDouble("pressureIn"));
                        Integer visibilityMi = LineupRepository.optNullableInt(now, "visibilityMi");
                        // Walks indices 0 to length-1, so 7 periods produce 7 ForecastDay entries
                        // in order. A period missing name, tempF, day, short or detail throws and
                        // discards the entire result, not just that period.
                        kotlin.ranges.IntRange periodIndices = kotlin.ranges.RangesKt.until(0, periods.length());
                        ArrayList forecast = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(periodIndices, 10));
                        kotlin.collections.IntIterator it = periodIndices.iterator();
                        while (it.hasNext()) {
                            JSONObject period = periods.getJSONObject(it.nextInt());
                            String name = period.getString("name");
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                            int periodTempF = period.getInt("tempF");
                            period.getBoolean("day");
                            String shortText = period.getString("short");
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(shortText, "getString(...)");
                            String detail = period.getString("detail");
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(detail, "getString(...)");
                            forecast.add(new ForecastPeriod(periodTempF, name, shortText, detail));
                        }
                        result = new WeatherReport(city, state, tempF, text, windMph, windDir, humidity, pressureIn, visibilityMi, forecast);
                    } catch (Throwable e) {
                        result = kotlin.ResultKt.createFailure(e);
                    }
                    if (result instanceof kotlin.Result.Failure) {
                        result = null;
                    }
                    currentWeather = (WeatherReport) result;
                }
                // Posted even when currentWeather is null, so each weather request gets exactly
                // one UI callback carrying its requestId.
                mainActivity2.mainHandler.post(new UiTask(requestId, mainActivity2, currentWeather, 4));
                return;
            case 2:
                MainActivity mainActivity3 = (MainActivity) payload;
                LineupRepository lineupRepository3 = LineupRepository.INSTANCE;
                String baseUrl2 = mainActivity3.activeServerUrl;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseUrl2, "baseUrl");
                boolean isBlank2 = kotlin.text.StringsKt.isBlank(baseUrl2);
                ExtraWeather weatherExtra = null;
                if (!isBlank2) {
                    Object result;
                    try {
                        // radar, cities, alerts and briefing are all read with opt methods, so any
                        // of them may be missing without failing the fetch.
                        JSONObject body = new JSONObject(LineupRepository.fetchBody(25000, kotlin.text.StringsKt.trimEnd(baseUrl2, '/') + "/api/weather/extra"));
                        JSONObject radar = body.optJSONObject("radar");
                        JSONArray cities = body.optJSONArray("cities");
                        JSONArray alerts = body.optJSONArray("alerts");
                        JSONObject briefing = body.optJSONObject("briefing");
                        String station = radar != null ? radar.optString("station") : null;
                        String loop = radar != null ? radar.optString("loop") : null;
                        String still = radar != null ? radar.optString("still") : null;
                        // A missing cities array gives the range 0 to 0, so the loop is skipped
                        // and cityForecasts stays empty.
                        kotlin.ranges.IntRange cityIndices = kotlin.ranges.RangesKt.until(0, cities != null ? cities.length() : 0);
                        ArrayList cityForecasts = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(cityIndices, 10));
                        kotlin.collections.IntIterator it2 = cityIndices.iterator();
                        while (it2.hasNext()) {
                            int index = it2.nextInt();
                            // cities cannot be null here, because the loop only runs when its
                            // length was above zero.
                            kotlin.jvm.internal.Intrinsics.checkNotNull(cities);
                            JSONObject cityJson = cities.getJSONObject(index);
                            String name = cityJson.getString("name");
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                            // name, tempF, text, windMph, hi and lo are required for every city;
                            // one bad entry fails the whole extra-weather result.
                            int tempF = cityJson.getInt("tempF");
                            String text = cityJson.getString("text");
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                            cityJson.getInt("windMph");
                            cityForecasts.add(new CityWeather(name, tempF, text, cityJson.getInt("hi"), cityJson.getInt("lo")));
                        }
                        kotlin.ranges.IntRange alertIndices = kotlin.ranges.RangesKt.until(0, alerts != null ? alerts.length() : 0);
                        ArrayList weatherAlerts = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(alertIndices, 10));
                        kotlin.collections.IntIterator it3 = alertIndices.iterator();
                        while (it3.hasNext()) {
                            int index = it3.nextInt();
                            kotlin.jvm.internal.Intrinsics.checkNotNull(alerts);
                            JSONObject alertJson = alerts.getJSONObject(index);
                            // All alert fields are optional and default to empty strings.
                            String event = alertJson.optString("event");
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(event, "optString(...)");
                            String severity = alertJson.optString("severity");
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(severity, "optString(...)");
                            String headline = alertJson.optString("headline");
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(headline, "optString(...)");
                            String text = alertJson.optString("text");
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "optString(...)");
                            weatherAlerts.add(new WeatherAlert(event, severity, headline, text));
                        }
                        // Title and text are null when the response has no briefing object.
                        result = new ExtraWeather(station, loop, still, cityForecasts, weatherAlerts, briefing != null ? briefing.optString("title") : null, briefing != null ? briefing.optString("text") : null);
                    } catch (Throwable e) {
                        result = kotlin.ResultKt.createFailure(e);
                    }
                    if (result instanceof kotlin.Result.Failure) {
                        result = null;
                    }
                    weatherExtra = (ExtraWeather) result;
                }
                // Unlike the current-weather branch, a failed or skipped extra-weather fetch posts
                // nothing.
                if (weatherExtra != null) {
                    ExtraWeather extra = weatherExtra;
                    // Prefer the radar loop image, falling back to the still image
                    String imageUrl = extra.loop;
                    if (imageUrl == null) {
                        imageUrl = extra.still;
                    }
                    byte[] imageBytes;
                    if (imageUrl != null) {
                        LineupRepository lineupRepository5 = LineupRepository.INSTANCE;
                        imageBytes = LineupRepository.fetchBytes(imageUrl);
                    } else {
                        imageBytes = null;
                    }
                    byte[] radarImage;
                    // When the first download yields null, the still URL is tried. If loop was
                    // null, still was already the first URL, so the same image is requested twice.
                    if (imageBytes == null) {
                        String stillUrl = extra.still;
                        if (stillUrl != null) {
                            radarImage = LineupRepository.fetchBytes(stillUrl);
                            // radarImage may still be null here; the extra data is posted with it
                            // regardless.
                            mainActivity3.mainHandler.post(new ServerResultTask(requestId, mainActivity3, radarImage, weatherExtra, 4));
                            return;
                        }
                    }
                    radarImage = imageBytes;
                    mainActivity3.mainHandler.post(new ServerResultTask(requestId, mainActivity3, radarImage, weatherExtra, 4));
                    return;
                }
                return;
            case 3:
                MainActivity mainActivity4 = (MainActivity) payload;
                if (requestId != mainActivity4.requestSeq || mainActivity4.isFinishing()) {
                    return;
                }
                // Passes the same requestId on, so the guide-data stage stays tied to this
                // request.
                mainActivity4.fetchGuideData(requestId);
                return;
            case 4:
                MainActivity mainActivity5 = (MainActivity) payload;
                if (requestId != mainActivity5.requestSeq || mainActivity5.isFinishing()) {
                    return;
                }
                // Same guard as above, then starts the EPG stage under this requestId.
                mainActivity5.fetchEpg(requestId);
                return;
            case 5:
                MainActivity mainActivity6 = (MainActivity) payload;
                LineupRepository lineupRepository7 = LineupRepository.INSTANCE;
                String baseUrl3 = mainActivity6.activeServerUrl;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseUrl3, "baseUrl");
                Map schedules;
                if (kotlin.text.StringsKt.isBlank(baseUrl3)) {
                    schedules = null;
                } else {
                    Object result;
                    try {
                        // The "schedules" object is required. Each of its keys maps to one
                        // schedule, and the map built here keeps those same keys.
                        JSONObject body = new JSONObject(LineupRepository.fetchBody(30000, kotlin.text.StringsKt.trimEnd(baseUrl3, '/') + "/api/schedules?pods=1&hours=6"));
                        JSONObject schedulesJson = body.getJSONObject("schedules");
                        HashMap hashMap = new HashMap();
                        Iterator<String> keys = schedulesJson.keys();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
                        while (keys.hasNext()) {
                            String keyStr = keys.next();
                            JSONObject scheduleJson = schedulesJson.getJSONObject(keyStr);
                            kotlin.jvm.internal.Intrinsics.checkNotNull(scheduleJson);
                            Schedule parseSchedule = LineupRepository.parseSchedule(scheduleJson);
                            // Entries that parseSchedule rejects are neither stored nor written to
                            // disk.
                            if (parseSchedule != null) {
                                hashMap.put(keyStr, parseSchedule);
                                // Cache each parsed schedule on disk
                                try {
                                    // Any error while writing is swallowed, so a failed cache
                                    // write never removes the schedule already put in the map.
                                    File filesDir = mainActivity6.getFilesDir();
                                    StringBuilder sb = new StringBuilder("sched_");
                                    sb.append(keyStr);
                                    sb.append(".json");
                                    File file = new File(filesDir, sb.toString());
                                    // The file is written only if its resolved path lies inside
                                    // filesDir. A key "/../../x" gives "sched_/../../x.json",
                                    // which resolves above filesDir and is skipped.
                                    if (file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
                                        String json = scheduleJson.toString();
                                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                                        kotlin.io.FilesKt.writeText(file, json, kotlin.text.Charsets.UTF_8);
                                    }
                                } catch (Throwable unused) {
                                }
                            }
                        }
                        // An empty map is reported as null, the same as a failed fetch.
                        result = hashMap.isEmpty() ? null : hashMap;
                    } catch (Throwable e) {
                        result = kotlin.ResultKt.createFailure(e);
                    }
                    schedules = (Map) (result instanceof kotlin.Result.Failure ? null : result);
                }
                // Always posted, with null for a blank URL, a failure or no usable schedules.
                mainActivity6.mainHandler.post(new ScheduleApplyTask(requestId, mainActivity6, schedules, 0));
                return;
            default:
                // Audio focus change; requestId carries the focus change type here
                ((AudioManager.OnAudioFocusChangeListener) payload).onAudioFocusChange(requestId);
                return;
        }
    }

    /**
     * Constructor for the kinds that act on a MainActivity, which covers every branch except the
     * audio focus one.
     */
    public BackgroundJob(int requestId, MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.payload = mainActivity;
    }
}
