package app.coroutines

internal abstract class JobNode<out J : Job>(
    @JvmField val job: J
) : LockFreeLinkedListNode(), Incomplete, DisposableHandle {
    override fun dispose() {
        val jobSupport = job as JobSupport
        // swap this node out of the job's state, retrying when the swap races another update
        while (true) {
            val state = jobSupport.getState()
            if (state !is JobNode<*>) {
                // the job keeps its nodes in a list: unlink this node from it
                if (state is Incomplete && state.getList() != null) {
                    remove()
                }
                return
            }
            // Another single node holds the state, so this node is already detached.
            if (state !== this) return
            // A failed swap means the state changed concurrently, so the loop reads it again.
            if (JobSupport.STATE_UPDATER.compareAndSet(jobSupport, state, JobStates.EMPTY_ACTIVE)) return
        }
    }

    override fun isActive(): Boolean = true
    override fun getList(): NodeList? = null
}
