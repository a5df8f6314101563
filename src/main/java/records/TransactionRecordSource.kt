package records

import java.math.BigDecimal

/**
 * One entry of the loyalty history, converted to a TransactionItem by TransactionMapper.listMapper.
 */
class TransactionRecordSource(val type: Int, val date: String, val amount: BigDecimal)
