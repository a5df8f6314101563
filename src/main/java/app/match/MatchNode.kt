package app.match

/**
 * One position of a mask chain. step reads one input char; end is asked when the input is used up.
 * A null result means the chain is done.
 */
abstract class MatchNode(val child: MatchNode?) {
    /**
     * The rest of the chain, the same node as child.
     */
    val value: MatchNode? get() = child

    abstract fun step(char: Char): MatchResult?

    open fun end(): MatchResult? = null
}

/**
 * One step's outcome: the next node, the char for the formatted text, whether the input char was
 * consumed, and the char for the extracted value (or null).
 */
class MatchResult(val child: MatchNode?, val char: Char, val matched: Boolean, val last: Char?)
