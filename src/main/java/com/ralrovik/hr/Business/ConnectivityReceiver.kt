package com.ralrovik.hr.Business

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE and tells the registered listener (the screen in
 * front) whether the device is online now.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        connectivityReceiverListener?.onNetworkConnectionChanged(GlobalFunctions().checkInternetConnection(context))
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        private var connectivityReceiverListener: ConnectivityReceiverListener? = null

        fun setConnectivityReceiverListener(listener: ConnectivityReceiverListener?) {
            connectivityReceiverListener = listener
        }
    }
}
