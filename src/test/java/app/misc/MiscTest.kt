/*
 * Unit-tests three small pieces that need no app context: a chain of character matcher nodes, the
 * route blacklist and the default file system. The matcher tests share one fixed chain: a braced
 * '+' node, then a '-' node, then an end-of-line node. Each step or end result is turned into a
 * four-element list of child, expected char, matched flag and last value, so one assertEquals
 * checks every field. The blacklist test builds plain-HTTP routes that differ only by host, and
 * the file-system test works on files under a JUnit temporary folder.
 */
package app.misc

import app.matcher.BracedCharNode
import app.matcher.CharNode
import app.matcher.EndOfLineNode
import app.match.MatchNode
import app.match.MatchResult
import app.routing.RouteBlacklist
import app.storage.FileSystem
import okhttp3.Address
import okhttp3.Authenticator
import okhttp3.ConnectionSpec
import okhttp3.Dns
import okhttp3.Protocol
import okhttp3.Route
import okio.Okio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.FileNotFoundException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import javax.net.SocketFactory

class MiscTest {
    @get:Rule val tmp = TemporaryFolder()

    private val eol = EndOfLineNode()
    private val dash = CharNode(eol, '-')
    private val head = BracedCharNode(dash, '+')

    /**
     * A null result stays null, so it can never equal an expected list.
     */
    private fun MatchResult?.parts() = this?.let { listOf(it.child, it.char, it.matched, it.last) }
    /**
     * Uses the same order as parts(), so the two lists compare element by element.
     */
    private fun parts(child: MatchNode, char: Char, matched: Boolean, last: Char?) = listOf(child, char, matched, last)

    /** A matching char passes on to the child; BracedCharNode also gives it as the value. */
    @Test
    fun chainMatches() {
        assertEquals("{+} -> - -> EOL", head.toString())
        assertEquals(parts(dash, '+', true, '+'), head.step('+').parts())
        assertEquals(parts(eol, '-', true, null), dash.step('-').parts())
    }

    /** A different char or the end of input gives the expected char unmatched; EndOfLineNode accepts nothing. */
    @Test
    fun chainMissesAndEnds() {
        assertEquals(parts(dash, '+', false, '+'), head.step('x').parts())
        assertEquals(parts(eol, '-', false, null), dash.step('x').parts())
        // At end of input each node reports the char it still wanted, unmatched, with the same
        // child as on a miss.
        assertEquals(parts(dash, '+', false, '+'), head.end().parts())
        assertEquals(parts(eol, '-', false, null), dash.end().parts())
        assertNull(eol.step('x'))
        assertNull(eol.end())
    }

    @Test
    fun routeBlacklistBlocksAndUnblocks() {
        // All fields except the host are fixed, so a freshly built Route for "a.test" must count
        // as the blocked one. The lookups therefore go by equality, not identity.
        fun route(host: String) = Route(
            Address(host, 80, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null, Authenticator.NONE, null,
                listOf(Protocol.HTTP_1_1), listOf(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault()),
            Proxy.NO_PROXY, InetSocketAddress.createUnresolved(host, 80))
        val blacklist = RouteBlacklist()
        blacklist.blockRoute(route("a.test"))
        assertTrue(blacklist.isBlocked(route("a.test")))
        assertFalse(blacklist.isBlocked(route("b.test")))
        blacklist.unblockRoute(route("a.test"))
        assertFalse(blacklist.isBlocked(route("a.test")))
    }

    @Test
    fun fileSystemWorksOnRealFiles() {
        val fs = FileSystem.DEFAULT
        val file = tmp.root.resolve("a.txt")
        // openWrite starts the file anew and openAppend adds to its end, so the read gives "abcd"
        // and the length is 4 bytes.
        Okio.buffer(fs.openWrite(file)!!).use { it.writeUtf8("abc") }
        Okio.buffer(fs.openAppend(file)!!).use { it.writeUtf8("d") }
        assertEquals("abcd", Okio.buffer(fs.openRead(file)!!).use { it.readUtf8() })
        assertEquals(4L, fs.length(file))
        val moved = tmp.root.resolve("b.txt")
        fs.rename(file, moved)
        assertEquals(listOf(false, true), listOf(fs.exists(file), fs.exists(moved)))
        fs.delete(moved)
        // The second delete hits a file that is already gone and must not throw.
        fs.delete(moved)
        assertFalse(fs.exists(moved))
        fs.mkdirs(tmp.root.resolve("x/y"))
        assertTrue(tmp.root.resolve("x/y").isDirectory)
        // Reading the missing file must throw FileNotFoundException; reaching the throw below
        // means it did not, and the test fails.
        try {
            fs.openRead(moved)
            throw AssertionError("no FileNotFoundException")
        } catch (expected: FileNotFoundException) {
        }
    }
}
