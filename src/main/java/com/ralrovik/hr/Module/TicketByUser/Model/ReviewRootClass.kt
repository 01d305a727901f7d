/*
 * Holds one review header with nullable text fields and a Detail list of ReviewSubClass rows;
 * unlike most models here, it is not Serializable.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

class ReviewRootClass (var ReviewPrimKey:String?, var SRNNo:String?, var TicketDate:String?,
                            var DocNo:String?, var Description:String?, var TotalParticipant:String?,
                            var TotalSRN:String?, var ReviewWeight:String?, var ReviewComment:String?,var Detail:ArrayList<ReviewSubClass>?)
