package com.ralrovik.hr.Module.Transportasi.View

/**
 * These file-private argument keys are visible only within this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
