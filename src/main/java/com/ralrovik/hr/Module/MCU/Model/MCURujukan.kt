/*
 * One rujukan record, which McuHelper builds in constructor order from JSON or from table columns.
 */
package com.ralrovik.hr.Module.MCU.Model

class MCURujukan(var kode : String?,
                 var nama : String?,
                 var nilai : String?,
                 var satuan : String?,
                 var metodologi : String?,
                 var namaKolom : String?
                 )
