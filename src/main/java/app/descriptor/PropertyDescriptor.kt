package app.descriptor

import app.functions.Getter1

interface PropertyDescriptor<T, R> : ValueHolder<R>, Getter1<T, R> {
    val accessor: Accessor<T, R>

    /**
     * Typed as a function over Any?, but still read through Getter1<T, R>.
     */
    interface Accessor<T, R> : FunctionDescriptor<Any?>, Getter1<T, R>
}
