package com.ralrovik.hr

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HrApplicationTest {
    @Test
    fun startCreatesSettingsAndResources() {
        val app = RuntimeEnvironment.getApplication() as HrApplication
        assertEquals(app.getString(R.string.app_name), mResources.getString(R.string.app_name))
        settings.username = "budi"
        assertEquals("budi", getSettings().username)
    }
}
