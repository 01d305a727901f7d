/*
 * Serializable FAQ record holding ten nullable strings, each set from a constructor argument.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

import java.io.Serializable

class FAQModel(faqId: String?, area: String?, service: String?, imgSrc: String?, question: String?, answer: String?, modul: String?, dcrea: String?, modi:String?, bvalid:String?) : Serializable
{
    var VFAQID: String? = faqId
    var VAREA: String? = area
    var VSERVICE: String? = service
    var VIMGSRC: String? = imgSrc
    var VQUESTION: String? = question
    var VANSWER: String? = answer
    var VMODUL: String? = modul
    var VDCREA: String? = dcrea
    var VMODI: String? = modi
    var BVALID: String? = bvalid

    // This secondary constructor fills only area, service and image source; the other seven fields
    // start as null.
    constructor(area: String?, service: String?, imgSrc: String?): this(null,area,service, imgSrc,null,null,null,null,null,null)
}
