/*
 * A singleton function that returns a coroutine context element as a ChildHandle, or null when it
 * isn't one.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

object ChildHandleCast : Lambda<ChildHandle?>(1), (CoroutineContext.Element) -> ChildHandle? {
    override fun invoke(it: CoroutineContext.Element): ChildHandle? = (it as? ChildHandle)
}
