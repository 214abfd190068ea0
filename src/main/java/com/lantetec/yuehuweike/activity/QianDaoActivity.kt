/*
 * Shows the current month as a seven-column calendar with the user's sign-in days marked, and lets
 * the user sign in. initView sets up the grid and the sign-in tab, then calls getData. getData
 * fetches the member's sign records, keeps the days from the current year and month, and builds
 * blank cells for the weekday offset followed by one cell per day of the month. qianDao posts a
 * sign-in and, on success code 1, calls getData again so the grid shows the new day. The two tab
 * handlers swap which of two layouts is visible and which tab is highlighted.
 */
package com.lantetec.yuehuweike.activity

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.QDay
import com.lantetec.coteya.data.QianDao
import com.lantetec.coteya.data.QianDaoDay
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.adapter.QianDaoAdapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.net.RetrofitClient
import com.lantetec.yuehuweike.net.RxScheduler
import com.lantetec.yuehuweike.utils.MyStatusBarUtil
import com.lantetec.yuehuweike.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_qian_dao.*

class QianDaoActivity : BaseActivity() {
    private val adapter by lazy { QianDaoAdapter() }

    override fun initView() {
       // Seven columns give one row per week, so cells line up with weekday columns once getData
       // adds the leading blanks.
       recyclerView.layoutManager = GridLayoutManager(context, 7)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        // Starts on the sign-in tab, in the same state that meiriqiandao sets.
        qiandao.isSelected = true
        daka.isSelected = false
        qiandaob.setBackgroundColor(getResouseColor(R.color.yuedsc))
        dakab.setBackgroundColor(getResouseColor(R.color.yuedqiand))
        getData()
    }

    private fun qianDao() {
        // The second argument is a fixed "5" sent with every sign-in request.
        RetrofitClient.getInstance().api.app_sign_save(token, "5")
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<String>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The loading view is shown on subscribe and hidden again in onComplete or
                        // onError.
                        showLoading()
                    }

