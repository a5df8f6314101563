/*
 * Acts as an RxJava Function whose behaviour is chosen by kind. The shared listMapper (kind 0)
 * converts each TransactionRecordSource with TransactionConverter. The shared rowParser (any other
 * kind) cuts each raw record's text at fixed positions into numeric fields and builds a
 * Transaction from them. The input's element type is not checked, so it must match the kind.
 */
package app.history

import app.mapper.TransactionConverter
import records.RawTransactionRecord
import records.TransactionRecordSource
import io.reactivex.rxjava3.functions.Function
import model.Transaction

class TransactionMapper(val kind: Int): Function<Any, Any> {
    companion object {
        val listMapper: TransactionMapper = TransactionMapper(0)
        val rowParser: TransactionMapper = TransactionMapper(1)
    }

    override fun apply(input: Any): Any {
        // kind 0 converts source records, any other kind parses raw records
        when (kind) {
            0 -> {
                return (input as ArrayList<TransactionRecordSource>).map { item ->
                    TransactionConverter.convert(item)
                }
            }
            else -> {
                return (input as ArrayList<RawTransactionRecord>). map {
                    var orderDate: Int
                    try {
                        // Keeps the first four characters: for text "1234567890", orderDate is
                        // 1234; text under four characters or with a non-digit gives 0.
                        orderDate = it.text.removeRange(4, it.text.length).toString().toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        orderDate = 0
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                        orderDate = 0
                    }

                    var orderId: Int

                    try {
                        // Keeps the first seven characters, then drops the first five, leaving
                        // positions 5 and 6: "1234567890" gives orderId 67, and the character at
                        // position 4 is never read.
                        orderId = it.text.removeRange(7, it.text.length).toString().removeRange(0, 5).toString().toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        orderId = 0
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                        orderId = 0
                    }

                    var id: Int
                    try {
                        // Drops the first eight characters, so "1234567890" gives id 90, skipping
                        // position 7; text of exactly eight characters leaves an empty string,
                        // which fails to parse and gives 0.
                        id = it.text.removeRange(0, 8).toString().toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        id = 0
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                        id = 0
                    } catch (e: NegativeArraySizeException) {
                        // A text shorter than the cut gives NegativeArraySizeException here.
                        e.printStackTrace()
                        id = 0
                    }

                    // Failed fields only print a stack trace and become 0, so a Transaction is
                    // still built for every input record.
                    Transaction(it.text, orderDate, orderId, id, it.amount, it.type, it.date, it.description)
                }
            }
        }
    }
}
