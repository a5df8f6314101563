package app.model

/**
 * An order as the server sends it: its id, its option items and, once assigned, its driver.
 */
class Order(val id: Long, val items: List<Item>, val driverId: Long? = null) {

    /**
     * An option item of the order; the server marks the ones already chosen.
     */
    class Item(val id: Long, val isSelected: Boolean = false)

    enum class Status
}
