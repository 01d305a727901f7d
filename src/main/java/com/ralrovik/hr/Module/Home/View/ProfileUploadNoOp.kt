/*
 * A main-thread callback that does nothing, queued by ProfileUpload after a successful save.
 */
package com.ralrovik.hr.Module.Home.View

object ProfileUploadNoOp : (FragmentHome) -> Unit {
    override fun invoke(home: FragmentHome) {
    }
}
