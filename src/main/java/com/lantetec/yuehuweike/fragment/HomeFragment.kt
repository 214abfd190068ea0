/*
 * Builds the app's home screen. Each pull-to-refresh fetches one home payload through
 * RetrofitClient and fills a banner, a grid menu, several course and column lists, a teacher
 * carousel and a tabbed ViewPager of HomeNextFragment pages from it. initView wires every
 * RecyclerView to its lazily created adapter and click handling once; initSmart's autoRefresh then
 * triggers onRefresh, which calls getData for the first load. Most sections are hidden when their
 * list in the response is empty. The tab strip is rebuilt from zl_class, and pager scroll offsets
 * travel through MyHandler to initStartAnimation, which slides the indicator under the tabs, while
 * page selection recolors and centers the chosen tab.
 */
package com.lantetec.yuehuweike.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.leochuan.CarouselLayoutManager
import com.leochuan.CenterSnapHelper
import com.leochuan.ScrollHelper
import com.leochuan.ViewPagerLayoutManager
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ClassifyTitleData
import com.lantetec.coteya.data.Home
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.activity.BeiSongActivity
import com.lantetec.yuehuweike.activity.DictationActivity
import com.lantetec.yuehuweike.activity.KeChengOneDetailsActivity
import com.lantetec.yuehuweike.activity.KeChengStudyActivity
import com.lantetec.yuehuweike.activity.TeacherActivity
import com.lantetec.yuehuweike.activity.TeacherDetailsActivity
import com.lantetec.yuehuweike.activity.XueXiZiLiaoActivity
import com.lantetec.yuehuweike.activity.YueDuActivity
import com.lantetec.yuehuweike.activity.ZaiXianFuDaoActivity
import com.lantetec.yuehuweike.activity.ZaiXianFuDaoDetailsActivity
import com.lantetec.yuehuweike.activity.ZhuanLanDetailsActivity
import com.lantetec.yuehuweike.activity.ZhuanLanDetailsDaActivity
import com.lantetec.yuehuweike.activity.ZuoWenFActivity
import com.lantetec.yuehuweike.adapter.Home2Adapter
import com.lantetec.yuehuweike.adapter.Home3Adapter
import com.lantetec.yuehuweike.adapter.Home4Adapter
import com.lantetec.yuehuweike.adapter.Home5Adapter
import com.lantetec.yuehuweike.adapter.Home6Adapter
import com.lantetec.yuehuweike.adapter.Home7Adapter
import com.lantetec.yuehuweike.adapter.Home8Adapter
import com.lantetec.yuehuweike.adapter.MenuAdapter
import com.lantetec.yuehuweike.adapter.MyFragmentPagerAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.base.BaseFragment
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.BannerUtil
import com.lantetec.yuehuweike.utils.ImageUtils
import com.lantetec.yuehuweike.utils.MessageNum
import com.lantetec.yuehuweike.utils.UserUtils
import com.quaranix.baselibrary.ext.click
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.fragment_home.*

import org.jetbrains.anko.startActivity

/**
 * Acts as its own OnRefreshListener, so the refresh layout set up in initSmart calls back into
 * onRefresh and reloads the whole screen.
 */
class HomeFragment : BaseFragment(), OnRefreshListener {

