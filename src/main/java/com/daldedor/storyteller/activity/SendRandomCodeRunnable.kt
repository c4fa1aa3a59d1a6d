/*
 * Each run sends one random code from 0 to 255 through AppUtil.writeRandomCode.
 */
package com.daldedor.storyteller.activity

import com.daldedor.storyteller.util.AppUtil

import java.util.Random

object SendRandomCodeRunnable : Runnable{
    override fun run() {
        val code = Random().nextInt(256)
        AppUtil.writeRandomCode(code)//发送随机码
    }

}
