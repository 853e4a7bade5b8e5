/*
 * Holds a booking row's display fields, all of them optional. The type parameter ties the booking
 * to bookable content.
 */
package de.zenvevan.data.booking

import org.joda.time.DateTime

class Booking<T : BookableContent>(
    var code: String? = null,
    var title: String? = null,
    var conventionCode: String? = null,
    var stateForDisplay: String? = null,
    var timeForDisplay: DateTime? = null,
    var order: String? = null
)
