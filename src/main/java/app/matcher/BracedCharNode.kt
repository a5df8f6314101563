/*
 * Matches one character. step compares the input with the stored character and builds a
 * MatchResult with the child, a match flag and the character again as its last argument. end
 * always reports no match.
 */
package app.matcher

import app.match.MatchNode
import app.match.MatchResult

class BracedCharNode(child: MatchNode?, private val character: Char) : MatchNode(child) {

    override fun step(char: Char) = when (character) {
        char -> MatchResult(child, char, true, char)
        else -> MatchResult(child, character, false, character)
    }

    override fun end() = MatchResult(child, character, false, character)

    override fun toString() = "{$character} -> ${value?.toString() ?: "null"}"
}
