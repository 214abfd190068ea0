/*
 * Immutable record of seven String fields; counts such as x_count are kept as text.
 */
package com.lantetec.coteya.data

data class DaMuLu(val id:String,val x_name:String,val type:String,val x_count:String,
                   val x_image:String,val desc:String,val course_counts:String)
