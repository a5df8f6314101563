package app.model

/**
 * Model types the app.api interfaces name; no member of them is read.
 */
class Account

class CityInfo

class ClientTicket

class DriverTicket

class HistoryTicket

class HitchhikeOrder

class HitchhikeRide

class Ride

class RideQuery

class LoyaltyProfile

class LoyaltyProgram

class ChatPath

class FinishedOrderInfo

class Ticket

class Address
