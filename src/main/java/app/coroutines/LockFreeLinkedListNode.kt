/*
 * Links nodes into a ring in which a detached node points at itself in both directions. remove
 * uses that self-loop both as its "not in a list" test and as its result state.
 */
package app.coroutines

/**
 * A node of a doubly linked ring; a node alone points at itself. Links change under the lock of
 * the node being removed.
 */
internal open class LockFreeLinkedListNode {
    @JvmField
    var next: LockFreeLinkedListNode = this

    @JvmField
    var prev: LockFreeLinkedListNode = this

    /** Unlinks this node from its list; false when it was in none. */
    fun remove(): Boolean = synchronized(this) {
        // A node whose next is itself is detached, so a second remove returns false.
        if (next === this) return false
        prev.next = next
        next.prev = prev
        // Pointing both links back at this node makes it a ring of one again, the state that the
        // check above reads as removed.
        next = this
        prev = this
        true
    }
}
