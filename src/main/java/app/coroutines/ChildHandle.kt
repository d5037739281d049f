package app.coroutines

/**
 * A job's handle on a child: a context element that ChildHandleCast picks out. Disposing it
 * detaches the child.
 */
interface ChildHandle : DisposableHandle
