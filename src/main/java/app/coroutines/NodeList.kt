package app.coroutines

/** The head of the list in which a job keeps its nodes when it has more than one. */
internal class NodeList : LockFreeLinkedListNode()
