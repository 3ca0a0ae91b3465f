/*
 * Tracks the currently resumed activity through the application's lifecycle callbacks. It holds
 * that activity only weakly, so the tracker keeps no activity alive.
 */
package com.unity3d.ads.core.data.datasource

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class AndroidCurrentActivityDataSource(application: Application) :
    CurrentActivityDataSource, Application.ActivityLifecycleCallbacks {
    private var resumed: WeakReference<Activity>? = null

    /**
     * Only resumes after this point are seen, so it must exist before the host activity resumes.
     */
    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun getCurrentActivity(): Activity? = resumed?.get()

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears only when the paused activity is the recorded one; pausing any other leaves the
        // record as it is.
        if (resumed?.get() === activity) resumed = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
