/*
 * Short local names for the library's dispatcher, job and disposable-handle types, used
 * unqualified throughout the package.
 */
package app.coroutines

/** The coroutine library's public types that the event loop and job nodes build on. */
typealias CoroutineDispatcher = kotlinx.coroutines.CoroutineDispatcher

typealias Job = kotlinx.coroutines.Job

typealias DisposableHandle = kotlinx.coroutines.DisposableHandle
