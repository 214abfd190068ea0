/*
 * Declares, for Retrofit, the HTTP calls the app makes to one backend: each method maps to a path
 * relative to baseUrl and returns an RxJava Observable that emits the decoded reply. Reads mostly
 * use GET with their values appended as query parameters, while writes and many list calls send
 * url-encoded form fields, and the two upload calls send multipart bodies. Most calls carry a
 * token, sent the same way as that call's other values; edition, replace, getCode, bindMobile,
 * login and phone_login go without one. Several paths are declared more than once and differ only
 * in the type the reply is decoded into, so the caller picks the reply's shape by picking the
 * method. Nothing is sent until an Observable is subscribed, and each new subscription sends the
 * request again.
 */
package com.quaranix.baselibrary.net

import com.lantetec.coteya.data.BanBen
import com.lantetec.coteya.data.BanBenS
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.BaseResponseLog
import com.lantetec.coteya.data.BeiSongDetail
import com.lantetec.coteya.data.BeiSongHome
import com.lantetec.coteya.data.BeiSongList
import com.lantetec.coteya.data.ChuoTi
import com.lantetec.coteya.data.DaZhuanLan
import com.lantetec.coteya.data.FuDaoLiaoTian
import com.lantetec.coteya.data.FuDaoWenDa
import com.lantetec.coteya.data.Home
import com.lantetec.coteya.data.Home4
import com.lantetec.coteya.data.Home5
import com.lantetec.coteya.data.KeChengDetails
import com.lantetec.coteya.data.KeChengDetailsOne
import com.lantetec.coteya.data.KeFu
import com.lantetec.coteya.data.KechengPingJia
import com.lantetec.coteya.data.MineData
import com.lantetec.coteya.data.MineDataHome
import com.lantetec.coteya.data.MyKeCheng
import com.lantetec.coteya.data.QianDao
import com.lantetec.coteya.data.ShangKeJiLuHome
import com.lantetec.coteya.data.ShouChang
import com.lantetec.coteya.data.Teacher
import com.lantetec.coteya.data.TeacherDetail
import com.lantetec.coteya.data.TeacherPingLun
import com.lantetec.coteya.data.TingDetails
import com.lantetec.coteya.data.TingDong
import com.lantetec.coteya.data.TingHome
import com.lantetec.coteya.data.TingTwo
import com.lantetec.coteya.data.XiaZaiZuoYe
import com.lantetec.coteya.data.XiaoXi
import com.lantetec.coteya.data.XiaoZhuanLan
import com.lantetec.coteya.data.XiaoZhuanLanMian
import com.lantetec.coteya.data.XueXiZiLiaoHome
import com.lantetec.coteya.data.XueXiZiLiaoMenu
import com.lantetec.coteya.data.YouKeDengLu
import com.lantetec.coteya.data.YueDuDetails
import com.lantetec.coteya.data.YueDuHome
import com.lantetec.coteya.data.YueDuList
import com.lantetec.coteya.data.ZaiXianFuDao
import com.lantetec.coteya.data.ZaiXianFuDaoDetails
import com.lantetec.coteya.data.ZaiXianFuDaoTwo
import com.lantetec.coteya.data.ZiLiaoTwo
import com.lantetec.coteya.data.ZuoWenDtl
import com.lantetec.coteya.data.ZuoWenFHome
import com.lantetec.coteya.data.ZuoWenJingPing
import com.lantetec.coteya.data.ZuoWenList

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations. Because every method
 * returns an io.reactivex Observable, the Retrofit instance that creates it needs an RxJava 2 call
 * adapter factory, and it needs a converter that can produce BaseResponse, BaseResponseLog and
 * YouKeDengLu. A failed request or a reply that cannot be converted reaches the subscriber through
 * onError, not as a value.
 */
interface ApiService {

    //查询分类
    @FormUrlEncoded
    @POST("fudao_fl")
    fun fudao_fl(
            @Field("token") token: String
    ): Observable<BaseResponse<ArrayList<ZaiXianFuDao>>>

