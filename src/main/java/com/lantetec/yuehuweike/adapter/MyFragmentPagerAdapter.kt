package com.lantetec.yuehuweike.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page per fragment of the list. clearFragment() takes this adapter's fragments out of the
 * FragmentManager, so a new adapter on the same manager shows its own fragments, not these.
 */
class MyFragmentPagerAdapter(private val fm: FragmentManager, private val fragments: ArrayList<Fragment>?) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * getItem is called only for positions below getCount, and getCount is 0 when the list is
     * null.
     */
    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getCount(): Int = fragments?.size ?: 0

    fun clearFragment() {
        val transaction = fm.beginTransaction()
        // Detached fragments are still held by the manager, so they are removed as well.
        fragments?.forEach { if (it.isAdded || it.isDetached) transaction.remove(it) }
        // The commit runs at once, so a new adapter finds the manager empty. State loss is allowed
        // so this works after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss()
    }
}
