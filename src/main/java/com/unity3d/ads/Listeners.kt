/*
 * The public error type, the two ways a show can finish, and the callback interfaces for load
 * results, expiry and each stage of a rewarded offers show.
 */
package com.unity3d.ads

class UnityAdsError(val code: Int, val message: String)

enum class ShowFinishState { COMPLETED, SKIPPED }

fun interface LoadListener<T> {
    fun onAdLoaded(ad: T?, error: UnityAdsError?)
}

fun interface AdExpiredListener<T> {
    fun onAdExpired(ad: T)
}

interface RewardedOffersShowListener {
    fun onStarted(ad: RewardedOffersAd)
    fun onClicked(ad: RewardedOffersAd)
    fun onCompleted(ad: RewardedOffersAd, showFinishState: ShowFinishState)
    fun onFailed(ad: RewardedOffersAd, error: UnityAdsError)
}
