package io.reactivex.rxjava3.core

/**
 * The name the app.api interfaces give RxJava's Single. Single emits no null, so a nullable
 * element type such as x_2<List<T>?> stands for Single<List<T>>.
 */
typealias x_2<T> = Single<T & Any>
