// The start command's runner (README): starts the stand-in HR server and the app under Robolectric as Android
// would (the Application class, then the manifest's launcher activity), lets it run and prints each screen.
package com.ralrovik.hr.standin

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        HrServer.start()
        val host = AndroidHost()
        host.launch()
        var shown = ""
        repeat(Integer.getInteger("start.seconds", 10) * 5) {
            host.run(200)
            val screen = host.screen()
            if (screen != shown) { println(screen); shown = screen }
        }
    }
}
