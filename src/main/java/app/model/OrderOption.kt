package app.model

/**
 * One option of a cached order, with whether the user selected it.
 */
data class OrderOption(val id: Long, val isSelected: Boolean = false)
