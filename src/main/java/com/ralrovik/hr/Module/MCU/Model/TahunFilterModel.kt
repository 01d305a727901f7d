/*
 * One tahun filter entry, which McuAdapter highlights when selected is true.
 */
package com.ralrovik.hr.Module.MCU.Model

class TahunFilterModel (var tahun:String?,
                        var selected:Boolean?)
