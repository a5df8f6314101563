/*
 * Sends a click to the fragment's presenter according to actionId: 0 cancels, 1 retries, and any
 * other value calls the driver.
 */
package app.order.view

import android.view.View
import com.gartebex.ui.main.orderProcessing.OrderProcessingFragment

class OrderProcessingClickListener(val fragment: OrderProcessingFragment, val actionId: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 ->
                fragment.presenter.onCancelClicked()

            1 ->
                fragment.presenter.onRetryClicked()

            else ->
                fragment.presenter.onCallDriverClicked()
        }
    }
}
