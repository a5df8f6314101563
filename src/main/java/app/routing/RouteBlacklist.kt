/*
 * Records failed OkHttp routes in a set guarded by the instance lock; blocking twice keeps one
 * entry.
 */
package app.routing

import okhttp3.Route

class RouteBlacklist {
    private val blockedRoutes = mutableSetOf<Route>()

    @Synchronized
    fun unblockRoute(route: Route) {
        blockedRoutes.remove(route)
    }

    @Synchronized
    fun blockRoute(failedRoute: Route) {
        blockedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isBlocked(route: Route): Boolean = route in blockedRoutes
}
