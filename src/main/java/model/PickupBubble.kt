package model

import orderdata.PickupPoint

/**
 * The bubble shown over a pickup point.
 */
class PickupBubble(val pickupPoint: PickupPoint)
