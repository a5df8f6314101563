package app.core

/**
 * Marks a descriptor of a declaration that yields T.
 */
interface Annotated<T>
