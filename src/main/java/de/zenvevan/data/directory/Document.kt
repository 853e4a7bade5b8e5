/*
 * A directory document with a url and content type, typed DOCUMENT.
 */
package de.zenvevan.data.directory

class Document(title: String?, var url: String?, var contentType: String?) : BaseDirectoryContent(OBJECT_TYPE.DOCUMENT, title)
