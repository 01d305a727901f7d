package com.ralrovik.hr.Module.MCU.Model

/**
 * Every field is nullable, so readers must handle a missing value in any column.
 */
class MCURujukan(var Kode : String?,
                 var Nama : String?,
                 var Nilai : String?,
                 var Satuan : String?,
                 var Metodologi : String?,
                 var NamaKolom : String?
                 )
