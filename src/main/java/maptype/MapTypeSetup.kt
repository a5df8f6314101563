package maptype

import maprender.MapRenderer

/**
 * The per-process map setup that must run before a map is shown.
 */
object MapTypeSetup {

    /** Initializes the map renderer; running it again changes nothing. */
    fun prepare() = MapRenderer.initialize()
}
