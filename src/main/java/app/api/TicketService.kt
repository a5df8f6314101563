package app.api

import app.model.Ticket
import io.reactivex.rxjava3.core.x_2

interface TicketService {
    /**
     * Each result may be null, so callers must check it before subscribing.
     */
    fun getTicket(id: Long): x_2<Ticket>?
    fun getTickets(ids: MutableList<Long>): x_2<Ticket>?
    fun getTicketCount(id: Long): x_2<Int>?
}
