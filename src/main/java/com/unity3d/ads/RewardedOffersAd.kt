/*
 * Wraps a loaded rewarded-offers AdObject and drives its load, expiry and show flow. The companion
 * load builds a load request with a fresh random object id, starts it on the "load_scope"
 * coroutine scope, and reports either a new instance or an error through a single callback.
 * Instances come only from that path, since the constructor is internal. On construction, the
 * instance watches the ad object's state for expiry and notifies onAdExpired. show stores the show
 * settings on the same AdObject, picks an activity, starts the SDK show on the "show_scope" scope,
 * and turns the SDK callbacks into RewardedOffersShowListener calls.
 */
package com.unity3d.ads

import android.content.Context
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError
import com.unity3d.ads.core.data.datasource.CurrentActivityDataSource
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.data.model.AdObjectState
import com.unity3d.ads.core.data.model.Listeners
import com.unity3d.ads.core.data.model.LoadAdType
import com.unity3d.ads.core.data.model.LoadConfigurationInternal
import com.unity3d.ads.core.data.model.ShowConfigurationInternal
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.InternalLoadListener
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.extensions.toUUID
import com.unity3d.services.UnityAdsSDK
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.core.di.ServiceKey
import com.unity3d.services.core.di.ServiceProvider
import com.unity3d.services.core.misc.Utilities
import gatewayprotocol.v1.ErrorOuterClass
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * A Rewarded Offers Ad object.
 */
