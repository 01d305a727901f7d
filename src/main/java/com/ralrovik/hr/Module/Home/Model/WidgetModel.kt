/*
 * Pairs a widget's title with its URL; both values start non-null.
 */
package com.ralrovik.hr.Module.Home.Model

class WidgetModel (title : String,urlWidget : String){
    var title: String? = title
    var urlWidget: String? = urlWidget
}
