/*
 * Holds a phone number string, which may be null.
 */
package de.zenvevan.data.hotel

class PhoneNumber(val number: String?)
