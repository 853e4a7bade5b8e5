package de.zenvevan.extensions

import android.widget.ImageView
import de.zenvevan.utils.Utility
import java.util.Locale
import kotlin.concurrent.thread

/*
    "bookings" gives "Bookings", "hotel info" gives "Hotel Info".
 */
fun formatStringWithTitleCaseFormat(text: String): String {
    return text.split(" ").joinToString(" ") { word ->
        word.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
    }
}

/*
    Loads the image off the main thread and shows it once it is there.
 */
fun ImageView.loadUrlImage(url: String?) {
    thread {
        val bitmap = Utility.getBitmapImageFromStringUrl(url)
        post { setImageBitmap(bitmap) }
    }
}
