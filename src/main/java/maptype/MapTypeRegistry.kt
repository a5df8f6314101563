package maptype

/**
 * Holds the one listener that is told when MapsFragment switches to another map type.
 */
object MapTypeRegistry {

    private var listener: Listener? = null

    fun getListener(): Listener? = listener

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Told the new map type after each switch. */
    fun interface Listener {
        fun onMapTypeChanged(mapType: MapType)
    }
}
