/*
 * One shared Volley request queue, created on first use from the application context.
 */
package de.zenvevan.services.webservice.volley

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import de.zenvevan.utils.ApplicationProvider

class VolleyManager private constructor() {

    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(ApplicationProvider.context()) }

    fun cancelPendingRequests() {
        // The filter accepts every request, so all queued requests are cancelled.
        requestQueue.cancelAll { true }
    }

    companion object {
        private val instance = VolleyManager()

        fun instance(): VolleyManager = instance
    }
}
