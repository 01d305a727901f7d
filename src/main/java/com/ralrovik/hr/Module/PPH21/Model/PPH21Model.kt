/*
 * Holds one record as a plain mutable Java-serializable bean. Every field starts at an empty
 * string, zero, false or null, so unset values never read as null except the two timestamps.
 * Either constructor fills its own group of fields: the three-argument one fills only
 * NPWPPemotong, NamaPemotong and TanggalBukti, and the long one fills every other field and blanks
 * those three. Callers should therefore treat the two groups as separate, and code reading a
 * record built one way should expect the other group at its defaults.
 */
package com.ralrovik.hr.Module.PPH21.Model

import java.io.Serializable

import org.threeten.bp.LocalDateTime

/**
 * Java serialization needs every field type to be serializable, and String, Int, Boolean and
 * threetenbp LocalDateTime all are. A new non-serializable field would throw
 * NotSerializableException at runtime. With no serialVersionUID declared, the JVM derives one from
 * the class shape, so adding or removing a field breaks reading of data written before the change.
 */
class PPH21Model : Serializable {
    /**
     * String fields default to "" rather than null, so readers can call string methods without
     * null checks, but an empty value cannot be told apart from one deliberately set to "".
     */
    var VNMBKPTG:        String  =    ""
    var VPRLTGL:    String  =    ""
    var VPRLBLN:      String  =    ""
    var VNPWP:        String  =    ""
    var VNRP:         String  =    ""
    var VNPWPPRS:     String  =    ""
    var VNIK:         String  =    ""
    var VNAMA:        String  =    ""
    var VALAMAT:      String  =    ""
    var VJNSKLM:      String  =    ""
    var VPTKP:        String  =    ""
    var VJABATAN:     String  =    ""
    var VWPLN:        String  =    ""
    var VKDLN:        String  =    ""
    var VKDPAJAK :    String  =    ""

    /**
     * The twenty-two VJUMLH values are kept as text, and nothing here parses or checks them, so
     * any arithmetic must convert them and handle "" itself.
     */
    var VJUMLH01 :    String  =    ""
    var VJUMLH02 :    String  =    ""
    var VJUMLH03 :    String  =    ""
    var VJUMLH04 :    String  =    ""
    var VJUMLH05 :    String  =    ""
    var VJUMLH06 :    String  =    ""
    var VJUMLH07 :    String  =    ""
    var VJUMLH08 :    String  =    ""
    var VJUMLH09 :    String  =    ""
    var VJUMLH10 :    String  =    ""
    var VJUMLH11 :    String  =    ""
    var VJUMLH12 :    String  =    ""
    var VJUMLH13 :    String  =    ""
    var VJUMLH14 :    String  =    ""
    var VJUMLH15 :    String  =    ""
    var VJUMLH16 :    String  =    ""
    var VJUMLH17 :    String  =    ""
    var VJUMLH18 :    String  =    ""
    var VJUMLH19 :    String  =    ""
    var VJUMLH20 :    String  =    ""
    var VJUMLH21 :    String  =    ""
    var VJUMLH22 :    String  =    ""
    var VCREA :       String  =   ""
    var VMODI :       String  =   ""
    /**
     * Only the three-argument constructor sets these; the long constructor always leaves them as
     * "".
     */
    var NPWPPemotong    : String  =  ""
    var NamaPemotong    :String = ""
    var TanggalBukti    :String = ""
    /**
     * Int fields default to 0, and nothing here separates "not set" from a real zero.
     */
    var NMSPAJAK :Int = 0
    var NTAHUN : Int = 0
    var NPEMBTLN :Int = 0
    var NJMLTGGN  :Int = 0
    /**
     * These are the only nullable fields, and only the long constructor can set them, so a record
     * from the short constructor always has both null.
     */
    var DCREA : LocalDateTime? = null
    var DMODI : LocalDateTime? = null
    var NID     :Int = 0
    var ActiveStatus : Boolean = false
    var IndexNonActive : Int = 0
    /**
     * The class has no primary constructor and no no-argument constructor, so every instance is
     * built through one of these two.
     */
    constructor(NPWPPemotong:String,NamaPemotong:String,TanggalBukti:String){
        this.NPWPPemotong = NPWPPemotong
        this.NamaPemotong = NamaPemotong
        this.TanggalBukti = TanggalBukti
    }



