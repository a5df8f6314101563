package model

import java.math.BigDecimal

/**
 * One row of the transaction history: a type code, an ISO date text and a signed amount.
 */
data class TransactionItem(val type: Int, val date: String, val amount: BigDecimal)
