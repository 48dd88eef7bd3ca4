// The start command (see README): the app's launcher activity in Robolectric, its host here, against
// the stand-in server; prints what the first screen shows.
package stubs

import com.tencent.wegame.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = StubServer().start()
        val screen = Robolectric.setupActivity(MainActivity::class.java).window.decorView
        until { texts(screen).contains("Me") }
        println("The first screen shows: " + texts(screen).joinToString(" | "))
        server.shutdown()
    }
}
