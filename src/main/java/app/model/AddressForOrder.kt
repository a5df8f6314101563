package app.model

/**
 * An address of the order route: the place and, for the departure, the details a driver needs.
 */
class AddressForOrder(
        val departure: DepartureAddress,
        val comment: String? = null,
        private var addressDetails: AddressDetails = AddressDetails(null, null, null)
) {

    fun setAddressDetails(addressDetails: AddressDetails) {
        this.addressDetails = addressDetails
    }

    class AddressDetails(val entrance: String?, val floor: String?, val apartment: String?)
}
