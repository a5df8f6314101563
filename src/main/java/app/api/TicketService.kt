/*
 * Declares nullable ticket lookups; getTickets takes many ids yet emits one Ticket.
 */
package app.api

import app.model.Ticket
import io.reactivex.rxjava3.core.Single

interface TicketService {
    fun getTicket(id: Long): Single<Ticket>?
    fun getTickets(ids: MutableList<Long>): Single<Ticket>?
    fun getTicketCount(id: Long): Single<Int>?
}
