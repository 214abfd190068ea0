package com.lantetec.coteya.data

import java.io.Serializable

/**
 * Non-null String fields, z_url included; var properties mean hashCode can change after insertion
 * into a hash-based collection. Serializable, as ClassifyTitleData carries it in a Bundle.
 */
data class Home9(
    var id: String,
    var z_name: String,
    var f_name: String,
    var open: String,
    var z_url:String,
) : Serializable {
}
