package mapview

/**
 * The map fragment for every map type but OSM; the Google map renderer is the plain [maprender.MapRenderer].
 */
class GoogleMapsFragment : RenderedMapFragment()
