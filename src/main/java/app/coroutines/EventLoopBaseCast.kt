/*
 * A singleton function that returns a coroutine context element as a CoroutineDispatcher, or null
 * when it isn't one.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

object EventLoopBaseCast : Lambda<CoroutineDispatcher?>(1), (CoroutineContext.Element) -> CoroutineDispatcher? {
    override fun invoke(it: CoroutineContext.Element): CoroutineDispatcher? = (it as? CoroutineDispatcher)
}
