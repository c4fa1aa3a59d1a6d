/*
 * A base activity that routes each permission result to a callback PermissionUtil stored under its
 * request code. It uses the multi-permission map when more than one result arrives or a multi
 * callback exists for the code, and the single map otherwise. A result with no matching callback
 * is only logged, one line per permission, at info level if granted and error level if not.
 */
package com.pelledor.commonutilslibrary

import android.content.pm.PackageManager
import android.support.v7.app.AppCompatActivity

/**
 * 在权限请求结果中执行PermissionUtil登记的对应回调，并将其移除
 */
open class PermissionUtilActivity: AppCompatActivity() {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Several results, or a request made with a multi-permission callback (even when only one
        // of its permissions was missing), go to the multi-permission callback.
        if (grantResults.size > 1 || PermissionUtil.sMultiCallbacks.get(requestCode) != null) {
            val multiCallback = PermissionUtil.sMultiCallbacks.get(requestCode)
            if (multiCallback != null) {
                // Maps grant results to booleans by index, so [GRANTED, DENIED] becomes [true,
                // false], aligned with permissions.
                multiCallback.onResult(permissions, grantResults.map { it == PackageManager.PERMISSION_GRANTED } . toBooleanArray())
                // Removed after running, so a repeated result for the same code falls through to
                // logging.
                PermissionUtil.sMultiCallbacks.delete(requestCode)
            } else {
                // Indexes grantResults by the permissions' positions, which expects both arrays to
                // have the same length.
                for (i in permissions.indices) {
                    val permission = permissions[i]
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        logger.i("无回调的权限请求成功: requestCode = [$requestCode], permission = [$permission], result = [${grantResults[i]}]")
                    } else {
                        logger.e("无回调的权限请求失败: requestCode = [$requestCode], permission = [$permission], result = [${grantResults[i]}]")
                    }
                }
            }
        } else {
            // Covers zero or one result with no multi callback for the code.
            val callback = PermissionUtil.sCallbacks.get(requestCode)
            if (callback != null) {
                // An interrupted request comes back with no results and counts as not granted.
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                    callback.onSuccess()
                } else {
                    callback.onFailed()
                }
                PermissionUtil.sCallbacks.delete(requestCode)
            } else {
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                    // permissions[0] and grantResults[0] exist here, because a granted first
                    // result was just found.
                    logger.i("无回调的权限请求成功: requestCode = [$requestCode], permission = [${permissions[0]}], result = [${grantResults[0]}]")
                } else {
                    // firstOrNull is needed because an empty result reaches this branch, and then
                    // logs null for both values.
                    logger.e("无回调的权限请求失败: requestCode = [$requestCode], permission = [${permissions.firstOrNull()}], result = [${grantResults.firstOrNull()}]")
                }
            }
        }
    }
}
