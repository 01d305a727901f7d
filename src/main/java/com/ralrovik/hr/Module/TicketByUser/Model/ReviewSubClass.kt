package com.ralrovik.hr.Module.TicketByUser.Model

/**
 * IsSelected is the only non-nullable field and must be given at construction.
 */
class ReviewSubClass (var ReviewPrimKey:String?, var No:String?, var SRNNo:String?,
                   var TicketDate:String?, var DocNo:String?, var Description:String?,
                   var TotalParticipant:String?, var TotalSRN:String?,
                   var ReviewWeight:String?, var ReviewComment:String?,var Check:String?, var IsSelected:Boolean)
