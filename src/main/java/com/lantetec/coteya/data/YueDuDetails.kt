/*
 * Mutable record of eight non-null strings, including reading content, a file URL and questions.
 */
package com.lantetec.coteya.data

data class YueDuDetails(
        var id:String,
        var title:String,
        var reading_name:String,
        var reading_author:String,
        var reading_content:String,
        var reading_file_url:String,
        var questions:String,
        var user_collection:String
)
