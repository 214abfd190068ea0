/*
 * Wraps a response in the same shape as BaseResponse, but the payload is in token.
 */
package com.lantetec.coteya.data

data class BaseResponseLog<out T>(val code: Int, val msg: String, val token: T)
