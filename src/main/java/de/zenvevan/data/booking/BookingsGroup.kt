/*
 * Holds bookings grouped under one date, which may be null.
 */
package de.zenvevan.data.booking

import org.joda.time.DateTime

class BookingsGroup(var date: DateTime? = null, var bookings: ArrayList<Booking<BookableContent>> = ArrayList())
