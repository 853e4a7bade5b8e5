package de.zenvevan.managers

import de.zenvevan.data.directory.BaseDirectoryContent

object DirectoryManager {

    // the directory item whose details screen is shown
    var selectedBaseContent: BaseDirectoryContent? = null
}
