/*
 * Requests runtime permissions, asking only for those not yet granted. Request codes come from one
 * counter that starts at 1 and rises by one per request actually sent, so 0 can mean "nothing
 * requested". Overloads without a callback return the code for the caller to match. Overloads with
 * a callback store it under the code, for PermissionUtilActivity to run when the result arrives.
 */
package com.pelledor.commonutilslibrary

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.SparseArray
import com.pelledor.commonutilslibrary.interfaces.BooleanCallback
import com.pelledor.commonutilslibrary.interfaces.MultiPermissionCallback

object PermissionUtil {

    /**
     * Shared by all four request methods, so codes are unique only within this process.
     */
    private var sRequestCode = 1
    /**
     * Single-permission callbacks keyed by request code; sMultiCallbacks holds the
     * multi-permission ones the same way.
     */
    internal val sCallbacks = SparseArray<BooleanCallback>()
    internal val sMultiCallbacks = SparseArray<MultiPermissionCallback>()

    /**
     * 检查是否具有某权限
     *
     * @param permission 要检查的权限
     *
     * @return 是否已经有权限
     */
    fun hasPermission(context: Context, permission: String) =
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission)


    /**
     * 请求相关权限
     *
     * @param permission 要请求的权限
     * @return 0=不用请求, >0=请求代码
     */
    fun requestPermission(activity: Activity, permission: String): Int {
        return if (!hasPermission(activity, permission)) {
            // sRequestCode++ yields the value before the increment, the same code just passed to
            // requestPermissions: the first request returns 1 and leaves the counter at 2.
            ActivityCompat.requestPermissions(activity, arrayOf(permission), sRequestCode)

            // 避免生成的请求码与0冲突
            sRequestCode++
        } else {
            0
        }
    }

    /**
     * 请求相关权限
     *
     * @param permissions 要请求的权限
     * @return 0=不用请求, >0=请求代码
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>): Int {
        // For CAMERA and RECORD_AUDIO with CAMERA already granted, only RECORD_AUDIO is requested.
        val unGrantedPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (!hasPermission(activity, permission)) {
                unGrantedPermissions.add(permission)
            }
        }

        return if (unGrantedPermissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, unGrantedPermissions.toTypedArray(), sRequestCode)

            // 避免生成的请求码与0冲突
            sRequestCode++
        } else {
            0
        }
    }

    /**
     * 请求相关权限，结果由PermissionUtilActivity回调
     *
     * @param permission 要请求的权限
     * @param callback   回调
     */
    fun requestPermission(activity: PermissionUtilActivity, permission: String, callback: BooleanCallback) {
        // An already granted permission calls onSuccess at once, registers nothing and leaves the
        // counter unchanged.
        if (hasPermission(activity, permission)) {
            callback.onSuccess()
        } else {
            // The callback is stored before the request is sent, so it is in place when the result
            // arrives.
            sCallbacks.append(sRequestCode, callback)
            ActivityCompat.requestPermissions(activity, arrayOf(permission), sRequestCode)
            sRequestCode++
        }
    }

    /**
     * 请求多项相关权限
     *
     * @param permissions 需要请求的权限
     * @param callback    回调
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, callback: MultiPermissionCallback) {
        val allPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (!hasPermission(activity, permission)) {
                allPermissions.add(permission)
            }
        }

        if (allPermissions.isEmpty()) {
            // When everything is already granted, the callback gets empty arrays, not the granted
            // permissions.
            callback.onResult(arrayOf(), BooleanArray(0))
        } else {
            sMultiCallbacks.append(sRequestCode, callback)
            ActivityCompat.requestPermissions(activity, allPermissions.toTypedArray(), sRequestCode)
            sRequestCode++
        }
    }
}
