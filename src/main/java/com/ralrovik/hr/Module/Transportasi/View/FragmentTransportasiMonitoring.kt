/*
 * Shows a transport-monitoring web page inside a fragment's WebView, falling back to an error
 * layout with a re-login button. onCreateView inflates the layout, switches it to the loading
 * state and configures the WebView. It then fetches an access token off the main thread and, on
 * the UI thread, either loads the token-bearing URL or shows the error layout. The nested
 * WebViewClient keeps matching navigations in place and opens all others in other apps. It injects
 * page-tweaking JavaScript as pages and resources load, and switches to the error layout on
 * main-frame failures.
 */
package com.ralrovik.hr.Module.Transportasi.View

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.content.ActivityNotFoundException
import android.content.Intent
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

class FragmentTransportasiMonitoring : Fragment() {
    /**
     * Root of the inflated layout; goToErrorPage and goToStartPage dereference it with !!, so they
     * may run only after onCreateView has stored it.
     */
    private var viewFragment: View? = null
    
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_web_view,container,false)
        viewFragment = view
        // Written on the background thread and read in the finally block; it stays false when
        // getAccessToken throws, which leads to the error page.
        var statusToken = false
        // Must come after viewFragment is assigned on the line above, or the !! in goToStartPage
        // would throw.
        goToStartPage()
        view.findViewById<WebView>(R.id.webViewContent).settings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.webViewContent).settings.javaScriptCanOpenWindowsAutomatically = true
        view.findViewById<WebView>(R.id.webViewContent).settings.domStorageEnabled = true
        view.findViewById<WebView>(R.id.webViewContent).settings.builtInZoomControls = true
        view.findViewById<WebView>(R.id.webViewContent).settings.displayZoomControls = true
        view.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccess = false
        view.findViewById<WebView>(R.id.webViewContent).settings.allowFileAccessFromFileURLs = false
        view.findViewById<WebView>(R.id.webViewContent).settings.setAppCacheEnabled(true)
        view.findViewById<WebView>(R.id.webViewContent).settings.allowContentAccess = true
        view.findViewById<WebView>(R.id.webViewContent).settings.setAppCachePath(view.context.cacheDir.path)
        view.findViewById<WebView>(R.id.webViewContent).settings.cacheMode = WebSettings.LOAD_DEFAULT
        // The client receives the layout's progress indicator so it can show it when a page starts
        // and hide it when the page finishes.
        view.findViewById<WebView>(R.id.webViewContent).webViewClient = MyWebViewClient(view.findViewById(R.id.progressBarWebview))
        view.findViewById<WebView>(R.id.webViewContent).webChromeClient = WebChromeClient()
        // The token request runs off the main thread, and every view change is posted back through
        // uiThread.
        doAsync {
            try {
                statusToken = ProfileHelper().getAccessToken()
            }
            catch (e: Exception) {
                uiThread {
                    Log.e("Error", e.message.toString())
                }
            }
            finally {
                // A finally block runs after both success and failure, so exactly one outcome
                // follows each attempt: either the page loads or the error layout appears.
                uiThread {
                    // The URL is the base web-view URL, then the token with its double quotes
                    // removed, then fixed query parameters and a fragment; for example, a stored
                    // token "\"abc\"" contributes abc.
                    if (statusToken) view.findViewById<WebView>(R.id.webViewContent).loadUrl(
                        GlobalVariable.WebServiceUrls().UrlWebView + settings.accessToken.replace(
                            "\"",
                            ""
                        ) + "&loadforms=1&appheader=0&#AHMGAATM001:1"
                    )
                    else goToErrorPage()
                }
            }
        }
        // This button is visible only in the error state set by goToErrorPage, and it logs the
        // user out of the application.
        view.findViewById<Button>(R.id.imageButtonReLogin).setOnClickListener {
            GlobalFunctions().logoutApplication(it.context, requireActivity())
        }
        return view
    }

    /**
     * Waits until document.readyState no longer contains "in", polling every 9 ms. It then hides
     * the mobile container and polls every 200 ms until a totalDataText element exists. It runs
     * the page's own display functions, choosing the driver or passenger variant from the hidden
     * field's value, then shows the container again. This runs after every finished page.
     */
    private fun injectScriptFile(view: WebView) {
        try {
            view.loadUrl("javascript: r( function() {" +
                    // Patch fix
                    "var mobilePage = document.getElementsByClassName('mobilePageLoader')[0]; " +
                    "if(mobilePage != null){mobilePage.style.cssText = 'background: white'}" +
                    // loading patch
                    "var loading = document.getElementsByClassName('loadingBlock')[0]; " +
                    "if(loading != null){loading.style.cssText = 'border:0px; background: white; color: black; font-size: 18px'}" +
                    // custom display
                    "document.getElementsByClassName('mobile-container')[0].style.display = 'none'; " +
                    "var timer = setInterval(function(){" +
                    "if(document.getElementsByClassName('totalDataText').length > 0){" +
                    "$('.AHMGAATM001_Filter_RataKiri').css('text-align','left'); " +
                    "{ AHMGAATM001_mobileCheckMonitoring(this)} " +
                    "{ AHMGAATM001_pagingHide(this) } " +
                    "if( $('#ahmgaatm001_getIsDriver').val() == \"DRIVER\" ){ " +
                    "AHMGAATM001_SetMobileDisplayMonitoringDriver(this) " +
                    "}else { " +
                    "AHMGAATM001_SetMobileDisplayMonitoringPassenger(this) " +
                    "} " +
                    "clearInterval(timer); " +
                    "document.getElementsByClassName('mobile-container')[0].style.display = 'block'; " +
                    "}}, 200); });" +
                    // run the callback once the document is no longer loading
                    "function r(f){/in/.test(document.readyState)?setTimeout('r('+f+')',9):f()}")
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Public, and reached both from the token callback and from the WebViewClient error callbacks;
     * it hides the WebView and progress indicator and shows the error layout and re-login button.
     */
    fun goToErrorPage() {
        viewFragment!!.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.INVISIBLE
        viewFragment!!.findViewById<WebView>(R.id.webViewContent).visibility = View.INVISIBLE
        viewFragment!!.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.VISIBLE
        viewFragment!!.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.VISIBLE
    }

    /**
     * The exact inverse of goToErrorPage, used to put the layout in its loading state before the
     * token request starts.
     */
    private fun goToStartPage() {
        viewFragment!!.findViewById<AVLoadingIndicatorView>(R.id.progressBarWebview).visibility = View.VISIBLE
        viewFragment!!.findViewById<WebView>(R.id.webViewContent).visibility = View.VISIBLE
        viewFragment!!.findViewById<LinearLayout>(R.id.layoutWebViewError).visibility = View.INVISIBLE
        viewFragment!!.findViewById<Button>(R.id.imageButtonReLogin).visibility = View.INVISIBLE
    }

    /**
     * An inner class, so its callbacks can call the fragment's injectScriptFile and goToErrorPage
     * directly.
     */
    private inner class MyWebViewClient(val progressBar: AVLoadingIndicatorView): WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }
        /**
         * The fragment appended to the URL built in onCreateView ends with the same text, so
         * navigation to such pages stays inside this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean { //Handle Url Scheme
            val uri = Uri.parse(url)
            // Returning false keeps the navigation inside this WebView; only URLs ending with
            // this text stay here.
            if (url.endsWith("AHMGAATM001:1")) {
                return false
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                // Any other URL is handed to whichever app handles ACTION_VIEW for it.
                view.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e("Error", e.message.toString())
            }
            // Returning true cancels the WebView's own navigation even when no app was found and
            // the exception was only logged.
            return true
        }
        
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The script is injected again after each finished load, so the page tweaks also apply
            // after in-page navigations that reload.
            injectScriptFile(view!!)
            progressBar.visibility = View.GONE
        }

        override fun onLoadResource(view: WebView, url: String?) {
            super.onLoadResource(view, url)
            // Runs for every resource the page loads. It shows the header and moves the main
            // container down 40px when the breadcrumb list has more than two items. Otherwise it
            // hides the header and sets the container's top to 0.
            view.findViewById<WebView>(R.id.webViewContent).evaluateJavascript("javascript: " +
                    "if (document.querySelectorAll('.breadcrumbs ul li').length > 2) {" +
                    "document.querySelector('header').style.display = 'block';" +
                    "document.querySelector('.main-container').style.top = '40px'" +
                    "} else {" +
                    "document.querySelector('header').style.display = 'none';" +
                    "document.querySelector('.main-container').style.top = '0'};", null)
        }

        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            // Repeats the check implied by @TargetApi, because WebResourceRequest is only
            // available from Lollipop onward.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Only a failed main-frame load switches to the error layout; errors of
                // sub-resources leave the page as it is.
                if(request.isForMainFrame){
                    goToErrorPage()
                }
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            // Any other status code, and any 500 on a sub-resource, leaves the current page
            // showing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Fires for any resource that returns HTTP 500, so only a 500 on the main page
                // replaces the whole view with the error layout.
                if(errorResponse!!.statusCode == 500 && request.isForMainFrame){
                    goToErrorPage()
                }
            }
        }
    }
}
