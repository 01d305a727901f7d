/*
 * Keeps one Room database, dblampiran.db, holding only the tblampiran table, shared across the
 * process, and hands out its DAO through lampiranDao.
 */
package com.ralrovik.hr.Module.Innovation.Local.Database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ralrovik.hr.Module.Innovation.Local.Dao.DaoLampiran
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran

@Database(entities = [Lampiran::class], version = 1)
abstract class DatabaseLampiran : RoomDatabase() {
    abstract fun lampiranDao(): DaoLampiran

    companion object {
        @Volatile
        private var INSTANCE: DatabaseLampiran? = null

        fun getInstance(context: Context): DatabaseLampiran? {
            if (INSTANCE == null) {
                synchronized(DatabaseLampiran::class) {
                    // The second null check inside the lock stops two threads that both passed the
                    // first check from each building a database.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        DatabaseLampiran::class.java,
                        "dblampiran.db"
                    ).build()
                }
            }
            return INSTANCE
        }
    }

    /**
     * This only drops the cached reference, so the next getInstance call builds a new database
     * object.
     */
    fun destroyInstance() {
        INSTANCE = null
    }
}
