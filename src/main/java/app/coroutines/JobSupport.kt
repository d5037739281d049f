/*
 * Every job starts in the shared EMPTY_ACTIVE state, and changes of state go through the field
 * updater rather than plain writes.
 */
package app.coroutines

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Holds a job's state: EMPTY_ACTIVE, a single JobNode, or an Incomplete with a NodeList. The state
 * is swapped atomically through STATE_UPDATER.
 */
internal open class JobSupport {
    @Volatile
    @JvmField
    var _state: Any? = JobStates.EMPTY_ACTIVE

    fun getState(): Any? = _state

    companion object {
        @JvmField
        val STATE_UPDATER: AtomicReferenceFieldUpdater<JobSupport, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(JobSupport::class.java, Any::class.java, "_state")
    }
}
