/*
 * Mutable record of eight strings; every field takes part in equals, hashCode and copy.
 */
package com.lantetec.coteya.data

data class ShangKeJiLu(
    var id: String,
    var mem_id: String,
    var type: String,
    var cou_type: String,
    var c_id: String,
    var title: String,
    var t_name: String,
    var learn_time: String
) {
}
