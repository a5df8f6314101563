package app.descriptor

import kotlin.reflect.KProperty

interface PropertyDescriptor<T, R> : KProperty<R>, (T) -> R {
    val accessor: Accessor<T, R>

    /**
     * Typed as a function over Any?, but still read through (T) -> R.
     */
    interface Accessor<T, R> : FunctionDescriptor<Any?>, (T) -> R
}
