/*
 * Delivers requested permission names alongside a boolean array of grant flags.
 */
package com.pelledor.commonutilslibrary.interfaces

/**
 * 请求多个权限的结果回调
 */
interface MultiPermissionCallback {
    fun onResult(permissions: Array<String>, grantResults: BooleanArray)
}
