package app.descriptor

/**
 * The descriptors take the shapes of kotlin.reflect: a callable and a property.
 */
typealias CallableDescriptor<T> = kotlin.reflect.KCallable<T>

typealias ValueHolder<R> = kotlin.reflect.KProperty<R>
