package com.ralrovik.hr.Module.TicketByUser.Model

/**
 * One satisfaction choice on the survey screen: its label, its drawable resource id, and whether
 * it is the chosen one.
 */
class SurveyModel(var title: String?, var image: Int?, var isSelected: Boolean?) {
    fun setSelected(selected: Boolean) {
        isSelected = selected
    }
}
