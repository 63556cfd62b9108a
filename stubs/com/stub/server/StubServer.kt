// Stand-in for the question-bank server and the maker's config server (not the real services): serves a data file on loopback.
package com.stub.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubServer(private val port: Int, private val appKey: String, private val dataFile: File) {
    private val gson = GsonBuilder().serializeNulls().create()
    private val base = "http://127.0.0.1:$port/"
    private var server: HttpServer? = null
    private lateinit var data: Data

    fun start() {
        data = gson.fromJson(dataFile.readText(), Data::class.java)
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        val pic = File(dataFile.parentFile, path)
        when {
            path == "question/list" -> json(ex, questions(query(ex)))
            path == "config/agreement" ->
                json(ex, mapOf("code" to 200, "data" to data.agreements.map { it.copy(protocolUrl = abs(it.protocolUrl)) }))
            path == "config/get" && ex.requestMethod == "POST" -> json(ex, config(ex))
            data.pages.containsKey(path) -> send(ex, 200, "text/html; charset=utf-8", data.pages.getValue(path).toByteArray())
            path.startsWith("pics/") && !path.contains("..") && pic.isFile -> send(ex, 200, "image/png", pic.readBytes())
            else -> send(ex, 404, "text/plain; charset=utf-8", "not found: $path".toByteArray())
        }
    }

    /** question/list: filter by type, subject and chapter (empty = all), shuffle for sort=rand, then page. */
    private fun questions(q: Map<String, String>): Map<String, Any?> {
        if (q["appkey"] != appKey) return fail("appkey无效")
        val size = q["pagesize"]?.toIntOrNull()?.takeIf { it > 0 } ?: return fail("pagesize参数错误")
        val num = q["pagenum"]?.toIntOrNull()?.takeIf { it > 0 } ?: return fail("pagenum参数错误")
        val subject = q["subject"]?.toIntOrNull() ?: return fail("subject参数错误")
        val type = q["type"].orEmpty()
        val chapter = q["chapter"].orEmpty()
        val sort = q["sort"].orEmpty()
        var all = data.banks.filter { it.type == type && it.subject == subject }.flatMap { bank ->
            bank.chapters.filterKeys { chapter.isEmpty() || it == chapter }
                .flatMap { (key, list) -> list.map { question(it, bank.type, key) } }
        }
        if (sort == "rand") all = all.shuffled()
        val page = all.drop(minOf((num - 1L) * size, all.size.toLong()).toInt()).take(size)
        val result = mapOf(
            "total" to all.size, "pagenum" to num, "pagesize" to size, "subject" to subject,
            "type" to type, "sort" to sort, "list" to page
        )
        return mapOf("status" to 0, "msg" to "ok", "result" to result)
    }

    private fun question(q: Q, type: String, chapter: String): Map<String, Any?> {
        val option = { i: Int -> q.o?.getOrNull(i)?.let { "${'A' + i}、$it" } }
        return mapOf(
            "question" to q.q, "option1" to option(0), "option2" to option(1), "option3" to option(2),
            "option4" to option(3), "answer" to q.a, "explain" to q.e, "pic" to (q.pic?.let { abs(it) } ?: ""),
            "type" to type, "chapter" to chapter
        )
    }

    /** config/get: only the version record is configured. */
    private fun config(ex: HttpExchange): Map<String, Any?> {
        val body = gson.fromJson(InputStreamReader(ex.requestBody, Charsets.UTF_8), ChannelConfig::class.java)
        if (body?.configKey != "version_message_info") {
            return mapOf("code" to 404, "message" to "未找到配置: ${body?.configKey}", "data" to null)
        }
        val version = data.version
        val value = gson.toJson(version.info.copy(downloadUrl = version.info.downloadUrl?.let { abs(it) }))
        return mapOf("code" to 200, "message" to "ok", "data" to mapOf("configValue" to value, "status" to version.status))
    }

    private fun fail(msg: String): Map<String, Any?> = mapOf("status" to 1, "msg" to msg, "result" to null)

    private fun abs(url: String) = if (url.startsWith("http")) url else base + url

    private fun query(ex: HttpExchange): Map<String, String> =
        ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val parts = it.split("=", limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }

    private fun json(ex: HttpExchange, body: Any) = send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.write(body)
    }
}

private data class Data(val agreements: List<Agreement>, val pages: Map<String, String>, val version: Version, val banks: List<Bank>)

private data class Agreement(val channel: String?, val appSource: String?, val protocolType: Int, val protocolUrl: String)

private data class Version(val status: Int, val info: VersionInfo)

private data class VersionInfo(val versionId: String?, val versionBody: String?, val mustUpdate: String?, val downloadUrl: String?)

private data class Bank(val type: String, val subject: Int, val chapters: Map<String, List<Q>>)

/** One question: text, options without letters (null for judgment), answer, explanation, optional picture path. */
private data class Q(val q: String, val o: List<String>?, val a: String, val e: String, val pic: String?)

private data class ChannelConfig(val channelName: String?, val configKey: String?, val appSource: String?)
