/*
 * Recursive-descent evaluator over BigDecimal. parseSum handles + and -, parseProduct handles *
 * and /, and parseFactor handles unary signs and parentheses, so * and / bind tighter and chains
 * run left to right. All the parsers share the cursor pos, which evaluate resets, so the same
 * instance can be evaluated again. For example, "2+3*4" gives 14.
 */
package formula

import java.math.BigDecimal
import java.math.MathContext

/**
 * 计算表单变量的计算公式：数字、+ - * /、括号（变量已先替换为数值）。
 * evaluate() throws on malformed input or division by zero; the caller catches and treats it as
 * no result.
 */
class FormulaEvaluator(private val expression: String) {
    private var pos = 0

    fun evaluate(): BigDecimal {
        pos = 0
        val result = parseSum()
        skipSpaces()
        // Leftover text such as the second number in "2 3" throws here instead of being silently
        // dropped.
        if (pos < expression.length) {
            throw IllegalArgumentException("unexpected '${expression[pos]}' in $expression")
        }
        return result
    }

    private fun parseSum(): BigDecimal {
        var value = parseProduct()
        while (true) {
            skipSpaces()
            value = when (peek()) {
                '+' -> { pos++; value.add(parseProduct()) }
                '-' -> { pos++; value.subtract(parseProduct()) }
                else -> return value
            }
        }
    }

    private fun parseProduct(): BigDecimal {
        var value = parseFactor()
        while (true) {
            skipSpaces()
            value = when (peek()) {
                '*' -> { pos++; value.multiply(parseFactor()) }
                '/' -> { pos++; value.divide(parseFactor(), MathContext.DECIMAL64) }
                else -> return value
            }
        }
    }

    private fun parseFactor(): BigDecimal {
        skipSpaces()
        return when (peek()) {
            '-' -> { pos++; parseFactor().negate() }
            '+' -> { pos++; parseFactor() }
            '(' -> {
                pos++
                val inner = parseSum()
                skipSpaces()
                // An unclosed group such as "(1+2" fails here.
                if (peek() != ')') throw IllegalArgumentException("missing ')' in $expression")
                pos++
                inner
            }
            else -> parseNumber()
        }
    }

    private fun parseNumber(): BigDecimal {
        val start = pos
        // Dots are accepted anywhere in the run, so "1.2.3" reaches the BigDecimal constructor,
        // which throws NumberFormatException.
        while (pos < expression.length && (expression[pos].isDigit() || expression[pos] == '.')) pos++
        if (start == pos) throw IllegalArgumentException("number expected at $start in $expression")
        return BigDecimal(expression.substring(start, pos))
    }

    /**
     * Past the end this returns null, which falls into each when's else branch.
     */
    private fun peek(): Char? = expression.getOrNull(pos)

    private fun skipSpaces() {
        while (pos < expression.length && expression[pos].isWhitespace()) pos++
    }
}
