package model

import java.math.BigDecimal

/**
 * A parsed raw transaction; orderDate, orderId and id are 0 when they cannot be read from the text.
 */
data class Transaction(
    val text: String,
    val orderDate: Int,
    val orderId: Int,
    val id: Int,
    val amount: BigDecimal,
    val type: Int,
    val date: String,
    val description: String?
)
