/*
 * Holds a ticket review response: status, message, redirect target and optional review data.
 */
package com.ralrovik.hr.Module.TicketByUser.Model

class TicketReviewModel(var status: String, var message: String, var redirect_url: String,var redirect_formid: String, var data: ReviewRootClass?)
