/*
 * Pairs a mutable id and lean_name with a fixed list of Home9 entries.
 */
package com.lantetec.coteya.data

import java.io.Serializable

/**
 * Java serialization succeeds only if every Home9 in list is Serializable.
 */
data class ClassifyTitleData(var id:String,var lean_name:String, val list: ArrayList<Home9>) :
    Serializable
