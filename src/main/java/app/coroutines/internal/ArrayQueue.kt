/*
 * Keeps the queue's storage and both indices as public fields with no methods, so all adding,
 * removing and growing happen in the event loop that owns it. It starts with sixteen empty slots
 * and both indices at zero.
 */
package app.coroutines.internal

/**
 * A ring buffer that EventLoop fills and drains itself: elements holds the entries from head up
 * to tail; its size stays a power of two.
 */
internal class ArrayQueue<T : Any> {
    @JvmField
    var elements: Array<Any?> = arrayOfNulls(16)

    @JvmField
    var head = 0

    @JvmField
    var tail = 0
}
