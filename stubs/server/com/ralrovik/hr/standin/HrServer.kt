// Stand-in for the company's HR web service (the ESS .asmx methods and .ashx handlers the app calls), which can't
// be had here. It listens with HTTPS on 127.0.0.1:443 for the app's own host names (the JVM's hosts file points
// them here; the certificate is made by keytool during the build). Its data lives in memory, seeded at start
// (HrData); every answer is computed from that data and the request, and writes change it.
package com.ralrovik.hr.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** One request as the handlers see it: the path's last segment, the form fields and the caller's session. */
class Call(val exchange: HttpExchange, val name: String, val form: Map<String, String>, val user: Employee?,
           val body: String = "") {
    val path: String get() = exchange.requestURI.path
    fun param(key: String): String = form[key] ?: ""
}

/** One answer: status, body, content type and extra headers. */
class Answer(val status: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8",
             val headers: Map<String, String> = emptyMap()) {
    constructor(status: Int, text: String, type: String = "application/json; charset=utf-8",
                headers: Map<String, String> = emptyMap()) : this(status, text.toByteArray(), type, headers)
}

object HrServer {
    private const val STARTED = "hr.standin.started"
    val data: HrData get() = HrData.current

    /** Starts the server once per JVM (Robolectric sandboxes each get their own copy of this object). */
    @JvmStatic
    fun start() {
        synchronized(System.getProperties()) {
            if (System.getProperty(STARTED) != null) return
            val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
            val keyStore = KeyStore.getInstance("PKCS12")
            FileInputStream(System.getProperty("javax.net.ssl.trustStore")).use { keyStore.load(it, password) }
            val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            keyManagers.init(keyStore, password)
            val ssl = SSLContext.getInstance("TLS")
            ssl.init(keyManagers.keyManagers, null, null)
            val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 50)
            server.httpsConfigurator = HttpsConfigurator(ssl)
            server.executor = Executors.newCachedThreadPool { r -> Thread(r, "hr-standin").apply { isDaemon = true } }
            server.createContext("/") { exchange -> serve(exchange) }
            server.start()
            // the chatbot host (its page and the chatbot button's image), on its own port
            val chatbot = HttpsServer.create(InetSocketAddress("127.0.0.1", 8443), 50)
            chatbot.httpsConfigurator = HttpsConfigurator(ssl)
            chatbot.executor = server.executor
            chatbot.createContext("/") { exchange -> serve(exchange) }
            chatbot.start()
            System.setProperty(STARTED, "1")
        }
    }

    private fun serve(exchange: HttpExchange) {
        val answer = try {
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val form = parseForm(body) + parseForm(exchange.requestURI.rawQuery ?: "")
            val name = exchange.requestURI.path.substringAfterLast('/')
            val cookie = exchange.requestHeaders.getFirst("Cookie") ?: ""
            val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val call = Call(exchange, name, form, data.sessionUser(cookie) ?: data.tokenUser(bearer ?: form["token"]), body)
            if (exchange.localAddress.port == 8443) HomeRoutes.chatbot(call) else Routes.handle(call)
        } catch (e: Exception) {
            Answer(500, "<!DOCTYPE html><html><body>${e}</body></html>", "text/html")
        }
        answer.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.status, if (answer.body.isEmpty()) -1 else answer.body.size.toLong())
        if (answer.body.isNotEmpty()) exchange.responseBody.use { it.write(answer.body) } else exchange.close()
    }

    fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        val key = it.substringBefore('=')
        val value = if (it.contains('=')) it.substringAfter('=') else ""
        decode(key) to decode(value)
    }

    private fun decode(s: String): String = try { URLDecoder.decode(s, "UTF-8") } catch (e: IllegalArgumentException) { s }
}
