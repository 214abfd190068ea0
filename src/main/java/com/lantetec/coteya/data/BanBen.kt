/*
 * Immutable value type holding one is_open string, with generated equals and copy.
 */
package com.lantetec.coteya.data

data class BanBen(val is_open: String)
