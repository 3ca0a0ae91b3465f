package com.unity3d.ads.core.domain

import com.unity3d.ads.core.data.datasource.PrivacyDeviceInfoDataSource
import com.unity3d.ads.core.extensions.elapsedMillis
import com.unity3d.ads.core.log.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.TimeSource

/**
 * Warms up [PrivacyDeviceInfoDataSource] once per instance on the IO dispatcher and reports how long
 * it took as a success or failure diagnostic.
 *
 * Elapsed time is measured via [TimeSource.Monotonic].
 */
class AndroidWarmNonInitSignals(
    private val warmUpScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
    private val privacyDeviceInfoDataSource: PrivacyDeviceInfoDataSource,
    private val sendDiagnosticEvent: SendDiagnosticEvent,
    private val logger: Logger,
) : WarmNonInitSignals {
    private val started = AtomicBoolean(false)

    override fun invoke() {
        // Only the first call ever launches; later or concurrent calls return at once, even if
        // that first warm-up failed or was cancelled.
        if (!started.compareAndSet(false, true)) return
        warmUpScope.launch {
            // Marked before switching to the IO dispatcher, so the reported time includes the wait
            // for an IO thread.
            val startMark = TimeSource.Monotonic.markNow()
            // Cancellation is rethrown; any other failure is reported as a failed warm-up.
            val result = try {
                withContext(ioDispatcher) { privacyDeviceInfoDataSource.warmUp() }
                Result.success(Unit)
            } catch (e: CancellationException) {
                // Rethrown so cancelling warmUpScope stops the job; a cancelled warm-up sends no
                // diagnostic at all.
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
            result.onFailure { logger.error("Failed to warm non-init signals: ${it.message}", it) }
            val key = if (result.isSuccess) {
                "native_warm_non_init_signals_success_time"
            } else {
                "native_warm_non_init_signals_failure_time"
            }
            // Sent for both outcomes; only the key tells success from failure.
            sendDiagnosticEvent(key, startMark.elapsedMillis())
        }
    }
}
