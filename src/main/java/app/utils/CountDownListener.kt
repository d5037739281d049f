/*
 * Lets a plain callback be called from suspending code with each countdown value.
 */
package app.utils

class CountDownListener(private val callback:(Int)->Unit) {
    suspend fun invoke(countdown:Int){
        callback.invoke(countdown)
    }
}
