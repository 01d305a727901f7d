package com.ralrovik.hr.Module.PKB.view

/**
 * Links the picker request made in openDocumentPicker to its result in onActivityResult.
 */
internal const val OPEN_DOCUMENT_REQUEST_CODE = 51
private const val TAG = "ActivityPKB"
