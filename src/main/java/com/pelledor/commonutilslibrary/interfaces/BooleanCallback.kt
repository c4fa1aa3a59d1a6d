/*
 * Two-outcome callback: success or failure, carrying no result value.
 */
package com.pelledor.commonutilslibrary.interfaces

interface BooleanCallback {
    fun onSuccess()
    fun onFailed()
}
