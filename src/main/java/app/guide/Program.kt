package app.guide

/**
 * One schedule item: its title, the url it plays from, its length in seconds, an alternative url
 * tried once after an error, whether it is a commercial break that the search for something to
 * play skips, and whether it is played directly by url (and its alternative retried) instead of
 * being filled from cached clips.
 */
class Program(t: String, u: String, d: Int, f: String?, a: Boolean, direct: Boolean) {
    @JvmField val title: String = t
    @JvmField val url: String = u
    @JvmField val duration: Int = d
    @JvmField val altUrl: String? = f
    @JvmField val skip: Boolean = a
    @JvmField val retryAlt: Boolean = direct

    // MainActivity's break planner and the guide read the same values under these names.
    @JvmField val id: String = u
    @JvmField val alias: String? = f
    @JvmField val lengthSeconds: Int = d
    @JvmField val onAir: Boolean = a
    @JvmField val commercial: Boolean = a
}
