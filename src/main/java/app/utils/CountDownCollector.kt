/*
 * Emits count down to 0 and waits delayTime after each value, including the last. A count of 2
 * emits 2, 1, 0; a negative count emits nothing.
 */
package app.utils

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class CountDownCollector(private val count: Int, private val delayTime: Long) {
    suspend fun collect(collector: FlowCollector<Int>) {
        var countdown = count
        if (countdown < 0) {
            return
        }
        do {
            collector.emit(countdown--)
            delay(delayTime)
        } while (countdown >= 0)
    }
}
