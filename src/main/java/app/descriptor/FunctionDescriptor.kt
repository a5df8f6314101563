/*
 * Joins KCallable with Annotated, restates isSuspend, and adds infix, operator, external and
 * inline flags.
 */
package app.descriptor

import app.core.Annotated
import kotlin.reflect.KCallable

interface FunctionDescriptor<T> : KCallable<T>, Annotated<T> {
    override val isSuspend: Boolean
    val isInfix: Boolean
    val isOperator: Boolean
    val isExternal: Boolean
    val isInline: Boolean
}
