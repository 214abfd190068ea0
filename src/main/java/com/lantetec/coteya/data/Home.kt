/*
 * Groups the home-screen sections into one data class, each held as an ArrayList, with several
 * sections sharing one element type.
 */
package com.lantetec.coteya.data

import java.util.ArrayList

/**
 * The fields are val, yet each ArrayList can still change in place; banner and adv both hold
 * Banner, and yp_course and model1 to model4 hold Home5.
 */
data class Home(
    val banner: ArrayList<Banner>,
    val adv:ArrayList<Banner>,//广告图
    val nav: ArrayList<Menu>,
    val menu: ArrayList<Title>,
    val teacher:ArrayList<Home8>,
    val zuowen_jp: ArrayList<Home7>,//作文集
    val zl_class: ArrayList<ClassifyTitleData>,
    val tl: ArrayList<TongLan>,

    val dzl:ArrayList<TongLan>,
    val xzl:ArrayList<TongLan>,

    val sp_course:ArrayList<Home4>,
    val yp_course:ArrayList<Home5>,

    val model1:ArrayList<Home5>,
    val model2:ArrayList<Home5>,
    val model3:ArrayList<Home5>,
    val model4:ArrayList<Home5>,
    val zx_list:ArrayList<Home6>
)
