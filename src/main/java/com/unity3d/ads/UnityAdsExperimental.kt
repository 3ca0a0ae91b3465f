/*
 * Marker for experimental API; MustBeDocumented keeps it in generated documentation.
 */
package com.unity3d.ads

@MustBeDocumented
annotation class UnityAdsExperimental
