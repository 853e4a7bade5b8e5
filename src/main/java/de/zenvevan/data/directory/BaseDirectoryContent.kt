/*
 * Directory content with an object type, passed upward, and an optional title.
 */
package de.zenvevan.data.directory

import de.zenvevan.data.BaseObjects

open class BaseDirectoryContent(objectType: OBJECT_TYPE?, var title: String? = null) : BaseObjects(objectType)
