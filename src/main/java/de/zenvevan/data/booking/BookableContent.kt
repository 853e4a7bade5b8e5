/*
 * Open base type for content that a booking can refer to.
 */
package de.zenvevan.data.booking

open class BookableContent
