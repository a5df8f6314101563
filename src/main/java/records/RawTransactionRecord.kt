package records

import java.math.BigDecimal

/**
 * A raw transaction row as the server sends it. The text holds the order date, order id and id
 * that TransactionMapper.rowParser cuts out of it.
 */
class RawTransactionRecord(
    val text: String,
    val amount: BigDecimal,
    val type: Int,
    val date: String,
    val description: String?
)
