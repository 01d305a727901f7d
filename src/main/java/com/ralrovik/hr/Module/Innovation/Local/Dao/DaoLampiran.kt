package com.ralrovik.hr.Module.Innovation.Local.Dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralrovik.hr.Module.Innovation.Local.Model.Lampiran

@Dao
interface DaoLampiran {

    /**
     * Only rows whose flag is not '1' come back (new uploads carry "IN", rows from the server "UP");
     * updateFlag and updateNoteAndFlag set it to '1', which hides them here.
     */
    @Query("SELECT * FROM tblampiran WHERE type=:param AND flag!='1'")
    fun getImageType(param: String): List<Lampiran>

    /**
     * Ignores flag, so rows already marked '1' are included too.
     */
    @Query("SELECT * FROM tblampiran WHERE type=:param")
    fun getImageTypeAll(param: String): List<Lampiran>

    @Query("UPDATE tblampiran SET flag='1' WHERE id=:param")
    fun updateFlag(param: Int)

    @Query("UPDATE tblampiran SET note=:param_note WHERE id=:param")
    fun updateNote(param: Int, param_note: String)

    @Query("UPDATE tblampiran SET note=:param_note, flag='1' WHERE id=:param")
    fun updateNoteAndFlag(param: Int, param_note: String)

    @Query("SELECT * FROM tblampiran ORDER BY id ASC")
    fun getAll(): List<Lampiran>

    /**
     * With REPLACE, a Lampiran whose id already exists overwrites that row; a null id gets a newly
     * generated one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(lampiran: Lampiran)

    /**
     * Removes every row, whatever its type or flag.
     */
    @Query("DELETE FROM tblampiran")
    fun nukeTable()

    @Delete
    fun delete(lampiran: Lampiran)
}
