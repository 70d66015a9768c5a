/*
 * Opens history.db at schema version 1 and keeps one writable connection in database.
 */
package data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The visited pages: table visited_pages(title, link, time in ms). */
class HistoryDatabase(context: Context) : SQLiteOpenHelper(context, "history.db", null, 1) {
    /**
     * Read in the constructor, so the file opens and onCreate runs as soon as the helper is built.
     */
    @JvmField
    val database: SQLiteDatabase = writableDatabase

    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE visited_pages(title TEXT, link TEXT, time INTEGER)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
