package de.zenvevan.utils

import android.app.Application
import android.content.Context

/*
    Gives the application context to code that has none of its own. Set once, by the Application class.
 */
object ApplicationProvider {

    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun context(): Context = application.applicationContext

    @JvmStatic
    fun appPackage(): String = application.packageName
}
