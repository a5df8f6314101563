package model

/**
 * The details of an order that the order screen shows.
 */
class OrderDetails
