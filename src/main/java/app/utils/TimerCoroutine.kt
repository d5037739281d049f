/*
 * For each tick received from interval, passes the shared counter to listener and then increments
 * it, until the channel closes.
 */
package app.utils

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ReceiveChannel

class TimerCoroutine(private val interval:ReceiveChannel<Unit>,private val listener:(Int)->Unit,private val count: Ref.IntRef){
    suspend fun run(){
        for (unit in interval) {
            listener(count.element++)
        }
    }
}
