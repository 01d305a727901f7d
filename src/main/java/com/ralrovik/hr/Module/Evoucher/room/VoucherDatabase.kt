/*
 * Builds one Room database named vouchers_database that holds the Vouchers table and hands out its
 * DAO. getDatabase creates the instance once under a lock and caches it in INSTANCE, and later
 * calls return the cached copy. A creation callback is attached when the database is built.
 */
package com.ralrovik.hr.Module.Evoucher.room

import android.content.Context
import android.content.res.Resources
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * At version 1 with no exported schema, changing the Vouchers columns without a new version and
 * migration makes Room fail to open an existing database.
 */
@Database(entities = arrayOf(Vouchers::class), version = 1, exportSchema = false)
abstract class VoucherDatabase : RoomDatabase() {
    abstract fun voucherDao(): VoucherDao
    private class VoucherDatabaseCallback(
        private val scope: CoroutineScope,
        private val resources: Resources
    ) : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            INSTANCE?.let {
                // No seed data is inserted when the database is created.
                scope.launch {
                }
            }
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: VoucherDatabase? = null
        fun getDatabase(context: Context, coroutineScope: CoroutineScope, resources: Resources): VoucherDatabase {
            // Once INSTANCE is set, the volatile read skips the lock. The re-check inside the lock
            // stops two threads that both passed the first check from building two instances.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    VoucherDatabase::class.java,
                    "vouchers_database"
                ).addCallback(VoucherDatabaseCallback(coroutineScope, resources)).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
