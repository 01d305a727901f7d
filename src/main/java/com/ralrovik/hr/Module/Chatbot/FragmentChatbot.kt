package com.ralrovik.hr.Module.Chatbot

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import java.net.URLEncoder

/**
 * The chat page of the HR chatbot service (the service the chatbot button's image comes from),
 * shown in a WebView for the logged-in user.
 */
class FragmentChatbot : Fragment() {

    companion object {
        const val URL_CHATBOT = "https://chatbot.example:8443/webchat/chatbot/"
    }

    var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_chatbot, container, false)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBarChatbot)
        webView = view.findViewById(R.id.webViewChatbot)
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.domStorageEnabled = true
        // Links of the chat stay inside this page.
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }
        }
        webView!!.loadUrl(URL_CHATBOT + "?user=" + URLEncoder.encode(settings.username, "UTF-8"))
        return view
    }

    /** Goes one page back in the chat if it can; returns whether it did. */
    fun goBack(): Boolean {
        if (webView?.canGoBack() == true) {
            webView!!.goBack()
            return true
        }
        return false
    }
}
