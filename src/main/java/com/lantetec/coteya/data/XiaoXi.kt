/*
 * Pairs a mutable msg_counts string with a Message list; val fixes the reference, but elements can
 * still change.
 */
package com.lantetec.coteya.data

import java.util.ArrayList

data class XiaoXi(
     var msg_counts : String,
     val data:ArrayList<Message>
)
