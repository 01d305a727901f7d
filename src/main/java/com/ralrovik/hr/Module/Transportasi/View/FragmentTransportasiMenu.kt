package com.ralrovik.hr.Module.Transportasi.View

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.ralrovik.hr.Business.GlobalFunctions
import com.ralrovik.hr.Entities.GlobalVariable
import com.ralrovik.hr.Module.Profile.Service.ProfileHelper
import com.ralrovik.hr.R
import com.ralrovik.hr.settings
import com.wang.avi.AVLoadingIndicatorView

import java.io.IOException

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * These file-private argument keys are visible only within this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FragmentTransportasiMenu : Fragment() {
    private lateinit var viewFragment: View

    private inner class MyWebViewClient(val progressBar: AVLoadingIndicatorView) : WebViewClient() {
        /**
         * Notify the host application that a page has started loading.
         * This method is called once for each main frame load so a page with iframes
         * or framesets will call onPageStarted one time for the main frame.
         * This also means that onPageStarted will not be called when the contents of an
         * embedded frame changes, i.e. clicking a link whose target is an iframe.
         *
         * @param view    The WebView that is initiating the callback.
         * @param url     The url to be loaded.
         * @param favicon The favicon for this page if it already exists in the
         * database.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        /**
         * Returning false keeps the load inside this WebView; returning true means the URL was
         * handed to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val urlData = Uri.parse(url)
            // Only URLs that end with this marker stay in the WebView; every other link
            // opens externally through ACTION_VIEW.
            if (url.endsWith("AHMGAATM001:1")) return false
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                view.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e("Error", e.message.toString())
            }
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs after every main-frame load, so the script is injected again on each page and
            // the spinner stays up until injection has been requested.
            injectScriptFile(view!!)
            progressBar.visibility = View.GONE
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Only a failed main-frame load switches to the error page; errors of
                // sub-resources leave the WebView showing.
                if(request!!.isForMainFrame) {
                    goToErrorPage()
                }
            }
        }

        /**
         * Notify host application that an HTTP error has been received from the server while
         * loading a resource.  HTTP errors have status codes &gt;= 400.  This callback will be called
         * for any resource (iframe, image, etc.), not just for the main page.  Thus, it is
         * recommended to perform minimum required work in this callback.
         *
         * @param view The WebView that is initiating the callback.
         * @param request The originating request.
         * @param errorResponse Information about the error occured.
         */
        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            // This also fires for iframes, images and other sub-resources, so only a 500 on the
            // main page replaces the whole view with the error page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                if(errorResponse!!.statusCode==500 && request!!.isForMainFrame) {
                    goToErrorPage()
                }
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        viewFragment = inflater.inflate(R.layout.activity_web_view, container, false)
        // Must follow the inflate above, because goToStartPage reads viewFragment and an
        // uninitialised lateinit throws.
        goToStartPage()

        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.javaScriptEnabled = true
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.javaScriptCanOpenWindowsAutomatically =
            true
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.domStorageEnabled = true
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.builtInZoomControls = true
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.displayZoomControls =
            true
        // File and content access stay off, so the page can only come from the network URL loaded
        // below.
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccess = false
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccessFromFileURLs =
            false
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.allowUniversalAccessFromFileURLs =
            false
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.setAppCacheEnabled(true);
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.allowContentAccess =
            false;
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.setAppCachePath(
            viewFragment.context.cacheDir.path
        );
        viewFragment.findViewById<WebView>(R.id.webViewContent).settings.cacheMode =
            WebSettings.LOAD_DEFAULT;

        var webView = viewFragment.findViewById<WebView>(R.id.webViewContent)
        val progressBar = viewFragment.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview)
        val webViewClient = MyWebViewClient(progressBar)
        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(WebChromeClient())

        // Written on the background thread and read in uiThread; it stays false when
        // getAccessToken throws, which leads to the error page.
        var isToken = false
        doAsync {
            try {
                isToken = ProfileHelper().getAccessToken()
            } catch (e:Exception )
            {
                uiThread {
                    Log.e("Error",e.message.toString())
                }
            } finally {
                // The finally block runs after both success and failure, so exactly one of loading
                // the page or showing the error page happens.
                uiThread {
                    if(isToken)
                    {
                        // Double quotes are stripped from the token, so a stored "abc" becomes
                        // abc. The token is appended directly to urlWebView, followed by the query
                        // flags and the #AHMGAATM001:1 fragment.
                        val url = GlobalVariable.WebServiceUrls().UrlWebView + settings.accessToken.replace("\"","") + "&loadforms=1&appheader=0&#AHMGAATM001:1"
                        viewFragment.findViewById<WebView>(R.id.webViewContent).loadUrl(url)
                    }
                    else{
                        goToErrorPage()
                    }
                }
            }
        }

        viewFragment.findViewById<Button>(R.id.imageButtonReLogin).setOnClickListener {
            GlobalFunctions().logoutApplication(it.context, requireActivity())
        }

        return viewFragment
    }




    private fun goToStartPage()
    {
        this.viewFragment.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.VISIBLE
        this.viewFragment.findViewById<WebView>(R.id.webViewContent).visibility = View.VISIBLE
        this.viewFragment.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.INVISIBLE
        this.viewFragment.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.INVISIBLE
    }

    /**
     * Called from the WebView client and the token callback. It hides the content and shows the
     * re-login button.
     */
    fun goToErrorPage()
    {
        this.viewFragment.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.INVISIBLE
        this.viewFragment.findViewById<WebView>(R.id.webViewContent).visibility = View.INVISIBLE
        this.viewFragment.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.VISIBLE
        this.viewFragment.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.VISIBLE
    }

    private fun injectScriptFile(view: WebView) {
        try {
            // Polls readyState every 9 ms until it no longer contains "in", then hides
            // mobile-container. Every 200 ms it checks for totalDataText; once present, it calls
            // the page's $ and AHMGAATM001_* functions, picks the driver or passenger menu, and
            // shows the container again.
            view.loadUrl("javascript: r( function() {var mobilePage = document.getElementsByClassName('mobilePageLoader')[0]; if(mobilePage != null){mobilePage.style.cssText = 'background: white'}var loading = document.getElementsByClassName('loadingBlock')[0]; if(loading != null){loading.style.cssText = 'border:0px; background: white; color: black; font-size: 18px'}document.getElementsByClassName('mobile-container')[0].style.display = 'none'; var timer = setInterval(function(){if(document.getElementsByClassName('totalDataText').length > 0){$('.AHMGAATM001_Filter_RataKiri').css('text-align','left'); { AHMGAATM001_mobileCheckMenu(this)} { AHMGAATM001_pagingHide(this)} if( $('#ahmgaatm001_getIsDriver').val() == \"DRIVER\" ){ AHMGAATM001_SetMobileDisplayMobileMenuDriver(this) }else { AHMGAATM001_SetMobileDisplayMobileMenuPassenger(this) } clearInterval(timer); document.getElementsByClassName('mobile-container')[0].style.display = 'block'; }}, 200); });function r(f){/in/.test(document.readyState)?setTimeout('r('+f+')',9):f()}")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
