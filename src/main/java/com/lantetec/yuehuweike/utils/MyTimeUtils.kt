/*
 * Formats a millisecond duration as zero-padded hours:minutes:seconds; getTime adds the "时长" label
 * prefix and getTimeNo returns the bare string.
 */
package com.lantetec.yuehuweike.utils

object MyTimeUtils {

    fun getTime(time:Int):String{

        // Integer division drops sub-second remainders: 3725999 ms gives 3725 s, so hour 1, minus
        // 2, second 5, printed 01:02:05. Hours are not capped, so 100 hours prints as 100.
        var temp = time / 1000
        val hour = temp / 3600
        temp -= hour * 3600

        val minus = temp / 60
        temp -= minus * 60

        val second = temp
        val h = if(hour>=10) hour.toString() else "0${hour}"

        val m = if(minus>=10) minus.toString() else "0${minus}"

        val s = if(second>=10) second.toString() else "0${second}"
        return "时长   $h:$m:$s"
    }
    fun getTimeNo(time:Int):String{

        var temp = time / 1000
        val hour = temp / 3600
        temp -= hour * 3600

        val minus = temp / 60
        temp -= minus * 60

        val second = temp
        val h = if(hour>=10) hour.toString() else "0${hour}"

        val m = if(minus>=10) minus.toString() else "0${minus}"

        val s = if(second>=10) second.toString() else "0${second}"
        return "$h:$m:$s"
    }

}
