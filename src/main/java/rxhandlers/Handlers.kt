package rxhandlers

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

/**
 * Success handler for work whose result needs nothing more.
 */
object OnSuccess : Action {
    override fun run() {}
}

/**
 * Error handler that reports the error, so that it does not reach RxJavaPlugins and crash the app.
 */
object OnError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
