/*
 * Turns App fields SQLite cannot hold into storable values and back: the Date list becomes a text
 * of millisecond counts, and the Drawable becomes PNG bytes.
 */
package org.dordario.signman.room

import android.arch.persistence.room.TypeConverter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.ByteArrayOutputStream
import java.util.Date

class DataConverter {
    /** The time list as one text column: the dates' milliseconds, comma-separated. */
    @TypeConverter
    fun toString(value: ArrayList<Date>?): String? = value?.joinToString(",") { it.time.toString() }

    /**
     * Empty pieces are filtered out before parsing, since toLong throws on them. For example,
     * "1000,2000" yields Dates at 1000 and 2000 ms.
     */
    @TypeConverter
    fun toArrayListDate(value: String?): ArrayList<Date>? =
            value?.split(",")?.filter { it.isNotEmpty() }?.mapTo(ArrayList()) { Date(it.toLong()) }

    /** The icon as PNG bytes, drawn at its intrinsic size (1 pixel where it has none). */
    @TypeConverter
    fun toByteArray(value: Drawable?): ByteArray? {
        if (value == null) return null
        // A Drawable with no intrinsic size reports -1, so each side is clamped to at least 1
        // pixel, because createBitmap rejects sizes below 1.
        val bitmap = Bitmap.createBitmap(Math.max(value.intrinsicWidth, 1), Math.max(value.intrinsicHeight, 1), Bitmap.Config.ARGB_8888)
        value.setBounds(0, 0, bitmap.width, bitmap.height)
        value.draw(Canvas(bitmap))
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    @TypeConverter
    fun toDrawable(value: ByteArray?): Drawable? =
            value?.let { BitmapDrawable(null, BitmapFactory.decodeByteArray(it, 0, it.size)) }
}
