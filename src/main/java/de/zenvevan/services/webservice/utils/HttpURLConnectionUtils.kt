package de.zenvevan.services.webservice.utils

import android.content.Context
import android.content.SharedPreferences
import de.zenvevan.utils.ApplicationProvider
import java.net.HttpURLConnection
import java.net.URL
import org.joda.time.DateTime

object HttpURLConnectionUtils {

    private val cache: SharedPreferences
        get() = ApplicationProvider.context().getSharedPreferences("last_modified_dates", Context.MODE_PRIVATE)

    /*
        The connection's Last-Modified header, null when it has none.
     */
    fun getLastModifiedDate(connection: HttpURLConnection): DateTime? {
        val lastModified = connection.lastModified
        return if (lastModified == 0L) null else DateTime(lastModified)
    }

    /*
        The Last-Modified date remembered for the url by the previous check (the epoch when there was none);
        the connection's date is remembered for the next one.
     */
    fun getLastModifiedFromCache(url: URL, connection: HttpURLConnection): DateTime {
        val key = url.toString()
        val lastModifiedFromCache = DateTime(cache.getLong(key, 0L))
        getLastModifiedDate(connection)?.let { cache.edit().putLong(key, it.millis).apply() }
        return lastModifiedFromCache
    }

    /*
        Forgets the remembered Last-Modified dates, as when the downloaded files they stand for are deleted.
     */
    fun clearLastModifiedCache() {
        cache.edit().clear().apply()
    }
}
