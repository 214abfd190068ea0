package com.lantetec.coteya.data

/**
 * 在线辅导详情
 */
data class ZaiXianFuDaoDetails(
    var ZhengZaiFuDao : ArrayList<fudao>,//正在进行的辅导
    var WangQiFuDao : ArrayList<fudao>,
    var jieshao : String,
    var open : String,
    var content : String
)
