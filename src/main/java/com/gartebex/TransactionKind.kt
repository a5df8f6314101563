/*
 * Each transaction kind carries an icon and a text resource. The plus kinds share one icon, the
 * two minus kinds share another, and the fine and the undefined kinds each have their own, so only
 * the text tells apart kinds that share an icon.
 */
package com.gartebex

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import by.taxi107.client.R

/**
 * The kinds of a history transaction, each with its icon and its text.
 */
enum class TransactionKind(@DrawableRes val iconId: Int, @StringRes val messageId: Int) {
    PLUS_FOR_RIDE_TO_CLIENT(R.drawable.ic_transaction_plus, R.string.transaction_plus_for_ride_to_client),
    PLUS_FOR_RIDE_TO_DRIVER(R.drawable.ic_transaction_plus, R.string.transaction_plus_for_ride_to_driver),
    PLUS_FOR_RIDE_TO_CLIENT_FROM_FRIEND(R.drawable.ic_transaction_plus, R.string.transaction_plus_for_ride_to_client_from_friend),
    PLUS_FOR_RIDE_TO_DRIVER_FROM_FRIEND(R.drawable.ic_transaction_plus, R.string.transaction_plus_for_ride_to_driver_from_friend),
    /**
     * MINUS_FOR_RIDE and MINUS_AT_THE_DISCRETION_TAXI_SERVICE use the same minus icon and differ
     * only in their text.
     */
    MINUS_FOR_RIDE(R.drawable.ic_transaction_minus, R.string.transaction_minus_for_ride),
    PLUS_AT_THE_DISCRETION_TAXI_SERVICE(R.drawable.ic_transaction_plus, R.string.transaction_plus_at_the_discretion_taxi_service),
    MINUS_AT_THE_DISCRETION_TAXI_SERVICE(R.drawable.ic_transaction_minus, R.string.transaction_minus_at_the_discretion_taxi_service),
    FINE_FOR_DENIED_RIDE(R.drawable.ic_transaction_fine, R.string.transaction_fine_for_denied_ride),
    UNDEFINE(R.drawable.ic_transaction_undefined, R.string.transaction_undefined)
}
