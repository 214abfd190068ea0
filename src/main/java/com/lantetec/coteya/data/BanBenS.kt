package com.lantetec.coteya.data

/**
 * Immutable value type holding t_model and install strings, with generated equals and copy.
 */
data class BanBenS(val t_model: String, val install: String)