    /**
     * Form fields are skipped by Retrofit only when null, and these Kotlin parameters cannot be
     * null, so an empty teacher_id or fenlei_id is still sent as an empty field, such as
     * "teacher_id=".
     */
    @FormUrlEncoded
    @POST("fudao_list")
    fun fudao_list(
            @Field("token") token: String ,
            @Field("fenlei_id") fenlei_id: String ,
            @Field("teacher_id") teacher_id: String
    ): Observable<BaseResponse<ArrayList<ZaiXianFuDaoTwo>>>

    /**
     * All three values go into the URL query string, with page converted to its decimal text; for
     * example, id "7" and page 2 give "fudao_detaier?token=…&id=7&page=2".
     */
    @GET("fudao_detaier")
    fun fudao_detaier(
            @Query("token") token: String ,
            @Query("id") id: String ,
            @Query("page") page: Int
    ): Observable<BaseResponse<ZaiXianFuDaoDetails>>

    /**
     * Returns a list for one list_id and one page, so loading more means calling again with the
     * next page number.
     */
    @GET("fudao_look")
    fun fudao_look(
            @Query("token") token: String ,
            @Query("list_id") list_id: String ,
            @Query("page") page: Int
    ): Observable<BaseResponse<ArrayList<FuDaoWenDa>>>

    /**
     * A GET whose reply payload is decoded as a plain String; the Int type is sent as text in the
     * query string.
     */
    @GET("fudao_td")
    fun fudao_td(
            @Query("token") token: String ,
            @Query("list_id") list_id: String ,
            @Query("type") type: Int
    ): Observable<BaseResponse<String>>

    /**
     * Retrofit percent-encodes field values by default, so content is passed as raw text; if it
     * were encoded beforehand, its characters would be encoded a second time.
     */
    @FormUrlEncoded
    @POST("fudao_wd")
    fun fudao_wd(
            @Field("token") token: String ,
            @Field("list_id") list_id: String ,
            @Field("content") content: String
    ): Observable<BaseResponse<String>>

    //提交作业
    @Multipart
    @POST("insert_zy")
    fun insert_zy(
            @Part("token") token: RequestBody ,
            @Part("list_id") list_id: RequestBody ,
            @Part file: MultipartBody.Part?
    ): Observable<BaseResponse<String>>

    //获取作业
    @GET("fudao_look_zy")
    fun fudao_look_zy(
            @Query("token") token: String ,
            @Query("list_id") list_id: String
    ): Observable<BaseResponse<XiaZaiZuoYe>>


    //文章分类
    @FormUrlEncoded
    @POST("zw_fl")
    fun zw_fl(
            @Field("token") token: String
    ): Observable<BaseResponse<ArrayList<ZuoWenFHome>>>

    //文章列表
    @FormUrlEncoded
    @POST("zw_list")
    fun zw_list(
            @Field("token") token: String ,
            @Field("class_id") class_id: String ,
            @Field("order") order: String ,
            @Field("page") page: Int ,
            @Field("search") search: String
    ): Observable<BaseResponse<ZuoWenList>>

    //文章详情
    @FormUrlEncoded
    @POST("zw_detaier")
    fun zw_detaier(
            @Field("token") token: String ,
            @Field("id") id: String
    ): Observable<BaseResponse<ZuoWenDtl>>

    /**
     * The named parts take RequestBody objects that the caller builds, including their media type.
     * The file part has no name in the annotation, so the MultipartBody.Part must carry its own
     * form-data name and file name. A null file leaves that part out, and the request then carries
     * only the three text parts.
     */
    @Multipart
    @POST("zw_jp_add")
    fun zw_jp_add(
            @Part("token") token: RequestBody ,
            @Part("teacher_id") teacher_id: RequestBody ,
            @Part("file_name") file_name: RequestBody ,
            @Part file: MultipartBody.Part?
    ): Observable<BaseResponse<ArrayList<String>>>


    //听力分类
    @FormUrlEncoded
    @POST("tx_fl")
    fun tx_fl(
            @Field("token") token: String
    ): Observable<BaseResponse<ArrayList<TingHome>>>

    //听力列表
    @FormUrlEncoded
    @POST("tx_list")
    fun tx_list(
            @Field("token") token: String ,
            @Field("class_id") class_id: String ,
            @Field("page") page: Int ,
            @Field("search") search: String
    ): Observable<BaseResponse<ArrayList<TingTwo>>>

