/*
 * Lets a queue of plain Runnables resume coroutines later: each task carries both its continuation
 * and the value that will resume it.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** A queued task of the event loop: running it resumes the continuation with value. */
internal class DelayedResumeTask<T>(
    private val continuation: Continuation<T>,
    private val value: T
) : Runnable {
    override fun run() {
        continuation.resume(value)
    }
}
