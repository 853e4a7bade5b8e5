/*
 * An offer's web page, given by an optional url.
 */
package de.zenvevan.data.offer

class OfferWebsite(val url: String?)
