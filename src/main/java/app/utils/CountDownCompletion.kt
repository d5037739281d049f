/*
 * Completion handler that runs the stored action and ignores both the collector and the cause.
 */
package app.utils

import kotlinx.coroutines.flow.FlowCollector

class CountDownCompletion(private val action:()->Unit) {

    suspend fun complete(collector: FlowCollector<Int>, cause: Throwable?){
        action.invoke()
    }
}
