/*
 * Keeps one in-progress form draft in a local SQLite table named fasilitasi, always stored as the
 * row with id 1. Each form section is saved as a JSON string in its own column, next to the last
 * step reached and a display name. initializeDatabase must run first so that the table exists.
 * insert creates the row, update and clearProductSelection change it, getLocalDraft reads it back
 * into an UploadForm, and clearDatabase deletes it. Every method opens its own DatabaseHelper and
 * closes it before returning.
 */
package com.ralrovik.hr.Module.Fasilitasi.Helpers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.ralrovik.hr.Module.Fasilitasi.Model.CDB
import com.ralrovik.hr.Module.Fasilitasi.Model.COP
import com.ralrovik.hr.Module.Fasilitasi.Model.Document
import com.ralrovik.hr.Module.Fasilitasi.Model.FormSettings
import com.ralrovik.hr.Module.Fasilitasi.Model.ProductSelection
import com.ralrovik.hr.Module.Fasilitasi.Model.UploadForm
import com.ralrovik.hr.Module.Fasilitasi.Model.UserProfile
import com.ralrovik.hr.Module.Fasilitasi.View.Activity.ActivityFasilitasiForm
import com.ralrovik.hr.Module.Global.Service.DatabaseHelper
import com.google.gson.Gson

object FasilitasiDatabase {
    fun initializeDatabase(context: Context) {
        // only create the table if it doesnt exist, do nothing if it exists.
        val db = DatabaseHelper(context).apply {
            openDataBase()
        }
        val mDb = db.writableDatabase
        mDb.apply {
            beginTransaction()
            // IF NOT EXISTS lets this run on every call, but a table that already exists keeps
            // whatever columns it has.
            execSQL("CREATE TABLE IF NOT EXISTS fasilitasi(id INTEGER PRIMARY KEY, name VARCHAR(255), lastStep INT,formSettings TEXT,userProfile TEXT,productSelection TEXT,cdb TEXT,cop TEXT, document TEXT)")
            setTransactionSuccessful()
            endTransaction()
            close()
        }
        db.close()
    }

    /**
     * Returns null when there is no row with id 1. Otherwise each JSON column is parsed back into
     * its model type using ActivityFasilitasiForm's gson, and lastStep is restored.
     */
    fun getLocalDraft(context: Context): UploadForm? {
        val db = DatabaseHelper(context)
        db.openDataBase()
        var result: UploadForm? = null
        db.readableDatabase.apply {
            val cursor = query("fasilitasi", null, "id = 1", null, null, null, null)
            // id is the primary key, so the count is either 0 or 1.
            if (cursor.count == 1) {
                // The cursor starts before the first row, so it has to be moved before any column
                // is read.
                cursor.moveToNext()
                val settingString = cursor.getString(cursor.getColumnIndexOrThrow("formSettings"))
                val userProfileString = cursor.getString(cursor.getColumnIndexOrThrow("userProfile"))
                val documentString = cursor.getString(cursor.getColumnIndexOrThrow("document"))
                val cdbString = cursor.getString(cursor.getColumnIndexOrThrow("cdb"))
                val copString = cursor.getString(cursor.getColumnIndexOrThrow("cop"))
                val productSelectionString =
                    cursor.getString(cursor.getColumnIndexOrThrow("productSelection"))

                result = UploadForm().apply {
                    this.settings = ActivityFasilitasiForm.gson.fromJson(settingString, FormSettings::class.java)
                    this.userProfile = ActivityFasilitasiForm.gson.fromJson(userProfileString, UserProfile::class.java)
                    this.document = ActivityFasilitasiForm.gson.fromJson(documentString, Document::class.java)
                    this.cdb = ActivityFasilitasiForm.gson.fromJson(cdbString, CDB::class.java)
                    this.cop = ActivityFasilitasiForm.gson.fromJson(copString, COP::class.java)
                    this.productSelection =
                        ActivityFasilitasiForm.gson.fromJson(productSelectionString, ProductSelection::class.java)
                    this.lastStep = cursor.getInt(cursor.getColumnIndexOrThrow("lastStep"))
                }
            }
            cursor.close()
            close()
        }
        db.close()
        return result
    }

    /**
     * Insertion fails when row 1 already exists, because id is the primary key. In that case the
     * transaction ends without being marked successful, so nothing is kept, both handles are
     * closed, and a new bare Exception is thrown. A caller that already has a draft must call
     * update or clearDatabase first.
     */
    @Throws(Exception::class)
    fun insert(context: Context, form: UploadForm, lastStep: Int) {
        val db = DatabaseHelper(context).apply {
            openDataBase()
        }
        val gson = Gson()
        val mDb = db.writableDatabase
        val content = ContentValues().apply {
            put("id", 1)
            put("name", form.productSelection.getRemindBarText(true))
            put("lastStep", lastStep)
            put("formSettings", gson.toJson(form.settings))
            put("userProfile", gson.toJson(form.userProfile))
            put("document", gson.toJson(form.document))
            put("cop", gson.toJson(form.cop))
            put("productSelection", gson.toJson(form.productSelection))
            put("cdb", gson.toJson(form.cdb))
        }
        mDb.beginTransaction()
        try {
            mDb.insertOrThrow("fasilitasi", null, content)
        } catch (ex: Exception) {
            mDb.endTransaction()
            mDb.close()
            db.close()
            throw Exception()
        }
        mDb.setTransactionSuccessful()
        mDb.endTransaction()
        mDb.close()
        db.close()
    }

    /**
     * Applies the given values to row 1 only, so their keys must be column names from
     * initializeDatabase. If there is no draft row, nothing matches and no row is created.
     */
    fun update(context: Context, values: ContentValues) {
        val db = DatabaseHelper(context).apply {
            openDataBase()
        }
        val mDb = db.writableDatabase
        mDb.beginTransaction()
        mDb.update("fasilitasi", values, "id = 1", null)
        mDb.setTransactionSuccessful()
        mDb.endTransaction()
        mDb.close()
        db.close()
    }

    /**
     * Removes the draft, so a later insert with id 1 can succeed and getLocalDraft returns null.
     */
    fun clearDatabase(context: Context) {
        val db = DatabaseHelper(context).apply {
            openDataBase()
        }
        val mDb = db.writableDatabase
        mDb.beginTransaction()
        mDb.delete("fasilitasi", "id = 1", null)
        mDb.setTransactionSuccessful()
        mDb.endTransaction()
        mDb.close()
        db.close()
    }

    /**
     * Writes the new settings, replaces productSelection with a freshly constructed
     * ProductSelection and sets lastStep to 0. userProfile, document, cdb and cop keep their
     * stored values.
     */
    fun clearProductSelection(context: Context, settings: FormSettings) {
        val db = DatabaseHelper(context).apply {
            openDataBase()
        }
        val mDb = db.writableDatabase
        mDb.beginTransaction()
        mDb.update("fasilitasi",ContentValues().apply {
            put("formSettings",Gson().toJson(settings))
            put("productSelection",Gson().toJson(ProductSelection()))
            put("lastStep",0)
        },"id = 1",null)
        mDb.setTransactionSuccessful()
        mDb.endTransaction()
        mDb.close()
        db.close()
    }

}