    //听力详情
    @FormUrlEncoded
    @POST("tx_detaier")
    fun tx_detaier(
            @Field("token") token: String ,
            @Field("d_id") d_id: String
    ): Observable<BaseResponse<TingDetails>>

    //听力词条
    @FormUrlEncoded
    @POST("tx_ct")
    fun tx_ct(
            @Field("token") token: String ,
            @Field("d_id") d_id: String ,
            @Field("type") type: String
    ): Observable<BaseResponse<String>>

    //提交听力作业
    @GET("ting_save")
    fun ting_save(
            @Query("token") token: String ,
            @Query("list_id") list_id: String
    ): Observable<BaseResponse<TingDong>>


    //阅读分类
    @FormUrlEncoded
    @POST("yd_fl")
    fun yd_fl(
            @Field("token") token: String
    ): Observable<BaseResponse<ArrayList<YueDuHome>>>

    //阅读列表
    @FormUrlEncoded
    @POST("yd_list")
    fun yd_list(
            @Field("token") token: String ,
            @Field("class_id") class_id: String ,
            @Field("order") order: String ,
            @Field("page") page: Int ,
            @Field("search") search: String
    ): Observable<BaseResponse<YueDuList>>

    //阅读详情
    @FormUrlEncoded
    @POST("yd_detaier")
    fun yd_detaier(
            @Field("token") token: String ,
            @Field("id") id: String
    ): Observable<BaseResponse<YueDuDetails>>


    //备课分类
    @FormUrlEncoded
    @POST("bs_fl")
    fun bs_fl(
            @Field("token") token: String
    ): Observable<BaseResponse<ArrayList<BeiSongHome>>>

    //备课列表
    @FormUrlEncoded
    @POST("bs_list")
    fun bs_list(
            @Field("token") token: String ,
            @Field("class_id") class_id: String ,
            @Field("search") search: String ,
            @Field("page") page: Int
    ): Observable<BaseResponse<BeiSongList>>

    //备课详情
    @FormUrlEncoded
    @POST("bs_detaier")
    fun bs_detaier(
            @Field("token") token: String ,
            @Field("id") id: String
    ): Observable<BaseResponse<BeiSongDetail>>


    /**
     * Takes only the course id, unlike app_course_detail, which also needs a chapter_id; the reply
     * is decoded as KeChengDetailsOne.
     */
    @GET("app_cou_xiangqing")
    fun app_cou_xiangqing(
            @Query("token") token: String ,
            @Query("course_id") course_id: String
    ): Observable<BaseResponse<KeChengDetailsOne>>


    /**
     * Shares its path and query parameters with app_course2; only the element type of the decoded
     * list differs (Home4 here), so the caller must choose the method whose type matches the
     * reply, or conversion fails.
     */
    @GET("app_course")
    fun app_course1(
            @Query("token") token: String ,
            @Query("type") type: String ,
            @Query("keywords") keywords: String ,
            @Query("page") page: Int ,
            @Query("load_type") load_type: String ,
            @Query("zhuan_id") zhuan_id: String
    ): Observable<BaseResponse<ArrayList<Home4>>>

    /**
     * Same request as app_course1, but each list element is decoded as Home5.
     */
    @GET("app_course")
    fun app_course2(
            @Query("token") token: String ,
            @Query("type") type: String ,
            @Query("keywords") keywords: String ,
            @Query("page") page: Int ,
            @Query("load_type") load_type: String ,
            @Query("zhuan_id") zhuan_id: String
    ): Observable<BaseResponse<ArrayList<Home5>>>



    /**
     * Needs no token; type and value are sent as given in the query string.
     */
    @GET("edition")
    fun edition(
            @Query("type") type: String ,
            @Query("value") value: String
    ): Observable<BaseResponse<BanBen>>

    /**
     * Takes the same two query values as edition but calls a different path and decodes the reply
     * as BanBenS.
     */
    @GET("replace")
    fun replace(
            @Query("type") type: String ,
            @Query("value") value: String
    ): Observable<BaseResponse<BanBenS>>


