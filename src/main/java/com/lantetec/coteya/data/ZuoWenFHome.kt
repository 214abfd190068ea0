package com.lantetec.coteya.data

/**
 * Mutable holder of three Strings, with data-class equality over all three.
 */
data class ZuoWenFHome (
    var id: String,
    var open: String,
    var c_name: String )