    /**
     * A quarter of the screen width, set in initTabColumn; the indicator is half this width while
     * the pager scrolls and the full width right after the tabs are built.
     */
    private var mItemWidth = 0
    private var mScreenWidth: Int = 0
    /**
     * Position recorded by initStartAnimation when the pager last reported a zero offset; later
     * offsets are compared against it to pick which formula moves the indicator.
     */
    private var op = 0
    /**
     * Layout params of the indicator view, taken once in initView, then edited and reassigned on
     * every indicator move.
     */
    private var indicateParams: LinearLayout.LayoutParams? = null
    private var fragments: ArrayList<Fragment>? = null
    /**
     * Index of the tab colored as selected when the tabs are built; nothing here assigns it again,
     * so tab 0 gets the highlight.
     */
    private var columnSelectIndex = 0
    private var mAdapetr: MyFragmentPagerAdapter? = null
    private var adapterHome8: Home8Adapter? = null;
    /**
     * Adapters are created on first access with context!!, which happens in initView, so they must
     * not be touched before the fragment is attached. The four adapterbei instances reuse
     * Home5Adapter for the model1 to model4 lists.
     */
    private val adapterMenu: MenuAdapter by lazy { MenuAdapter(context!!) }
    private val adapterHome3: Home3Adapter by lazy { Home3Adapter(context!!) }
    private val adapterHome2: Home2Adapter by lazy { Home2Adapter(context!!) }
    private val adapterHome4: Home4Adapter by lazy { Home4Adapter(context!!) }
    private val adapterHome5: Home5Adapter by lazy { Home5Adapter(context!!) }
    private val adapterHome6: Home6Adapter by lazy { Home6Adapter(context!!) }
    private val adapterHome7: Home7Adapter by lazy { Home7Adapter(context!!) }
    private val adapterbei1: Home5Adapter by lazy { Home5Adapter(context!!) }
    private val adapterbei2: Home5Adapter by lazy { Home5Adapter(context!!) }
    private val adapterbei3: Home5Adapter by lazy { Home5Adapter(context!!) }
    private val adapterbei4: Home5Adapter by lazy { Home5Adapter(context!!) }
    /**
     * Id of the first tl entry from the last successful load, used by the tonglan click; it stays
     * empty until a response with a non-empty tl arrives.
     */
    private var tonglan_id = ""
    var anmation:AnimationDrawable?=null
    /**
     * Tracks whether the fragment is currently shown, updated in onHiddenChanged, so onResume
     * recolors the status bar only while this screen is visible.
     */
    private var iskekan=true
    override fun onResume() {
        super.onResume()
        if (iskekan){
            StatusBarUtil.setColor(activity, (activity as BaseActivity).getResouseColor( R.color.white), 0)
            StatusBarUtil.setLightMode(activity)
        }
        // Runs on every resume, visible or not, with the current token.
        MessageNum.chengeNum(context!!,getToken())

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // A fragment revealed by a show transaction gets no onResume, so becoming visible
            // repeats the onResume work here.
            MessageNum.chengeNum(context!!,getToken())
            StatusBarUtil.setColor(activity, (activity as BaseActivity).getResouseColor( R.color.white), 0)
            StatusBarUtil.setLightMode(activity)
            iskekan=true
        }else{
            iskekan=false
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Each pull reloads everything, including the carousel that initMings rebuilds.
        getData()
    }

