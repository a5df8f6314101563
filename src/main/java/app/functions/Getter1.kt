package app.functions

/**
 * A getter of one receiver.
 */
typealias Getter1<T, R> = (T) -> R
