/*
 * Tracks the users of an event loop dispatcher and runs DelayedResumeTask entries one at a time
 * from a ring buffer. enqueue appends to delayedQueue, creating it on first use and doubling it
 * when full, and processNextTask takes and runs the head entry. incrementUseCount and
 * decrementUseCount keep useCount on two scales; once a use that isn't unconfined is recorded, a
 * drop to zero calls shutdown.
 */
package app.coroutines

import app.coroutines.internal.ArrayQueue

internal abstract class EventLoop : CoroutineDispatcher() {
    var useCount: Long = 0
    var shutdownRequested: Boolean = false
    var delayedQueue: ArrayQueue<DelayedResumeTask<*>>? = null

    fun decrementUseCount(unconfined: Boolean) {
        useCount -= useCountDelta(unconfined)
        // Stay up while any use of either kind remains counted.
        if (useCount > 0) return
        if (shutdownRequested) shutdown()
    }

    open fun shutdown() {}

    fun enqueue(task: DelayedResumeTask<*>) {
        var queue = delayedQueue
        if (queue == null) {
            queue = ArrayQueue()
            delayedQueue = queue
        }
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        // The mask wraps the index and only works because the array size is a power of two, which
        // doubling preserves.
        queue.tail = (tail + 1) and (elements.size - 1)
        val head = queue.head
        if (queue.tail == head) {
            // the ring buffer is full: double it and lay the entries out from index 0
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            // Example: with size 4 and head 2, slots 2 and 3 move to 0 and 1, then slots 0 and 1
            // move to 2 and 3, giving head 0 and tail 4.
            elements.copyInto(newElements, startIndex = head)
            val oldElements = queue.elements
            val oldHead = queue.head
            oldElements.copyInto(newElements, destinationOffset = oldElements.size - oldHead, endIndex = oldHead)
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }

    /**
     * Increments [useCount] by the delta for [unconfined].
     * A use that is not [unconfined] also marks this event loop so that
     * [decrementUseCount] calls [shutdown] once [useCount] drops to zero.
     */
    fun incrementUseCount(unconfined: Boolean) {
        useCount += useCountDelta(unconfined)
        if (!unconfined) shutdownRequested = true
    }

    /**
     * Unconfined uses count in the upper 32 bits and other uses in the lower bits, so both fit in
     * one Long.
     */
    fun useCountDelta(unconfined: Boolean) = if (unconfined) (1L shl 32) else 1L

    fun processNextTask(): Boolean {
        // Nothing has been queued yet, so there is no task to run.
        val queue = delayedQueue ?: return false
        val head = queue.head
        val tail = queue.tail
        var task: DelayedResumeTask<*>? = null
        if (head != tail) {
            val elements = queue.elements
            val first = elements[head]
            // Clearing the slot drops the queue's reference to the task once it is taken.
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
            task = first as DelayedResumeTask<*>
        }
        if (task != null) {
            task.run()
            return true
        }
        return false
    }

    /**
     * True when at least one unconfined use is counted, whatever the number of other uses.
     */
    fun isUseCountReached() = useCount >= useCountDelta(unconfined = true)
}
