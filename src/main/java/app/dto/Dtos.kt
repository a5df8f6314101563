package app.dto

/**
 * Transfer types the app.api interfaces name; no member of them is read.
 */
class Country

class HitchhikeOrderRequest

class IssueReport

class OrderSummary

class Review
