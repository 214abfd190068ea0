/*
 * Record of eight string fields; all except open are var and can be reassigned.
 */
package com.lantetec.coteya.data

data class TingDetails(
    var id:String,
    var title:String,
    var dictation_video_url:String,
    var add_time:String,
    var t_name:String,
    val open:String,
    var user_collection:String,
    var correct:String
)