    /**
     * page is nullable: passing null makes Retrofit leave page out of the URL entirely, whereas
     * the other paged calls always send it.
     */
    @GET("fudao_hg")
    fun fudao_hg(
            @Query("token") token: String ,
            @Query("list_id") list_id: String ,
            @Query("page") page: Int?
    ): Observable<BaseResponse<FuDaoLiaoTian>>

    @POST("app_commonts_save")
    @FormUrlEncoded
    fun app_commonts_save(
            @Field("token") token: String ,
            @Field("content") content: String ,
            @Field("teacher_id") teacher_id: String
    ): Observable<BaseResponse<ArrayList<String>>>

    /**
     * All seven values are Strings, so the caller formats the times, the second count and the ids
     * into text, and the server receives exactly those strings.
     */
    @POST("app_courserecord")
    @FormUrlEncoded
    fun app_courserecord(
            @Field("token") token: String ,
            @Field("start_time") start_time: String ,
            @Field("end_time") end_time: String ,
            @Field("c_id") c_id: String ,
            @Field("type") type: String ,
            @Field("second") second: String ,
            @Field("chapter_id") chapter_id: String
    ): Observable<BaseResponse<ArrayList<String>>>

    /**
     * ids goes out as one form field exactly as passed; Retrofit does not split it into several
     * fields.
     */
    @POST("app_cuoti_save")
    @FormUrlEncoded
    fun app_cuoti_save(
            @Field("token") token: String ,
            @Field("type") type: String ,
            @Field("ids") ids: String
    ): Observable<BaseResponse<ArrayList<String>>>

    /**
     * Sends only the token; the reply payload is decoded as a String.
     */
    @GET("app_get_msg")
    fun app_get_msg(
            @Query("token") token: String
    ): Observable<BaseResponse<String>>

    /**
     * Same query shape as app_mem_courses and app_mem_cuoti (token, type, page); only the path and
     * the element type of the list differ.
     */
    @GET("app_mem_collection")
    fun app_mem_collection(
            @Query("token") token: String ,
            @Query("type") type: String ,
            @Query("page") page: Int
    ): Observable<BaseResponse<ArrayList<ShouChang>>>


    /**
     * Paged by page and filtered by type, and decoded as a list of MyKeCheng.
     */
    @GET("app_mem_courses")
    fun app_mem_courses(
            @Query("token") token: String ,
            @Query("type") type: String ,
            @Query("page") page: Int
    ): Observable<BaseResponse<ArrayList<MyKeCheng>>>

    /**
     * Paged like app_mem_collection, with each element decoded as ChuoTi.
     */
    @GET("app_mem_cuoti")
    fun app_mem_cuoti(
            @Query("token") token: String ,
            @Query("type") type: String ,
            @Query("page") page: Int
    ): Observable<BaseResponse<ArrayList<ChuoTi>>>

    /**
     * Uses the same token, type and page query as the list calls above, but decodes a single
     * XiaoXi object rather than a list.
     */
    @GET("app_mem_information")
    fun app_mem_information(
            @Query("token") token: String ,
            @Query("type") type: String ,
            @Query("page") page: Int
    ): Observable<BaseResponse<XiaoXi>>

    /**
     * Paged by page alone, with no type parameter.
     */
    @GET("app_mem_learnrecord")
    fun app_mem_learnrecord(
            @Query("token") token: String ,
            @Query("page") page: Int
    ): Observable<BaseResponse<ShangKeJiLuHome>>

    /**
     * A GET with only the token, decoded as QianDao.
     */
    @GET("app_mem_sign")
    fun app_mem_sign(
            @Query("token") token: String
    ): Observable<BaseResponse<QianDao>>

    /**
     * The customer-service page, returned as KeFu.
     */
    @GET("app_service")
    fun app_service(
            @Query("token") token: String
    ): Observable<BaseResponse<KeFu>>

    /**
     * Sends only the token and decodes a MineDataHome object.
     */
    @GET("app_mine")
    fun app_mine(
            @Query("token") token: String
    ): Observable<BaseResponse<MineDataHome>>

    /**
     * Overloaded with the method below on the same path: this form sends no type parameter at all.
     * Retrofit parses each overload separately, so both can coexist.
     */
    @GET("app_read_save")
    fun app_read_save(
            @Query("token") token: String ,
            @Query("wenda_id") wenda_id: String
    ): Observable<BaseResponse<String>>

