package de.zenvevan.utils

import android.text.format.DateFormat
import android.text.format.DateUtils
import org.joda.time.DateTime

object UtilsDate {

    // e.g. "Monday, 3 March 2025", in the device's locale
    const val FORMAT_FLAGS_EEEE_D_MMMM_YYYY = DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR

    /*
        The time of day of the date, in the device's 12 or 24 hour format.
     */
    fun getTimeFormatted(date: DateTime): String {
        return DateFormat.getTimeFormat(ApplicationProvider.context()).format(date.toDate())
    }

    fun parseDateMillisToLocalizedDateFormat(millis: Long, flags: Int): String {
        return DateUtils.formatDateTime(ApplicationProvider.context(), millis, flags)
    }
}
