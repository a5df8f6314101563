/*
 * Wraps one of three deferred jobs in a single RxJava Action. Each constructor sets a kind code
 * plus a target and a payload, and run() casts them back according to that code. Kind 0 inserts an
 * address through the repository. Kind 1 hands a remote message to the messaging service's
 * handler. Kind 2 draws one circle marker per route point on the presenter's view state.
 */
package app.data.repository

import com.google.firebase.messaging.RemoteMessage
import com.gartebex.services.GarteBexFirebaseMessagingService
import com.gartebex.ui.common.map.MapPresenter
import f5.AddressEntity
import io.reactivex.rxjava3.functions.Action
import model.RoutePoint

class ActionRunnable : Action {
    @JvmField
    val kind: Int
    @JvmField
    val target: Any
    @JvmField
    val payload: Any

    private constructor(kind: Int, target: Any, payload: Any) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    constructor(
        service: com.gartebex.services.GarteBexFirebaseMessagingService,
        message: RemoteMessage
    ) : this(1, service, message)

    constructor(repository: AddressRepository, addressEntity: AddressEntity) : this(0, repository, addressEntity)

    constructor(
        addressPositionList: List<RoutePoint>,
        presenter: com.gartebex.ui.common.map.MapPresenter<*>
    ) : this(2, addressPositionList, presenter)

    override fun run() {
        when (kind) {
            0 -> (target as AddressRepository).insertAddress(payload as AddressEntity)
            1 -> GarteBexFirebaseMessagingService.handleRemoteMessage(
                target as GarteBexFirebaseMessagingService,
                payload as RemoteMessage
            )
            else -> {
                // Kind 2 stores the point list as the target and the presenter as the payload.
                val addressPositionList = this.target as List<RoutePoint>
                val presenter = payload as com.gartebex.ui.common.map.MapPresenter<*>
                // Each marker's index is its point's position in the list, so the first point gets
                // 0.
                addressPositionList.forEachIndexed { i, addressPosition ->
                    presenter.viewState
                        .addMarkersCircleAddress(i, addressPosition)
                }
            }
        }
    }
}
