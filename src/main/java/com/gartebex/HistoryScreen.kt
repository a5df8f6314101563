package com.gartebex

/**
 * The history screen the order screen opens or shows.
 */
class HistoryScreen