    override fun initView(rootView: View) {
        // initMenu must run before any response arrives, because onNext writes menu titles by
        // index into the list it fills.
        initMenu()
        // The cast holds only while indicateTV sits in a LinearLayout; initStartAnimation later
        // moves the indicator by editing the left margin of these params.
        indicateParams = indicateTV.layoutParams as LinearLayout.LayoutParams
        mViewPager.setNoScroll(true)
        // Nested scrolling is disabled here and on most lists below; recyclerView6 and
        // recyclerView7 keep the default.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = GridLayoutManager(getContext(), 4)
        recyclerView.adapter = adapterMenu
        // Routes by the id of the tapped nav item, not its position: ids 1 to 8 open fixed
        // screens, KeChengStudyActivity and TeacherActivity get "0" as their id extras,
        // XueXiZiLiaoActivity receives the item's title, and any other id does nothing.
        adapterMenu.setOnItemClickListener { adapter, view, position ->
            when (adapterMenu.data.get(position).id) {
                "1" -> {
                    context!!.startActivity<DictationActivity>()
                }
                "2" -> {
                    context!!.startActivity<BeiSongActivity>()
                }
                "3" -> {
                    context!!.startActivity<YueDuActivity>()
                }
                "4" -> {
                    context!!.startActivity<ZuoWenFActivity>()
                }
                "5" -> {
                    context!!.startActivity<ZaiXianFuDaoActivity>()
                }
                "6" -> {
                    context!!.startActivity<KeChengStudyActivity>("zhuan_id" to "0", "load_type" to "0")
                }
                "7" -> {
                    context!!.startActivity<TeacherActivity>("id" to "0")
                }
                "8" -> {
                    context!!.startActivity<XueXiZiLiaoActivity>("title" to adapterMenu.data.get(position).title)
                }
            }
        }
        // Opens the column loaded from the first tl entry with mianfei set to true; before the
        // first load tonglan_id is still empty.
        tonglan.click {
            context!!.startActivity<ZhuanLanDetailsActivity>("id" to tonglan_id, "mianfei" to true)
        }
        recyclerView2.layoutManager = LinearLayoutManager(getContext())
        recyclerView2.isNestedScrollingEnabled = false
        recyclerView2.adapter = adapterHome2
        adapterHome2.setOnItemClickListener { adapter, view, position ->
            context!!.startActivity<ZhuanLanDetailsDaActivity>("id" to adapterHome2.data.get(position).id)
        }
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView3.layoutManager = linearLayoutManager
        recyclerView3.isNestedScrollingEnabled = false
        recyclerView3.adapter = adapterHome3
        adapterHome3.setOnItemClickListener { adapter, view, position ->
            context!!.startActivity<ZhuanLanDetailsActivity>("id" to adapterHome3.data.get(position).id)
        };
        recyclerView4.isNestedScrollingEnabled = false
        recyclerView4.layoutManager = LinearLayoutManager(getContext())
        recyclerView4.adapter = adapterHome4
        // Course items open only when their open field is exactly the string "1"; every other
        // value, including empty, shows a no-permission toast instead. The same gate is repeated
        // for adapterHome5, adapterHome6 and the four adapterbei lists.
        adapterHome4.setOnItemClickListener { adapter, view, position ->
            if (adapterHome4.data.get(position).open == "1") {
                context!!.startActivity<KeChengOneDetailsActivity>("id" to adapterHome4.data[position].id, "type" to adapterHome4.data[position].type)
            } else {
                RxToast.normal("你没有权限查看！！")
            }
        }
        recyclerView5.layoutManager = LinearLayoutManager(getContext())
        recyclerView5.isNestedScrollingEnabled = false
        recyclerView5.adapter = adapterHome5
        adapterHome5.setOnItemClickListener { adapter, view, position ->
            if (adapterHome5.data.get(position).open == "1") {
                context!!.startActivity<KeChengOneDetailsActivity>("id" to adapterHome5.data[position].id, "type" to adapterHome5.data[position].type)
            } else {
                RxToast.normal("你没有权限查看！！")
            }
        }
        more6.click { context!!.startActivity<ZaiXianFuDaoActivity>() }
        recyclerView6.layoutManager = GridLayoutManager(getContext(), 3)
        recyclerView6.adapter = adapterHome6
        // Tutoring items pass their id, title and t_image, with name always sent as an empty
        // string.
        adapterHome6.setOnItemClickListener { adapter, view, position ->
            if (adapterHome6.data.get(position).open == "1") {
                context!!.startActivity<ZaiXianFuDaoDetailsActivity>("id" to adapterHome6.data[position].id, "title" to adapterHome6.data[position].title, "name" to "", "img" to adapterHome6.data[position].t_image)
            } else {
                RxToast.normal("你没有权限查看！！")
            }
        }
        val linearLayoutManager7 = LinearLayoutManager(context)
        linearLayoutManager7.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView7.layoutManager = linearLayoutManager7
        recyclerView7.adapter = adapterHome7
        // Tapping a zuowen_jp item opens TeacherActivity with that item's id, while the more8 link
        // below opens it with id "0".
        adapterHome7.setOnItemClickListener { adapter, view, position ->
            context!!.startActivity<TeacherActivity>("id" to adapterHome7.data[position].id)
        }
        recyclerViewbeiyong1.layoutManager = LinearLayoutManager(getContext())
        recyclerViewbeiyong1.isNestedScrollingEnabled = false
        recyclerViewbeiyong1.adapter = adapterbei1
        adapterbei1.setOnItemClickListener { adapter, view, position ->
            if (adapterbei1.data.get(position).open == "1") {
                context!!.startActivity<KeChengOneDetailsActivity>("id" to adapterbei1.data[position].id, "type" to adapterbei1.data[position].type)
            } else {
                RxToast.normal("你没有权限查看！！")
            }
        }
        recyclerViewbeiyong2.layoutManager = LinearLayoutManager(getContext())
        recyclerViewbeiyong2.isNestedScrollingEnabled = false
        recyclerViewbeiyong2.adapter = adapterbei2
        adapterbei2.setOnItemClickListener { adapter, view, position ->
            if (adapterbei2.data.get(position).open == "1") {
                context!!.startActivity<KeChengOneDetailsActivity>("id" to adapterbei2.data[position].id, "type" to adapterbei2.data[position].type)
            } else {
                RxToast.normal("你没有权限查看！！")
            }
        }
        recyclerViewbeiyong3.layoutManager = LinearLayoutManager(getContext())
        recyclerViewbeiyong3.isNestedScrollingEnabled = false
        recyclerViewbeiyong3.adapter = adapterbei3
        adapterbei3.setOnItemClickListener { adapter, view, position ->
            if (adapterbei3.data.get(position).open == "1") {
                context!!.startActivity<KeChengOneDetailsActivity>("id" to adapterbei3.data[position].id, "type" to adapterbei3.data[position].type)
            } else {
                RxToast.normal("你没有权限查看！！")
            }
        }
        recyclerViewbeiyong4.layoutManager = LinearLayoutManager(getContext())
        recyclerViewbeiyong4.isNestedScrollingEnabled = false
        recyclerViewbeiyong4.adapter = adapterbei4
        adapterbei4.setOnItemClickListener { adapter, view, position ->
            if (adapterbei4.data.get(position).open == "1") {
                context!!.startActivity<KeChengOneDetailsActivity>("id" to adapterbei4.data[position].id, "type" to adapterbei4.data[position].type)
            } else {
                RxToast.normal("你没有权限查看！！")
            }
        }
        more8.click { context!!.startActivity<TeacherActivity>("id" to "0") }
        // Called last so that autoRefresh fires only after every adapter and listener above is in
        // place.
        initSmart()
    }


