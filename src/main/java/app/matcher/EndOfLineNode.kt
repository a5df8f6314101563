/*
 * A terminal node with no child, whose step always returns null.
 */
package app.matcher

import app.match.MatchNode
import app.match.MatchResult

class EndOfLineNode : MatchNode(null) {

    override fun step(char: Char): MatchResult? = null

    override fun toString() = "EOL"
}