    /**
     * Parameter order differs from field order: NJMLTGGN sits between VPTKP and VJABATAN, and
     * DCREA follows VCREA. With many adjacent String parameters, swapping two positional arguments
     * still compiles, so named arguments are safer.
     */
    constructor(NMSPAJAK      :Int
                ,NTAHUN      : Int
                ,NPEMBTLN    : Int
                ,VNMBKPTG    : String
                ,VPRLTGL     : String
                ,VPRLBLN     : String
                ,VNPWP       : String
                ,VNRP        : String
                ,VNPWPPRS    : String
                ,VNIK        : String
                ,VNAMA       : String
                ,VALAMAT     : String
                ,VJNSKLM     : String
                ,VPTKP       : String
                ,NJMLTGGN      : Int
                ,VJABATAN    : String
                ,VWPLN       : String
                ,VKDLN       : String
                ,VKDPAJAK    : String
                ,VJUMLH01    : String
                ,VJUMLH02    : String
                ,VJUMLH03    : String
                ,VJUMLH04    : String
                ,VJUMLH05    : String
                ,VJUMLH06    : String
                ,VJUMLH07    : String
                ,VJUMLH08    : String
                ,VJUMLH09    : String
                ,VJUMLH10    : String
                ,VJUMLH11    : String
                ,VJUMLH12    : String
                ,VJUMLH13    : String
                ,VJUMLH14    : String
                ,VJUMLH15    : String
                ,VJUMLH16    : String
                ,VJUMLH17    : String
                ,VJUMLH18    : String
                ,VJUMLH19    : String
                ,VJUMLH20    : String
                ,VJUMLH21    : String
                ,VJUMLH22    : String
                ,VCREA       : String
                ,DCREA       : LocalDateTime?
                ,VMODI       : String
                ,DMODI       : LocalDateTime?
                , NID:Int
                ,ActiveStatus : Boolean
                , IndexNonActive:Int
    ) {
        // These fields already start as "", so these assignments only make the blank state
        // explicit.
        this.NPWPPemotong = ""
        this.NamaPemotong = ""
        this.TanggalBukti = ""
        this.NMSPAJAK =  NMSPAJAK
        this.NTAHUN = NTAHUN
        this.NPEMBTLN = NPEMBTLN
        this.VNMBKPTG = VNMBKPTG
        this.VPRLTGL = VPRLTGL
        this.VPRLBLN = VPRLBLN
        this.VNPWP = VNPWP
        this.VNRP = VNRP
        this.VNPWPPRS = VNPWPPRS
        this.VNIK = VNIK
        this.VNAMA  = VNAMA
        this.VALAMAT = VALAMAT
        this.VJNSKLM = VJNSKLM
        this.VPTKP  = VPTKP
        this.NJMLTGGN = NJMLTGGN
        this.VJABATAN = VJABATAN
        this.VWPLN = VWPLN
        this.VKDLN = VKDLN
        this.VKDPAJAK = VKDPAJAK
        this.VJUMLH01 = VJUMLH01
        this.VJUMLH02 = VJUMLH02
        this.VJUMLH03 = VJUMLH03
        this.VJUMLH04 = VJUMLH04
        this.VJUMLH05 = VJUMLH05
        this.VJUMLH06 = VJUMLH06
        this.VJUMLH07 = VJUMLH07
        this.VJUMLH08 = VJUMLH08
        this.VJUMLH09 = VJUMLH09
        this.VJUMLH10 = VJUMLH10
        this.VJUMLH11 = VJUMLH11
        this.VJUMLH12 = VJUMLH12
        this.VJUMLH13 = VJUMLH13
        this.VJUMLH14 = VJUMLH14
        this.VJUMLH15 = VJUMLH15
        this.VJUMLH16 = VJUMLH16
        this.VJUMLH17 = VJUMLH17
        this.VJUMLH18 = VJUMLH18
        this.VJUMLH19 = VJUMLH19
        this.VJUMLH20 = VJUMLH20
        this.VJUMLH21 = VJUMLH21
        this.VJUMLH22 = VJUMLH22
        this.VCREA    = VCREA
        this.DCREA    = DCREA
        this.VMODI    = VMODI
        this.DMODI    = DMODI
        this.NID      = NID
        this.ActiveStatus   = ActiveStatus
        this.IndexNonActive = IndexNonActive
    }
}
