/*
 * Example: h = 3 gives 1500 ms, and h = 7 would give 3500 ms, which the cap cuts to 3000 ms.
 */
package app.guide;

public final class RetryDelayPolicy extends androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy {
    // 500 ms per failed attempt, capped at 3 s.
    @Override
    public final long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        return Math.min(loadErrorInfo.errorCount * 500L, 3000L);
    }

    public RetryDelayPolicy(int i) {
        super(i);
    }
}
