@file:JvmName("FragmentCalendarKt")

package com.ralrovik.hr.Module.Calendar.View

import java.util.Calendar

internal const val CURRENT_PAGE_INDEX_KEY = "com.ralrovik.hr.Module.Calendar.View.CURRENT_PAGE_INDEX_KEY"

internal const val TAG = "FragmentCalendarDetail"

/**
 * Set once at class load; in March (MONTH 2) this gives page 3.
 */
var INITIAL_PAGE_INDEX = Calendar.getInstance().get(Calendar.MONTH) + 1;
