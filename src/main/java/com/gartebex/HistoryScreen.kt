package com.gartebex

/**
 * Names the transaction history screen (HistoryFragment) in the order screen's openHistory,
 * showHistory and showHistoryWithTitle; it carries nothing.
 */
class HistoryScreen
