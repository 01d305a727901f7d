/*
 * Holds a single nullable string FLAG, which defaults to null.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

class SRNAttachStatusModel
{
    var FLAG: String? = null
}