    private fun initSmart() {
        smart_refresh.setOnRefreshListener(this)
        smart_refresh.setEnableLoadMore(false)
        // autoRefresh starts the refresh animation and invokes onRefresh, so the first getData
        // call comes from here.
        smart_refresh.autoRefresh()
    }

    /**
     * Rebuilds the teacher carousel from scratch: a new CarouselLayoutManager and Home8Adapter
     * replace the previous ones each time getData runs, which makes adapterHome8 non-null before
     * onNext calls upData on it.
     */
    private fun initMings() {
        // The second argument is passed as given; at most three items are drawn and the list wraps
        // around endlessly.
        val layoutManager = CarouselLayoutManager(context, 288)
        layoutManager.setMaxVisibleItemCount(3)
        layoutManager.setInfinite(true)
        // Local state captured by both lambdas below; it holds the page the layout manager last
        // reported as selected, starting at 0.
        var olpos: Int = 0
        recyclerView8.layoutManager = layoutManager
        adapterHome8 = Home8Adapter()
        recyclerView8.adapter = adapterHome8
        // SnapHelper.attachToRecyclerView throws IllegalStateException when the RecyclerView
        // already has an OnFlingListener, so a listener left by the previous refresh's snap helper
        // is cleared first.
        recyclerView8.setOnFlingListener(null)
        CenterSnapHelper().attachToRecyclerView(recyclerView8)
        // A tap on a side item first scrolls it to the center; only a tap on the item that is
        // already centered opens TeacherDetailsActivity with its id.
        adapterHome8!!.setOnItemClickListener({
            itemView, pos ->
            if (olpos != pos) {
                ScrollHelper.smoothScrollToTargetView(recyclerView8, itemView)
            } else {
                context!!.startActivity<TeacherDetailsActivity>("id" to adapterHome8!!.data.get(pos).id)
            }
        })
        layoutManager.setOnPageChangeListener(object : ViewPagerLayoutManager.OnPageChangeListener {
            // holders and holdersr map positions to views. Every mapped view is hidden, then only
            // the ones keyed by the new page are shown, so at most one entry of each map stays
            // visible; moving to page 2 shows holders[2] and holdersr[2] if they are bound.
            override fun onPageSelected(pos: Int) {
                adapterHome8!!.holders.forEach {
                    it.value.visibility = View.GONE
                }
                adapterHome8!!.holdersr.forEach {
                    it.value.visibility = View.GONE
                }
                if (adapterHome8!!.holders.containsKey(pos))
                    adapterHome8!!.holders.get(pos)!!.visibility = View.VISIBLE
                if (adapterHome8!!.holdersr.containsKey(pos))
                    adapterHome8!!.holdersr.get(pos)!!.visibility = View.VISIBLE
                olpos = pos
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * Handler() with no looper argument binds to the looper of the thread that creates the
     * fragment, so scroll messages are handled on that thread.
     */
    val myHandler = MyHandler(this)
    /**
     * Tab titles from the last non-null zl_class; initTabColumn and initFragment size themselves
     * from it.
     */
    private var mTitleDatas: ArrayList<ClassifyTitleData> = ArrayList()

    /**
     * Order matters: entry i of the response's menu list writes into menus[i], so these 13 labels
     * define positions 0 to 12 and a menu list longer than 13 would index past the end.
     */
    private fun initMenu() {
        menus.add(menu1)
        menus.add(menu2)
        menus.add(menu3)
        menus.add(menu4)
        menus.add(menu5)
        menus.add(menu6)
        menus.add(menu7)
        menus.add(menu8)
        menus.add(menu9)
        menus.add(beiyong1)
        menus.add(beiyong2)
        menus.add(beiyong3)
        menus.add(beiyong4)
    }

    /**
     * Filled by initMenu; declared below it but initialized at construction, before initView runs.
     */
    private val menus = ArrayList<TextView>()

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun fetchData() {
    }

    fun showLoading() {
        (activity as BaseActivity).showLoading()
    }

    /**
     * Also ends the refresh animation, so both onComplete and onError stop the pull-to-refresh
     * spinner.
     */
    fun hideLoading() {
        (activity as BaseActivity).hideLoading();
        smart_refresh.finishRefresh()
    }

    private fun getData() {
        // The carousel is recreated before the request is sent, so adapterHome8 exists when onNext
        // fills it.
        initMings()
        // One token-authenticated index call returns a single BaseResponse<Home> that drives every
        // section of the screen.
        RetrofitClient.getInstance().api.index(getToken()).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<Home>> {


            override fun onComplete() {
                hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                // Loading appears as soon as the subscription starts, and the Disposable is kept
                // in disposable alongside other subscriptions.
                showLoading()
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<Home>) {
                // isNotLogin decides from the code whether the user must log in; when it returns
                // true nothing on screen changes. Otherwise code 1 means success and any other
                // code only shows msg.
                if (UserUtils.isNotLogin(t.code, context)) return else {
                    if (t.code == 1) {
                        BannerUtil.initBanner(t.data.banner, cb_banner_my, context!!)
                        adapterMenu.setNewData(t.data.nav)
                        // Only the first tl entry is used; it fills the promo block and supplies
                        // tonglan_id.
                        if (t.data.tl.size > 0) {

                            tonglP.visibility = View.VISIBLE
                            tonglan_id = t.data.tl.get(0).id
                            ImageUtils.loadImage(context!!, t.data.tl.get(0).x_image, img1, requestOptions)
                            title11.text = t.data.tl.get(0).x_name
                            title12.text = t.data.tl.get(0).desc
                        } else {
                            tonglP.visibility = View.GONE
                        }
                        // Titles are matched to labels by index; labels beyond the menu list's
                        // size keep their previous text.
                        t.data.menu.forEachIndexed { index, title ->
                            menus.get(index).text = title.title
                        }
                        // Each section below follows one rule: an empty list hides its container,
                        // otherwise the container is shown and its adapter gets the new list. A
                        // hidden section keeps its old adapter data.
                        if (t.data.dzl.size == 0) {
                            layoutp1.visibility = View.GONE
                        } else {
                            layoutp1.visibility = View.VISIBLE
                            adapterHome2.setNewData(t.data.dzl)
                        }
                        if (t.data.xzl.size == 0) {
                            layoutp2.visibility = View.GONE
                        } else {
                            layoutp2.visibility = View.VISIBLE
                            adapterHome3.setNewData(t.data.xzl)
                        }
                        if (t.data.model1.size == 0) {
                            layoutp5.visibility = View.GONE
                        } else {
                            layoutp5.visibility = View.VISIBLE
                            adapterbei1.setNewData(t.data.model1)
                        }
                        if (t.data.model2.size == 0) {
                            layoutp6.visibility = View.GONE
                        } else {
                            layoutp6.visibility = View.VISIBLE
                            adapterbei2.setNewData(t.data.model2)
                        }
                        if (t.data.model3.size == 0) {
                            layoutp7.visibility = View.GONE
                        } else {
                            layoutp7.visibility = View.VISIBLE
                            adapterbei3.setNewData(t.data.model3)
                        }
                        if (t.data.model4.size == 0) {
                            layoutp8.visibility = View.GONE
                        } else {
                            layoutp8.visibility = View.VISIBLE
                            adapterbei4.setNewData(t.data.model4)
                        }
                        // Only the first two ads are used, each shown as a one-item banner in its
                        // own slot: one ad shows cb_banner_1 and hides cb_banner_2, zero ads hide
                        // both, and ads beyond two are ignored.
                        val adv_arr = t.data.adv
                        if (adv_arr.size >= 1) {
                            cb_banner_1.visibility = View.VISIBLE
                            val list = arrayListOf(adv_arr.get(0))
                            BannerUtil.initBanner(list, cb_banner_1, context!!)
                        } else {
                            cb_banner_1.visibility = View.GONE
                        }
                        if (adv_arr.size >= 2) {
                            cb_banner_2.visibility = View.VISIBLE
                            val list2 = arrayListOf(adv_arr.get(1))
                            BannerUtil.initBanner(list2, cb_banner_2, context!!)
                        } else {
                            cb_banner_2.visibility = View.GONE
                        }
                        if (t.data.sp_course.size == 0) {
                            layoutp3.visibility = View.GONE
                        } else {
                            layoutp3.visibility = View.VISIBLE
                            adapterHome4.setNewData(t.data.sp_course)
                        }
                        if (t.data.yp_course.size == 0) {
                            layoutp4.visibility = View.GONE
                        } else {
                            layoutp4.visibility = View.VISIBLE
                            adapterHome5.setNewData(t.data.yp_course)
                        }
                        // The tutoring list is capped at six items. When larger, xiaba is size
                        // minus 7 and the loop 0..xiaba removes xiaba + 1 items from the end; 9
                        // items give xiaba 2, three removals and six left. The response list
                        // itself is shortened.
                        if (t.data.zx_list.size <= 6) {
                            if (t.data.zx_list.size == 0) {
                                layoutp9.visibility = View.GONE
                            } else {
                                layoutp9.visibility = View.VISIBLE
                            }
                            adapterHome6.setNewData(t.data.zx_list)
                        } else {
                            var xiaba = (t.data.zx_list.size - 7)
                            for (i in 0..xiaba) {
                                t.data.zx_list.removeAt(t.data.zx_list.size - 1)
                            }
                            layoutp9.visibility = View.VISIBLE
                            adapterHome6.setNewData(t.data.zx_list)
                        }
                        // Unlike the sections above, this adapter is updated even when the list is
                        // empty.
                        if (t.data.zuowen_jp.size == 0) {
                            layoutp10.visibility = View.GONE
                        } else {
                            layoutp10.visibility = View.VISIBLE
                        }
                        adapterHome7.setNewData(t.data.zuowen_jp)
                        adapterHome8!!.upData(t.data.teacher)
                        // Tabs and pager pages are rebuilt on every successful load; a null
                        // zl_class leaves the current tabs untouched.
                        setChangelView(t.data.zl_class)
                    } else {
                        RxToast.normal(t.msg)
                    }
                }
            }

            override fun onError(e: Throwable) {
                // A failure logs and toasts the localized message and still finishes the refresh
                // through hideLoading.
                LogUtils.e(e.localizedMessage)
                hideLoading()
                RxToast.normal(e.localizedMessage)
            }

        })

    }


    /**
     * Order matters: titles are stored before the tab strip reads them, and fragments are created
     * before initIndicator, whose selectMode returns early when fragments is empty.
     */
    private fun setChangelView(lists: ArrayList<ClassifyTitleData>?) {
        if (lists == null) {
            return
        }
        indicateTV.visibility = View.VISIBLE
        initColumnData(lists)
        initTabColumn()
        initFragment(lists)
        initIndicator()
    }

    /**
     * Highlights and centers tab 0, then gives the indicator the full quarter-screen width at the
     * left edge; the first scroll callback narrows it to half that width.
     */
    private fun initIndicator() {
        selectMode(0)
        indicateParams!!.width = mItemWidth
        indicateParams!!.setMargins(0, 0, 0, 0)
        indicateTV.layoutParams = indicateParams
    }

    private fun initColumnData(lists: ArrayList<ClassifyTitleData>) {
        mTitleDatas = lists
    }

    /**
     * Clears and rebuilds the tab strip: each title becomes a centered TextView inside its own
     * RelativeLayout, with side margins of a quarter of mItemWidth. A 1080 px wide screen gives
     * mItemWidth 270 and margins of 67 px on each side.
     */
    private fun initTabColumn() {

        mScreenWidth = windowsWidth
        mItemWidth = mScreenWidth / 4
        mColumnContent.removeAllViews()
        val count = mTitleDatas.size
        for (i in 0 until count) {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val content = RelativeLayout(context)
            content.gravity = Gravity.CENTER
            val oneTV = TextView(context)
            oneTV.gravity = Gravity.CENTER
            oneTV.text = mTitleDatas[i].lean_name
            oneTV.setTextColor(resources.getColorStateList(R.color.black))
            // Every tab starts black, then the tab at columnSelectIndex takes the hint color.
            if (columnSelectIndex == i) {
                oneTV.setTextColor(resources.getColorStateList(R.color.hintcolor))
            }
            val oneTVParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            oneTVParams.setMargins(mItemWidth / 4, 0, mItemWidth / 4, 0)
            oneTV.layoutParams = oneTVParams
            content.addView(oneTV)
            // Tab i is inserted at index i, so child index equals pager page index, which
            // setModelClick, selectMode and getItemWidth rely on.
            mColumnContent.addView(content, i, params)
        }

        setModelClick()
    }

    /**
     * Each tab's TextView stores its index in its tag; a click moves the pager to that page, and
     * the pager's listener then recolors and centers the tab.
     */
    private fun setModelClick() {
        for (i in 0 until mColumnContent.childCount) {
            val tab = mColumnContent.getChildAt(i)
            val oneTV = (tab as RelativeLayout).getChildAt(0) as TextView
            oneTV.tag = i
            oneTV.setOnClickListener { v ->
                val position = v.tag as Int
                mViewPager.currentItem = position
            }
        }
    }

    /**
     * Full display width in pixels from the activity's window, read fresh on each access; it needs
     * an attached activity.
     */
    private val windowsWidth: Int
        get() {
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            return dm.widthPixels
        }

    /**
     * Creates one HomeNextFragment per title, in the same order as the tabs. An offscreenPageLimit
     * equal to the page count keeps every page alive once created, and the previous adapter's
     * fragments are cleared before the new adapter is set.
     */
    private fun initFragment(lists: ArrayList<ClassifyTitleData>) {
        fragments = ArrayList()
        lists.forEach {
            fragments!!.add(HomeNextFragment(it))
        }
        mViewPager.removeAllViews()
        val count = mTitleDatas.size
        mViewPager.offscreenPageLimit = count
        if (mAdapetr != null) {
            mAdapetr!!.clearFragment()
        }
        mAdapetr = MyFragmentPagerAdapter(childFragmentManager, fragments)
        mViewPager.adapter = mAdapetr
        // Scroll offsets go through myHandler to initStartAnimation; selection goes straight to
        // selectMode.
        mViewPager.addOnPageChangeListener(MyOnPageChangeListener(myHandler, this))
    }

    /**
     * Recolors every tab black except the one at position, then scrolls the strip so that tab's
     * center sits at the screen center. Left 400, right 640 and screen width 1080 give 400 - 540 +
     * 120 = -20.
     */
    private fun selectMode(position: Int) {

        if (fragments!!.isEmpty()) {
            return
        }
        var pos: RelativeLayout? = null
        for (i in 0 until mColumnContent.childCount) {
            val tab = mColumnContent.getChildAt(i)
            val layout = tab as RelativeLayout
            val oneTv = layout.getChildAt(0) as TextView

            oneTv.setTextColor(resources.getColor(R.color.black))
            if (i == position) {
                oneTv.setTextColor(
                        resources.getColor(R.color.hintcolor))
                pos = layout
            }
        }
        // No tab matched, for a position beyond the tab count, so the strip is not scrolled.
        if (pos == null) {
            return
        }

        val left = pos.getLeft()
        val right = pos.getRight()
        val screenWidth = resources.displayMetrics.widthPixels
        // 让选择的条目总在ScrollView的中间，进行计算
        val scrollX = left - screenWidth / 2 + (right - left) / 2
        mColumnHorizontalScrollView.scrollTo(scrollX, 0)
    }

    /**
     * 初始化动画
     *
     * @param position---当前的位置
     * @param offect---------移动的偏移位置
     */
    private fun initStartAnimation(position: Int, offect: Float) {
        // The indicator is hidden only while no fragment list has been built yet.
        if (fragments == null) {
            indicateTV.visibility = View.GONE
        } else {
            indicateTV.visibility = View.VISIBLE
        }
        // itemLenght is the measured width of the tab under position. At rest (offset 0) the
        // indicator is half of mItemWidth wide and centered under that tab, with getItemWidth
        // giving the tab's left edge. With mItemWidth 270 and tab widths 200 and 240, page 0 gives
        // a margin of 0 + (200 - 135) / 2 = 32.
        val tab = mColumnContent.getChildAt(position)
        val itemLenght = tab.measuredWidth
        val width: Int
        if (offect == 0f) {
            op = position
            indicateParams!!.width = mItemWidth / 2
            width = getItemWidth(position) + (itemLenght - mItemWidth / 2) / 2
            indicateParams!!.setMargins(width, 0, 0, 0)
        } else {
            // Dragging forward from the page recorded in op moves the indicator from its center
            // under this tab to its center under the next, scaled by offect. With the widths
            // above, full travel is 52 + 135 + 32 = 219, so offect 0.5 gives margin 32 + 109 =
            // 141, and offect near 1 approaches 251, next to the resting 252 under tab 1.
            if (op == position) {
                val nextTab = mColumnContent.getChildAt(position + 1)
                val nextItemLenght = nextTab.measuredWidth

                val value = mItemWidth / 2//指示器宽度
                val travel = ((nextItemLenght - value) / 2 + value + (itemLenght - value) / 2) * offect
                width = getItemWidth(position) + (itemLenght - value) / 2 + travel.toInt()
                indicateParams!!.setMargins(width, 0, 0, 0)

            } else {
                // When position differs from op, as while dragging back toward an earlier page,
                // the margin grows from this tab's resting spot by offect times its own width.
                width = (getItemWidth(position) + (itemLenght - mItemWidth / 2) / 2 + offect * itemLenght).toInt()
                indicateParams!!.setMargins(width, 0, 0, 0)

            }
        }
        indicateTV.layoutParams = indicateParams
    }

    /**
     * 获取相对于HorizontalScrollView的左坐标
     *
     * @param position---当前指示到的位置
     */
    fun getItemWidth(position: Int): Int {
        // Left edge of the tab at position inside the strip, as the sum of the measured widths of
        // the tabs before it: widths 200 and 240 give 440 for position 2 and 0 for position 0.
        // Before layout, measured widths are 0.
        var width = 0
        for (i in 0 until position) {
            val tab = mColumnContent.getChildAt(i)
            width += tab.measuredWidth
        }
        return width
    }

    /**
     * Holds the fragment only through a WeakReference. Each message carries the page position in
     * arg1 and the scroll offset as a Float in obj, which handleMessage passes on to
     * initStartAnimation.
     */
    class MyHandler(fragment: Fragment?) : Handler() {
        private val mFragment: WeakReference<Fragment> = WeakReference(fragment!!)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mFragment.get() as HomeFragment
            fragment.initStartAnimation(msg.arg1, msg.obj as Float)
        }

    }

    /**
     * 左右滑动监听界面
     */
    class MyOnPageChangeListener(var myHandler: Handler, var fragment: HomeFragment) : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, offset: Float,
                                    offsetPixes: Int) {
            // Every scroll frame becomes a fresh pooled Message sent to myHandler, so indicator
            // updates run as separate messages on the handler's looper in the order they were
            // sent.
            val message = Message.obtain()
            message.arg1 = position
            message.obj = offset
            myHandler.sendMessage(message)
        }

        override fun onPageSelected(position: Int) {
            // Selection recolors and centers the tab directly, without going through the handler.
            fragment.selectMode(position)

        }
    }
}
