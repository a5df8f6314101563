package app

/**
 * Build settings. The server base URL is a setting: the system property app.server.url points
 * it at a server, and by default it is this machine.
 */
object BuildConfig {
    /** Latitude and longitude of the fallback location (Minsk). */
    @JvmField
    val defaultLatLon = doubleArrayOf(53.9045, 27.5615)

    @JvmField
    val availableLanguages = arrayOf("ru", "be", "en")

    val serverUrl: String
        get() = System.getProperty("app.server.url") ?: "http://localhost:8080/"
}
