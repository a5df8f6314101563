/*
 * Stand-in for the app's server, which cannot be had here: a small in-memory JSON REST store on
 * loopback that the Retrofit RemoteDataSource talks to in runs and tests. It stores what is
 * posted, returns what is stored (or loaded from the data file it is started with), updates and
 * deletes. It knows nothing of the app's routes beyond these rules.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * A data-file value that is not an array of objects is a document at its path. Any other path
 * whose last segment is a whole number names an item (by its "id") of the collection the rest of
 * the path names; any other path names a collection. Bodies are JSON objects, or any JSON for a
 * document.
 */
class StandInServer(private val dataFile: File? = null) {

    private val collections = HashMap<String, MutableList<JsonObject>>()
    private val documents = HashMap<String, JsonElement>()
    /** The collections the data file gave; a POST to one is a search, not a new item. */
    private val given = HashSet<String>()
    private var lastId = 0L
    private var server: HttpServer? = null

    /** Starts on a free loopback port and returns the base URL. */
    fun start(): String {
        dataFile?.let { file ->
            JsonParser.parseString(file.readText()).asJsonObject.entrySet().forEach { (path, value) ->
                if (value.isJsonArray && value.asJsonArray.all { it.isJsonObject }) {
                    collections[path] = value.asJsonArray.map { it.asJsonObject }.toMutableList()
                    given += path
                } else {
                    documents[path] = value
                }
            }
        }
        lastId = collections.values.flatten().maxOfOrNull { it["id"]?.asLong ?: 0L } ?: 0L
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange ->
            try {
                respond(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return "http://${http.address.hostString}:${http.address.port}/"
    }

    fun stop() {
        server?.stop(0)
    }

    private fun respond(exchange: HttpExchange) {
        val segments = exchange.requestURI.path.split('/').filter { it.isNotEmpty() }
        val id = segments.lastOrNull()?.toLongOrNull()
        val path = (if (id == null) segments else segments.dropLast(1)).joinToString("/")
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
            .associate { pair -> pair.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] } }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val (code, answer) = synchronized(this) {
            val body = if (exchange.requestMethod == "GET" || exchange.requestMethod == "DELETE") JsonObject()
            else parseObject(text)?.also { obj -> query.forEach { (k, v) -> obj.add(k, JsonPrimitive(v)) } }
            val whole = segments.joinToString("/")
            val document = documents[whole]
            when {
                document != null ->
                    onDocument(exchange.requestMethod, whole, document, body ?: runCatching { JsonParser.parseString(text) }.getOrNull())
                body == null -> 400 to null
                id == null -> onCollection(exchange.requestMethod, path, query, body)
                else -> onItem(exchange.requestMethod, collections[path]?.find { it["id"]?.asLong == id }, path, body)
            }
        }
        val bytes = answer?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    /** The body as a JSON object; an empty body is an empty object, anything else null. */
    private fun parseObject(text: String): JsonObject? =
        if (text.isBlank()) JsonObject()
        else runCatching { JsonParser.parseString(text) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject

    private fun onCollection(method: String, path: String, query: Map<String, String>, body: JsonObject) =
        when (method) {
            "GET" -> 200 to matching(path, query)
            "POST" -> if (path in given) {
                200 to matching(path, body.entrySet().filter { it.value.isJsonPrimitive }.associate { (k, v) -> k to v.asString })
            } else {
                val items = collections.getOrPut(path) { ArrayList() }
                val hash = body["hash"]
                // The same order (same hash) is not taken twice.
                if (hash != null && !hash.isJsonNull && items.any { it["hash"] == hash }) 400 to null
                else {
                    if (body["id"] == null) body.addProperty("id", ++lastId)
                    items.add(body)
                    200 to body
                }
            }
            else -> 405 to null
        }

    /** The items of the collection at path that fit every criterion. */
    private fun matching(path: String, criteria: Map<String, String>) = JsonArray().apply {
        collections[path].orEmpty().filter { item -> criteria.all { (k, v) -> fits(item, k, v) } }.forEach { add(it) }
    }

    /**
     * A query key minX / maxX bounds the item's field x from below / above; any other key must
     * equal the field it names. A field the item lacks lets it through.
     */
    private fun fits(item: JsonObject, key: String, value: String): Boolean {
        val bound = Regex("(min|max)([A-Z].*)").matchEntire(key)?.groupValues
        val field = item[bound?.let { it[2].replaceFirstChar(Char::lowercaseChar) } ?: key] ?: return true
        return when (bound?.get(1)) {
            "min" -> field.asDouble >= value.toDouble()
            "max" -> field.asDouble <= value.toDouble()
            else -> field.asString == value
        }
    }

    /**
     * GET and POST answer the document; PUT and PATCH merge an object body into an object
     * document, and otherwise put the body in its place.
     */
    private fun onDocument(method: String, path: String, document: JsonElement, body: JsonElement?) = when {
        method == "GET" || method == "POST" -> 200 to document
        body == null -> 400 to null
        method == "PUT" || method == "PATCH" -> 200 to
            (if (document.isJsonObject && body.isJsonObject) document.asJsonObject.apply {
                body.asJsonObject.entrySet().forEach { (k, v) -> add(k, v) }
            } else body).also { documents[path] = it }
        else -> 405 to null
    }

    private fun onItem(method: String, item: JsonObject?, path: String, body: JsonObject) = when {
        item == null -> 404 to null
        method == "GET" -> 200 to item
        method == "PUT" || method == "PATCH" -> 200 to item.apply { body.entrySet().forEach { (k, v) -> add(k, v) } }
        method == "DELETE" -> {
            collections[path]?.remove(item)
            204 to null
        }
        else -> 405 to null
    }
}
