package app.domain.model

/**
 * Models the app data facade passes through unchanged between the server and its callers.
 */
class AppVersion(val name: String, val code: Int)

class ClientInfo

class Feedback

class RequestDriversTicketsParams

class ChatMessage

class FaqItem
