/*
 * Pairs an FRPWfModel header with its child entries and a current flag.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

import java.util.ArrayList

class FRPWfDetail
{
    var wfHeader: FRPWfModel? = null
    var wfChild: ArrayList<FRPWfModel>? = null
    var isCurrent: Boolean? = null
}
