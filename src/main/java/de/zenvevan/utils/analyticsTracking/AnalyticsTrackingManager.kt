package de.zenvevan.utils.analyticsTracking

import timber.log.Timber

/*
    Stand-in for the analytics service, which is not part of this app: each event is written to the log.
 */
object AnalyticsTrackingManager {

    fun trackEvent(category: String?, action: String?, label: String?, value: Long?) {
        Timber.i("Analytics event: category=%s action=%s label=%s value=%s", category, action, label, value)
    }
}