@UnityAdsExperimental
public class RewardedOffersAd internal constructor(
    private val adObject: AdObject,
    private val safeCallbackInvoke: SafeCallbackInvoke,
) {
    /**
     * @suppress
     */
    public companion object {
        /**
         * Loads an ad with the specified load configuration.
         * The result is returned asynchronously through the LoadListener callback interface.
         *
         * @param configuration the load parameter configuration of the ad.
         * @param listener callback invoked when the ad loading is complete or fails.
         */
        public fun load(
            configuration: LoadConfiguration,
            listener: LoadListener<RewardedOffersAd>
        ) {
            // The work runs on the scope registered under "load_scope", so load returns at once
            // and the listener is called later from that scope.
            val loadScope: CoroutineScope = ServiceProvider.getRegistry().resolveService(ServiceKey("load_scope", CoroutineScope::class))
            loadScope.launch {
                try {
                    // extras is copied with toMap, so changes the caller makes to
                    // configuration.extras after this point do not reach the load; markup, scope
                    // and lifecycle source are left null here.
                    val loadConfigurationInternal = LoadConfigurationInternal(
                        placementId = configuration.placementId,
                        adMarkup = null,
                        loadCoroutineScope = null,
                        appLifecycleDataSource = null,
                        extras = configuration.extras.toMap(),
                        adType = LoadAdType.REWARDED_OFFERS
                    )

                    // A new random UUID is made on each call and becomes the object id of the load
                    // options, so two loads of the same placement carry different ids.
                    val uuid = UUID.randomUUID()

                    val unityAdsLoadOptions = UnityAdsLoadOptions().apply {
                        setObjectId(uuid.toString())
                        this.loadConfiguration = loadConfigurationInternal
                    }

                    // Success and failure both reach the caller through listener.onAdLoaded, with
                    // exactly one of ad or error set to null.
                    UnityAdsImplementation.getInstance().load(
                        configuration.placementId,
                        unityAdsLoadOptions,
                        object : InternalLoadListener {
                            override fun onAdLoaded(adObject: AdObject) {
                                // The SafeCallbackInvoke is resolved when the load succeeds and
                                // handed to the new instance, which uses it to wrap the expiry
                                // callback.
                                val safeCallbackInvoke = ServiceProvider.getService<SafeCallbackInvoke>()
                                listener.onAdLoaded(
                                    ad = RewardedOffersAd(adObject = adObject, safeCallbackInvoke = safeCallbackInvoke),
                                    error = null
                                )
                            }

                            override fun onAdLoadFail(error: UnityAdsError) {
                                // The load error is passed through unchanged.
                                listener.onAdLoaded(ad = null, error = error)
                            }
                        }
                    )

                } catch (throwable: Throwable) {
                    // Any throwable raised while building the options or starting the load is
                    // reported as PUBLIC_ERROR_CODE_INIT_UNKNOWN with the throwable's message
                    // appended. For example, a message of "boom" yields "Unity Ads SDK load failed
                    // due to unexpected error: boom".
                    Utilities.wrapCustomerListener {
                        listener.onAdLoaded(
                            ad = null,
                            UnityAdsError(
                                ErrorOuterClass.PublicErrorCode.PUBLIC_ERROR_CODE_INIT_UNKNOWN.number,
                                "Unity Ads SDK load failed due to unexpected error: ${throwable.message}"
                            )
                        )
                    }
                }
            }

        }
    }

    /**
     * The event is triggered when the ad expires.
     */
    public var onAdExpired: AdExpiredListener<RewardedOffersAd>? = null

    init {
        // If adPlayer or its scope is null, nothing is launched and onAdExpired never fires for
        // this instance.
        adObject.adPlayer?.scope?.launch {
            adObject.state.filter {
                it == AdObjectState.EXPIRED
            }.take(1).collect {
                // onAdExpired is read when expiry arrives rather than at construction, so a
                // listener assigned after the ad was returned still receives the event.
                safeCallbackInvoke.invoke {
                    onAdExpired?.onAdExpired(
                        ad = this@RewardedOffersAd
                    )
                }
            }
        }
    }

    /**
     * Show ad with show configuration. It will execute the full screen ad.
     * Will also handle the custom lifecycle extras.
     *
     * @param context sdk can use it to resolve the activity and start showing the ad.
     * @param configuration the show parameter configuration of the ad.
     * @param listener Callback invoked after the ad is displayed or fails to display.
     */
    public fun show(context: Context?, configuration: ShowConfiguration? = null, listener: RewardedOffersShowListener? = null) {
        // All show steps run later on the "show_scope" scope; this method returns before any of
        // them happen.
        val showScope: CoroutineScope = ServiceProvider.getRegistry().resolveService(ServiceKey("show_scope", CoroutineScope::class))
        showScope.launch {
            val showConfigurationInternal = ShowConfigurationInternal(
                customRewardString = configuration?.customRewardString,
                extras = configuration?.extras ?: emptyMap()
            )

            val unityAdsShowOptions = UnityAdsShowOptions().apply {
                // Unlike load, which uses a random UUID, the object id here is derived from the ad
                // object's opportunityId.
                setObjectId(adObject.opportunityId.toUUID().toString())
                this.showConfiguration = showConfigurationInternal
            }
            // Both values are written to the shared AdObject before the show starts. With a null
            // configuration, playerServerId becomes null.
            adObject.showConfiguration = configuration
            adObject.playerServerId = configuration?.customRewardString

            val currentActivityDataSource = ServiceProvider.getService<CurrentActivityDataSource>()
            val sendDiagnosticEvent = ServiceProvider.getService<SendDiagnosticEvent>()
            val sessionRepository = ServiceProvider.getService<SessionRepository>()
            // The current activity is fetched first because commitExtras and
            // resolveEffectiveActivity both receive it along with the caller's context.
            val currentActivity = currentActivityDataSource.getCurrentActivity()
            commitExtras(context, currentActivity, configuration)

            val effectiveActivity = resolveEffectiveActivity(context, currentActivity, adObject, sendDiagnosticEvent, sessionRepository)

            // The activity is held only through a WeakReference, so the AdObject does not keep it
            // alive. It is set to null when no activity was resolved.
            adObject.activity = effectiveActivity?.let { WeakReference(it) }

            UnityAdsSDK().show(
                adObject.placementId,
                unityAdsShowOptions,
                object : Listeners {
                    override fun onLeftApplication(placementId: String) {}
                    override fun onRewarded(placementId: String) {}
                    override fun onClick(placementId: String) {
                        // Every listener call uses a safe call, so with a null listener all show
                        // events are dropped.
                        listener?.onClicked(ad = this@RewardedOffersAd)
                    }
                    override fun onStart(placementId: String) {
                        listener?.onStarted(ad = this@RewardedOffersAd)
                    }
                    override fun onError(placementId: String, error: UnityAdsShowError, message: String) {
                        // The SDK error is narrowed to a public code. For example, EXPIRED maps to
                        // PUBLIC_ERROR_CODE_SHOW_EXPIRED, while any value other than the three
                        // listed maps to PUBLIC_ERROR_CODE_SHOW_INTERNAL.
                        val errorCode = when (error) {
                            UnityAdsShowError.TIMEOUT -> ErrorOuterClass.PublicErrorCode.PUBLIC_ERROR_CODE_TIMEOUT
                            UnityAdsShowError.EXPIRED -> ErrorOuterClass.PublicErrorCode.PUBLIC_ERROR_CODE_SHOW_EXPIRED
                            UnityAdsShowError.ALREADY_SHOWING -> ErrorOuterClass.PublicErrorCode.PUBLIC_ERROR_CODE_SHOW_ALREADY_SHOWN
                            else -> ErrorOuterClass.PublicErrorCode.PUBLIC_ERROR_CODE_SHOW_INTERNAL
                        }

                        // The SDK's message argument is not forwarded. The text comes from
                        // getShowErrorMsg for the mapped code.
                        listener?.onFailed(
                            ad = this@RewardedOffersAd,
                            error = UnityAdsError(
                                errorCode.number,
                                getShowErrorMsg(errorCode)
                            )
                        )
                    }
                    override fun onComplete(placementId: String, state: UnityAdsShowCompletionState) {
                        // This when has no else branch, so it relies on COMPLETED and SKIPPED
                        // covering every completion state.
                        val showFinishState = when (state) {
                            UnityAdsShowCompletionState.COMPLETED -> ShowFinishState.COMPLETED
                            UnityAdsShowCompletionState.SKIPPED ->  ShowFinishState.SKIPPED
                        }

                        listener?.onCompleted(
                            ad = this@RewardedOffersAd,
                            showFinishState = showFinishState
                        )
                    }
                }
            )
        }
    }

}
