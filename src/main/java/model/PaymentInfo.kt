package model

/**
 * The details of a payment the order screen shows the result of.
 */
class PaymentInfo
