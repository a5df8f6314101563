package app.model

/**
 * An order as the server sends it: its id, its option items and, once assigned, its driver. With
 * every parameter defaulted Gson builds it through the no-argument constructor, so an order sent
 * without items has none.
 */
class Order(val id: Long = 0, val items: List<Item> = emptyList(), val driverId: Long? = null) {

    /**
     * An option item of the order; the server marks the ones already chosen.
     */
    class Item(val id: Long, val isSelected: Boolean = false)

    enum class Status
}
