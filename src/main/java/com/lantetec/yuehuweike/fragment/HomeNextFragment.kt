/*
 * Shows one category's items in a vertical list and decides where a tap leads. The category is
 * read back from the fragment arguments, and initView then sets up the list, the click listener
 * and the data, in that order. Tapping an item whose open value is "1" opens ZhiLiaoQuActivity
 * with that item's z_url and z_name, but only once the write-storage permission is held; until
 * then the tap only asks for the permission.
 */
package com.lantetec.yuehuweike.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.lantetec.coteya.data.ClassifyTitleData
import com.lantetec.yuehuweike.R
import com.lantetec.yuehuweike.activity.LianXiKeFuActivity
import com.lantetec.yuehuweike.activity.ZhiLiaoQuActivity
import com.lantetec.yuehuweike.adapter.Home9Adapter
import com.lantetec.yuehuweike.base.BaseActivity
import com.lantetec.yuehuweike.base.BaseFragment
import com.vondear.rxtool.view.RxToast

import kotlinx.android.synthetic.main.fragment_home_next.view.*
import org.jetbrains.anko.startActivity

class HomeNextFragment() : BaseFragment() {
    // The category travels in the arguments, so Android can rebuild the page after a rotation or
    // a restart of the process.
    constructor(category: ClassifyTitleData) : this() {
        arguments = Bundle().apply { putSerializable("d", category) }
    }

    /**
     * Reads the arguments again on every access, so the no-argument constructor alone leaves
     * arguments null and this getter throws.
     */
    private val category: ClassifyTitleData
        get() = arguments!!.getSerializable("d") as ClassifyTitleData

    /**
     * Lazy, so the list and the click listener share one adapter instance.
     */
    private val adapter by lazy {
        Home9Adapter()
    }

    override fun getLayoutId(): Int  = R.layout.fragment_home_next

    override fun initView(view: View) {
        this.view!!.recyclerView.layoutManager=LinearLayoutManager(context)
        this.view!!.recyclerView.adapter=this@HomeNextFragment.adapter

        adapter.setOnItemClickListener { _, _, position ->
            //未开通时跳转客服页面
            if(adapter.data[position].open=="1"){
                // 如果没有授权,申请授权
                if (ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // The hosting activity must be a BaseActivity or this cast fails. The request
                    // uses code 1, and this listener does not continue after a grant, so the user
                    // must tap again.
                    ActivityCompat.requestPermissions(
                        context!! as BaseActivity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1
                    )
                } else {
                    //打开资料页面
                    context!!.startActivity<ZhiLiaoQuActivity>(
                        "fileUrl" to adapter.data[position].z_url,
                        "fileName" to adapter.data[position].z_name
                    )
                }
            }else{
                // Any other open value, including null, lands here.
                context!!.startActivity<LianXiKeFuActivity>()
                RxToast.normal(getString(R.string.noQuanXianxz))
            }
        }
        // The item list comes only from the category in the arguments, so category.list is shown as given.
        adapter.setNewData(category.list)
    }

    /**
     * Left empty because all data arrives through category.
     */
    override fun fetchData() {
    }
}
