/*
 * The shared shape of every unfinished job state, so JobSupport can query activity and nodes
 * alike.
 */
package app.coroutines

/**
 * The state of a job that has not completed: whether it is active, and the list of its nodes when
 * it keeps more than one.
 */
internal interface Incomplete {
    fun isActive(): Boolean
    fun getList(): NodeList?
}
