/*
 * Holds mutable id and path strings, so both can change after construction.
 */
package com.lantetec.coteya.data

data class Banner(var id: String, var path: String)
