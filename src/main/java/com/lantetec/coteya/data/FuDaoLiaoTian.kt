/*
 * Wraps a data list of FuDaoLiaotList with five reassignable String fields.
 */
package com.lantetec.coteya.data

/**
 * The data property always refers to the same list object, unlike the var fields.
 */
data class FuDaoLiaoTian (val data:ArrayList<FuDaoLiaotList>,var tindong:String,var weitindong:String,var t_name:String,
                          var t_image:String,var user_collection: String)