    /**
     * Adds type to the query, so the URL carries "&type=…" in addition to token and wenda_id.
     */
    @GET("app_read_save")
    fun app_read_save(
            @Query("token") token: String ,
            @Query("wenda_id") wenda_id: String ,
            @Query("type") type: String
    ): Observable<BaseResponse<String>>

    /**
     * sign_points is sent as text, so a numeric value has to be converted to a String by the
     * caller.
     */
    @POST("app_sign_save")
    @FormUrlEncoded
    fun app_sign_save(
            @Field("token") token: String ,
            @Field("sign_points") sign_points: String
    ): Observable<BaseResponse<ArrayList<String>>>


    /**
     * keywords and tp_id are always present in the URL; an empty string still appears, for example
     * "keywords=".
     */
    @GET("app_teacher")
    fun app_teacher(
            @Query("token") token: String ,
            @Query("keywords") keywords: String ,
            @Query("tp_id") tp_id: String ,
            @Query("page") page: Int
    ): Observable<BaseResponse<ArrayList<Teacher>>>


    /**
     * Paged list for one teacher_id; each call fetches one page.
     */
    @GET("app_teacher_comments")
    fun app_teacher_comments(
            @Query("token") token: String ,
            @Query("teacher_id") teacher_id: String ,
            @Query("page") page: Int
    ): Observable<BaseResponse<ArrayList<TeacherPingLun>>>

    /**
     * 教师详情
     */
    @GET("app_teacher_detail")
    fun app_teacher_detail(
            @Query("token") token: String ,
            @Query("teacher_id") teacher_id: String
    ): Observable<BaseResponse<TeacherDetail>>

    /**
     * A GET with token and jp_id; the payload is decoded as a list of strings.
     */
    @GET("app_user_down")
    fun app_user_down(
            @Query("token") token: String ,
            @Query("jp_id") jp_id: String
    ): Observable<BaseResponse<ArrayList<String>>>

    /**
     * Paged by page, yet the reply is a single ZuoWenJingPing object rather than a list.
     */
    @GET("app_zuowen")
    fun app_zuowen(
            @Query("token") token: String ,
            @Query("teacher_id") teacher_id: String ,
            @Query("page") page: Int
    ): Observable<BaseResponse<ZuoWenJingPing>>


    /**
     * 发送手机验证码
     */
    @POST("getCode")
    @FormUrlEncoded
    fun getCode(@Field("mobile") mobile: String): Observable<BaseResponse<String>>

    // 手机号注册
    @POST("bindMobile")
    @FormUrlEncoded
    fun bindMobile(
            @Field("mobile") mobile: String ,
            @Field("code") code: String ,
            @Field("openid") openid: String ,
            @Field("username") username: String ,
            @Field("avatar") avatar: String
    ): Observable<BaseResponseLog<String>>

    // 微信登录
    @POST("login")
    @FormUrlEncoded
    fun login(
            @Field("openid") openid: String ,
            @Field("nickname") nickname: String ,
            @Field("headimgurl") headimgurl: String
    ): Observable<BaseResponseLog<String>>


    // 手机号登录
    @POST("phone_login")
    @FormUrlEncoded
    fun phone_login(
            @Field("mobile") mobile: String ,
            @Field("password") password: String
    ): Observable<YouKeDengLu>

    /**
     * A form POST whose body holds only the token field.
     */
    @POST("index")
    @FormUrlEncoded
    fun index(@Field("token") token: String): Observable<BaseResponse<Home>>

    /**
     * content is sent raw and Retrofit form-encodes it, so the caller does not escape it
     * beforehand.
     */
    @POST("app_liuyan")
    @FormUrlEncoded
    fun app_liuyan(@Field("token") token: String,
                   @Field("content") content: String): Observable<BaseResponse<ArrayList<String>>>


    //菜单
    @GET("caidan")
    fun caidan(@Query("token") token: String
    ): Observable<BaseResponse<ArrayList<MineData>>>


    /**
     * Same path and query parameters as app_course_tuiy; this variant decodes each element as
     * Home4.
     */
    @GET("app_course_tui")
    fun app_course_tui(@Query("token") token: String,
                       @Query("course_id") course_id: String,
                       @Query("type") type: String,
                       @Query("page") page: Int): Observable<BaseResponse<ArrayList<Home4>>>

