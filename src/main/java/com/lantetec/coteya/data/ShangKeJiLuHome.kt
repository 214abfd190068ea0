/*
 * Bundles a ShangKeJiLu list with a User; the reference is fixed, but the list's contents can
 * still change.
 */
package com.lantetec.coteya.data

data class ShangKeJiLuHome(
    val record: ArrayList<ShangKeJiLu>,
    val user: User
)
