package rxbus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The app-wide event bus. The Application creates the one instance, and every sender and
 * listener shares it.
 */
class RxBusCommon {
    private val subject = PublishSubject.create<Any>().toSerialized()

    /**
     * Sends the event to everyone listening now. Nothing is kept for later listeners.
     */
    fun send(event: Any) = subject.onNext(event)

    /**
     * The events sent from now on.
     */
    fun events(): Observable<Any> = subject
}
