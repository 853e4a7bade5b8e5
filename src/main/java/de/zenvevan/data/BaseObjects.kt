/*
 * Base of content objects, tagged with one of four object types.
 */
package de.zenvevan.data

open class BaseObjects(var objectType: OBJECT_TYPE? = null) {

    enum class OBJECT_TYPE { PAGE, RECIPE, WEBSITE, DOCUMENT }
}
