package com.gartebex.ui

import app.order.view.OrderProcessingView
import java.lang.reflect.Proxy

/** An OrderProcessingView that logs each command as name[args]. */
fun recordingView(log: MutableList<String>): OrderProcessingView =
    Proxy.newProxyInstance(OrderProcessingView::class.java.classLoader, arrayOf(OrderProcessingView::class.java)) { p, m, a ->
        when (m.name) {
            "hashCode" -> System.identityHashCode(p)
            "equals" -> p === a[0]
            else -> { log += m.name + a.orEmpty().toList(); null }
        }
    } as OrderProcessingView