    /**
     * Identical request to app_course_tui, with list elements decoded as Home5.
     */
    @GET("app_course_tui")
    fun app_course_tuiy(@Query("token") token: String,
                       @Query("course_id") course_id: String,
                       @Query("type") type: String,
                       @Query("page") page: Int): Observable<BaseResponse<ArrayList<Home5>>>

    /**
     * The body fields follow parameter order: token, then content, then course_id.
     */
    @POST("app_course_save")
    @FormUrlEncoded
    fun app_course_save(@Field("token") token: String,
                        @Field("content") content: String,
                        @Field("course_id") course_id: String)
            : Observable<BaseResponse<ArrayList<String>>>

    /**
     * Paged list for one course_id, decoded as KechengPingJia elements.
     */
    @GET("app_course_comments")
    fun app_course_comments(@Query("token") token: String,
                            @Query("course_id") course_id: String,
                            @Query("page") page: Int)
            : Observable<BaseResponse<ArrayList<KechengPingJia>>>

    /**
     * chapter_id is a non-null String, so it is sent even when empty.
     */
    @GET("app_course_detail")
    fun app_course_detail(@Query("token") token: String,
                            @Query("course_id") course_id: String,
                          @Query("chapter_id") chapter_id: String)
            : Observable<BaseResponse<KeChengDetails>>

    /**
     * Unlike most calls here, token is not the first value: the form body is written in parameter
     * order, for example "c_id=5&token=…&type=1".
     */
    @POST("app_course_collect")
    @FormUrlEncoded
    fun app_course_collect(@Field("c_id") c_id: String,
                           @Field("token") token: String,
                           @Field("type") type: String)
            : Observable<BaseResponse<String>>


    /**
     * One of three methods on the same path with the same query; this one decodes the payload as
     * XiaoZhuanLan.
     */
    @GET("app_Zhuandetail")
    fun app_Zhuandetail(@Query("token") token: String,
                           @Query("z_id") z_id: String)
            : Observable<BaseResponse<XiaoZhuanLan>>

    /**
     * Same request as app_Zhuandetail, with the reply decoded as XiaoZhuanLanMian.
     */
    @GET("app_Zhuandetail")
    fun app_ZhuandetailMian(@Query("token") token: String,
                        @Query("z_id") z_id: String)
            : Observable<BaseResponse<XiaoZhuanLanMian>>


    /**
     * Same request again, decoded as DaZhuanLan; a reply whose shape does not fit the chosen type
     * ends in onError.
     */
    @GET("app_Zhuandetail")
    fun app_Zhuandetaild(@Query("token") token: String,
                        @Query("z_id") z_id: String)
            : Observable<BaseResponse<DaZhuanLan>>

    /**
     * Sends only the token and decodes a list of XueXiZiLiaoHome.
     */
    @GET("app_learn")
    fun app_learn(@Query("token") token: String):
            Observable<BaseResponse<ArrayList<XueXiZiLiaoHome>>>

    /**
     * Paged by page within one f_id; each call fetches one page of ZiLiaoTwo elements.
     */
    @GET("app_learn_change")
    fun app_learn_change(@Query("token") token: String
                         , @Query("f_id") f_id: String
                         , @Query("page") page: Int):
            Observable<BaseResponse<ArrayList<ZiLiaoTwo>>>

    /**
     * Paged by page for one nianji value, yet the reply is decoded as a single XueXiZiLiaoMenu
     * object.
     */
    @GET("app_learn_fen")
    fun app_learn_fen(@Query("token") token: String
                      , @Query("nianji") nianji: String
                      , @Query("page") page: Int):
            Observable<BaseResponse<XueXiZiLiaoMenu>>

    /**
     * Holds the base URL as a compile-time constant, readable as ApiService.baseUrl without an
     * instance.
     */
    companion object {
        // Retrofit's builder rejects a base URL that does not end in "/". Because the paths above
        // have no leading slash, they are appended to this base path instead of replacing it.
        const val baseUrl = "https://api.lesson-service.example/"
    }
}
