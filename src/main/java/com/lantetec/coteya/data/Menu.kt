/*
 * Holds three mutable strings, id, icon and title, compared by value.
 */
package com.lantetec.coteya.data

data class Menu (var id: String , var icon: String, var title: String)
