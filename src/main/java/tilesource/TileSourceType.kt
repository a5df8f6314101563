package tilesource

/** The map tile sources: the default one and Yandex's (the order screen's setDefaultTileSource / setYandexTileSource). */
enum class TileSourceType { DEFAULT, YANDEX }
