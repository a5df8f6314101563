package com.gartebex.ui.main.rating

/**
 * Presenter of the rating screen; it keeps the items to rate for that screen.
 */
class RatingPresenter {
    var items: List<Any> = emptyList()

    companion object {
        fun onResult(presenter: RatingPresenter, items: MutableList<Any>) {
            presenter.items = items
        }
    }
}
