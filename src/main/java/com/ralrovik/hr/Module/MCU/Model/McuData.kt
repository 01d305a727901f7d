/*
 * Pairs the McuModel list and the MCURujukan list from one getAllMcu call.
 */
package com.ralrovik.hr.Module.MCU.Model

class McuData (var listMcuResult : List<McuModel>?,
               var listMcuRujukan : List<MCURujukan>?)
