// Stand-in for the game-helper server: okhttp's MockWebServer on loopback, answering every request
// that the app makes from data.json beside this file, computed from the request's user, area and page.
// start() points the app's server setting (the system property game_helper.url) at it.
package stubs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.robolectric.Shadows.shadowOf
import java.io.File

class StubServer(val data: JsonObject = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject) {
    private val server = MockWebServer()

    fun start() = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = respond(request)
        }
        server.start()
        System.setProperty("game_helper.url", server.url("/").toString())
    }

    fun shutdown() = server.shutdown()

    private fun respond(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val user = data["users"].asJsonObject[url.queryParameter("user_id")]?.asJsonObject
        val areaId = url.queryParameter("area_id")
        val area = user?.getAsJsonObject("areas")?.getAsJsonObject(areaId)
        val battles = (area?.getAsJsonArray("battles") ?: JsonArray()).mapIndexed { i, it -> battle(areaId, i, it.asJsonArray) }
        val page = url.queryParameter("page")?.toInt() ?: 0
        val image = File("stubs/server/img/" + url.pathSegments.last())
        return when (url.encodedPath) {
            "/tab/config" -> MockResponse().setBody("{\"list\":" + data["tabs"].toString().replace("\"/icon/", "\"" + url.resolve("/icon/")) + "}")
            "/lol/roles" -> if (user?.has("error") == true) answer(null, error = user["error"].asString) else answer(user?.get("roles"))
            "/lol/career" -> answer(stats(area?.getAsJsonObject("career")))
            "/lol/heroes" -> answer(stats(area?.getAsJsonObject("heroes")))
            "/lol/battles" -> answer(JsonArray().apply { battles.drop(page * PAGE).take(PAGE).forEach(::add) }, battles.size > page * PAGE + PAGE)
            "/lol/battle" -> answer(stats(battles.find { it["battle_id"].asString == url.queryParameter("battle_id") }))
            else -> if (image.isFile) MockResponse().setBody(Buffer().write(image.readBytes())) else MockResponse().setResponseCode(404)
        }
    }

    private fun answer(list: JsonElement?, hasMore: Boolean = false, error: String? = null) = MockResponse().setBody(JsonObject().apply {
        addProperty("result", if (error == null) 0 else 1)
        addProperty("errmsg", error)
        add("list", list ?: JsonArray())
        addProperty("has_more", hasMore)
    }.toString())

    private fun stats(values: JsonObject?) = JsonArray().apply {
        values?.entrySet()?.forEach { add(JsonObject().apply { addProperty("name", it.key); add("value", it.value) }) }
    }

    private fun battle(areaId: String?, i: Int, fields: JsonArray) = JsonObject().apply {
        addProperty("battle_id", "$areaId-$i")
        listOf("result", "hero", "kda", "time").forEachIndexed { k, key -> add(key, fields[k]) }
    }

    companion object {
        const val PAGE = 3
    }
}

fun until(check: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
