package app.data.network

/**
 * Request bodies and results of the server calls that the app data facade passes through.
 */
class City

class EditPaymentMethod

class OrderHistoryParams

class OrderOptionsParams

class OrderParams

class OrderSearchParams

class ParamsCommentsNetworkModel

class PromoInfoParams

class PromoValueNetworkModel

class RateOrderParams
