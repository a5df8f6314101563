package mapview

/**
 * The map fragment for the OSM map type; the osmdroid renderer is the plain [maprender.MapRenderer].
 */
class OsmMapFragment : RenderedMapFragment()
