/*
 * Handles a broadcast by parsing the "jump" string extra as JSON into a PushMsgExtroBean and
 * passing it, with the context, to AppUtil.processPushMsg.
 */
package com.dalsalia.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dalsalia.protostar.bean.PushMsgExtroBean
import com.dalsalia.protostar.util.AppUtil
import com.dalsalia.protostar.util.GjsonUtil

class TestReceiver : BroadcastReceiver() {
    companion object {
        private val TAG = TestReceiver::class.java.simpleName
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(TAG, "receive message")

        // A null intent skips parsing and processing entirely, but a null context is still passed
        // on.
        intent?.apply {
            val message = GjsonUtil.fromJson(getStringExtra("jump"), PushMsgExtroBean::class.java)
            AppUtil.processPushMsg(context, message)
        }
    }
}
