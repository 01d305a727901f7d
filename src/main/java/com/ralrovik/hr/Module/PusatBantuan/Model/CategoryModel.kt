/*
 * Mutable holder that groups a category's text fields with an optional list of FAQModel entries.
 */
package com.ralrovik.hr.Module.PusatBantuan.Model

import java.util.ArrayList

class CategoryModel
{
    var VAREA: String? = null
    var VAREADESC: String? = null
    var VIMGSRC: String? = null
    var VCOUNT: String? = null
    var listOfService: ArrayList<FAQModel>? = null
}
