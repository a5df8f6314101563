/*
 * Matches one character like BracedCharNode, but passes null as the MatchResult's last argument.
 * end always reports no match, and toString shows the bare character.
 */
package app.matcher

import app.match.MatchNode
import app.match.MatchResult

class CharNode(child: MatchNode, private val character: Char) : MatchNode(child) {

    override fun step(char: Char) = when (character) {
        char -> MatchResult(child, char, true, null)
        else -> MatchResult(child, character, false, null)
    }

    override fun end() = MatchResult(child, character, false, null)

    override fun toString() = "" + character + " -> ${value?.toString() ?: "null"}"
}
