/*
 * Bridges the Java analyzer to the suspending serial-shooting step. It carries the view model, the
 * shot limit and the frame into the coroutine that launch starts.
 */
package app.camera.handlers

import androidx.camera.core.ImageProxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine block that FrameAnalyzer launches for each analysis frame: one step of
 * serial shooting. From Java a suspend block is a Function2 of the scope and a continuation, so
 * invoke runs the suspend call with the continuation that launch gives it; the constructor's
 * continuation (null from FrameAnalyzer) is not used.
 */
class ProcessImageJob(
    private val viewModel: CameraViewModel,
    private val maxShots: Int,
    private val image: ImageProxy,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {

    /**
     * Returns COROUTINE_SUSPENDED when the step suspends, or otherwise the step's result, and
     * launch's completion handles either case.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? =
        suspend { SerialShootingTask.serialShooting(viewModel, maxShots, image) }
            .startCoroutineUninterceptedOrReturn(completion)
}