                    override fun onNext(t: BaseResponse<ArrayList<String>>) {
                        // A not-logged-in code stops here, before any toast.
                        if (UserUtils.isNotLogin(t.code, context)) return
                        if (t.code == 1) {
                            // Reloading after a successful sign-in is what marks the new day in
                            // the grid.
                            getData()
                            RxToast.normal(t.msg)
                        } else {
                            RxToast.normal(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }

                })
    }

    private fun getData() {
        RetrofitClient.getInstance().api.app_mem_sign(token)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<QianDao>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                    }

                    override fun onNext(t: BaseResponse<QianDao>) {
                        if (UserUtils.isNotLogin(t.code, context)) return
                        if (t.code == 1) {
                            num.text = t.data.sign_day
                            val instance = Calendar.getInstance()
                            val year = instance.get(Calendar.YEAR)
                            // Calendar.MONTH is zero-based, so one is added; the result is
                            // unpadded (3, not 03), which is why comparisons below go through
                            // chengge.
                            val month = instance.get(Calendar.MONTH) + 1
                            val mlist = ArrayList<String>()
                            for (s in t.data.days) {
                                val time = s.add_time
                                // Splits add_time on dashes: for a yyyy-MM-dd value the dashes sit
                                // at 4 and 7 and getPosition returns 5 and 8, so the month is
                                // substring(5, 7) and the day runs from 8 to the end, including
                                // anything after the day.
                                val date_year = time.substring(0, time.indexOf("-"))
                                val date_month =
                                        time.substring(getPosition(time, 1, '-'), getPosition(time, 2, '-') - 1)
                                val date_day =
                                        time.substring(getPosition(time, 2, '-'), time.length)
                                // Only records from the current year and month are kept; their day
                                // strings go into mlist as written, so they must be two digits to
                                // match the padded lookup further down.
                                if (date_year == year.toString() && date_month == chengge(month.toString())) {
                                    mlist.add(date_day)
                                }
                            }
                            // The month here is not padded, and the lenient yyyy-MM-dd parse still
                            // reads a single-digit month; the result is the weekday of the 1st,
                            // from 1 for Sunday to 7 for Saturday.
                            val mounthOnday = getMounthOnday("$year-$month" + "-01")
                            val qianDaoDay = QianDaoDay(
                                    "",
                                    year.toString(),
                                    month.toString(),
                                    mounthOnday,
                                    getMonthOfDay(year, month).toString(),
                                    month.toString(),
                                    mlist
                            )
                            val qdays = mutableListOf<QDay>()
                            // Adds where - 1 blank cells before day 1: a where of 1 adds none, and
                            // a where of 3 adds two.
                            for (index in 1 until qianDaoDay.where) {
                                qdays.add(QDay("", "", "0"))
                            }
                            // Each day from 1 to the month length gets a cell, flagged "1" when
                            // its padded number is in the sign list and "0" otherwise.
                            if (qianDaoDay.isQiandao == null) {
                                for (i in 1..qianDaoDay.days.toInt()) {
                                    qdays.add(QDay("", i.toString(), "0"))
                                }
                            } else {
                                for (i in 1..qianDaoDay.days.toInt()) {
                                    if (qianDaoDay.isQiandao!!.contains(chengge(i.toString()))) {
                                        qdays.add(QDay("", i.toString(), "1"))
                                    } else {
                                        qdays.add(QDay("", i.toString(), "0"))
                                    }
                                }
                            }
                            // Replaces the whole grid, so repeated loads do not stack cells.
                            adapter.setNewData(qdays)
                        } else {
                            RxToast.normal(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }

                })
    }


    // Left-pads a one-character string with 0, so "7" becomes "07"; longer strings pass through
    // unchanged, and an empty string becomes "0".
    fun chengge(string: String): String {
        return if (string.length < 2) {
            "0$string"
        } else {
            string
        }
    }

    /**
     * 获取第 ciShu 个字符 c 之后的位置，找不到时返回 1
     */
    fun getPosition(str: String, ciShu: Int, c: Char): Int {
        // The count is checked after every character, so the result is one past the index where
        // the count first reaches ciShu; with ciShu 0 it returns 1 at once.
        val semicolonArr: CharArray = str.toCharArray()
        var temp = 0
        for (index in semicolonArr.indices) {
            if (semicolonArr[index] == c) {
                temp++
            }
            if (temp == ciShu)
                return index + 1
        }
        return 1
    }

    /*获取某年某月有多少天*/
    fun getMonthOfDay(year: Int, month: Int): Int {
        var day = 0
        var isLeapYear = false// 是否为闰年
        // Gregorian rule: divisible by 4 and not by 100, or divisible by 400, so 1900 is not a
        // leap year and 2000 is.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            isLeapYear = true
        }
        when (month) {
            1, 3, 5, 7, 8, 10, 12 -> day = 31
            4, 6, 9, 11 -> day = 30
            2 -> if (isLeapYear) {
                day = 29
            } else {
                day = 28
            }
        }
        // Months outside 1..12 match no branch and give 0.
        return day
    }

    fun getMounthOnday(dateTime: String): Int {
        val c = Calendar.getInstance()
        // An empty string, or a value that fails to parse, leaves the calendar at the current
        // time, so today's weekday is returned.
        if (dateTime.equals("")) {
            val date = Date(System.currentTimeMillis()) //获得系统时间
            c.time = date
        } else {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            var date: Date? = null //获得指定的时间
            try {
                date = format.parse(dateTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (date != null) {
                c.time = Date(date.time)
            }
        }
        return c.get(Calendar.DAY_OF_WEEK)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qian_dao
    }

    override fun setStatusBar() {
        MyStatusBarUtil.setTranslucentStatus(this)
    }

    // Tab handler that shows layout1 and hides layout2, mirroring xuexidaka.
    fun meiriqiandao(view: View) {
        qiandao.isSelected = true
        daka.isSelected = false
        qiandaob.setBackgroundColor(getResouseColor(R.color.yuedsc))
        dakab.setBackgroundColor(getResouseColor(R.color.yuedqiand))
        layout1.visibility = View.VISIBLE
        layout2.visibility = View.GONE
    }

    fun xuexidaka(view: View) {
        qiandao.isSelected = false
        daka.isSelected = true
        qiandaob.setBackgroundColor(getResouseColor(R.color.yuedqiand))
        dakab.setBackgroundColor(getResouseColor(R.color.yuedsc))
        layout2.visibility = View.VISIBLE
        layout1.visibility = View.GONE
    }

    // Takes a View parameter and forwards to the private sign-in request.
    fun qiandao(view: View) {
        qianDao()
    }
}
