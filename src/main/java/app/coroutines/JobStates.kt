/*
 * Holds the one starting state that every JobSupport begins in: active, with no node list.
 */
package app.coroutines

internal object JobStates {
    /** The state of an active job with no nodes. */
    @JvmField
    val EMPTY_ACTIVE: Incomplete = object : Incomplete {
        override fun isActive(): Boolean = true
        override fun getList(): NodeList? = null
    }
}
