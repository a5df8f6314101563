package maptype

/** The map types MapsFragment can show; every type but OSM is drawn by the Google maps fragment. */
enum class MapType { NONE, GOOGLE, OSM }
