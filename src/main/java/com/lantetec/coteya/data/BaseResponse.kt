/*
 * Wraps a response as a numeric code, a message and a typed payload in data.
 */
package com.lantetec.coteya.data

data class BaseResponse<out T>(val code: Int, val msg: String, val data: T)
