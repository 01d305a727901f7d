/*
 * Holds one review detail row for ReviewRootClass.Detail; IsSelected is the only non-nullable
 * field, so every constructor call must supply it.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

class ReviewSubClass (var reviewPrimKey:String?, var No:String?, var SRNNo:String?,
                   var ticketDate:String?, var docNo:String?, var description:String?,
                   var totalParticipant:String?, var TotalSRN:String?,
                   var ReviewWeight:String?, var reviewComment:String?,var Check:String?, var IsSelected:Boolean)
