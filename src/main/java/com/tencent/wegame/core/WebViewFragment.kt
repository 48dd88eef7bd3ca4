/*
 * Shows a web page from fragment arguments: a horizontal progress bar above a SwipeRefreshLayout
 * that wraps a WebView. The arguments, built by loadUrl, set the URL, JavaScript, pull-to-reload
 * and whether progress shows; the chrome client ties page progress to both the bar and the refresh
 * spinner.
 */
package com.tencent.wegame.core

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar

open class WebViewFragment : Fragment() {
    /**
     * Set only in onCreateView; reading it earlier throws.
     */
    lateinit var webView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        val refresh = SwipeRefreshLayout(inflater.context)
        webView = WebView(context)
        webView.settings.javaScriptEnabled = args.getBoolean("jsApi")
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // The bar shows only mid-load with showProgress set, e.g. at 40, and hides at 100.
                progress.visibility = if (args.getBoolean("showProgress") && newProgress < 100) View.VISIBLE else View.GONE
                // Ends the spinner that a pull started through reload.
                if (newProgress == 100) refresh.isRefreshing = false
            }
        }
        // Runs the progress logic once at 0 so the bar starts in the right state before the first
        // load.
        webView.webChromeClient!!.onProgressChanged(webView, 0)
        refresh.isEnabled = args.getBoolean("allowRefresh")
        refresh.setOnRefreshListener { webView.reload() }
        refresh.addView(webView)
        webView.loadUrl(args.getString("url") ?: "about:blank")
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(progress)
            addView(refresh, LinearLayout.LayoutParams(-1, 0, 1f))
        }
    }

    companion object {
        fun loadUrl(url: String, jsApi: Boolean, showClose: Boolean, allowRefresh: Boolean, showProgress: Boolean) = Bundle().apply {
            putString("url", url)
            putBoolean("jsApi", jsApi)
            putBoolean("showClose", showClose)
            putBoolean("allowRefresh", allowRefresh)
            putBoolean("showProgress", showProgress)
        }
    }
}
