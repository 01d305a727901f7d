/*
 * Shows one news article passed in the launching intent as a serialized NewsModel under the key
 * "news": its title in the action bar and a text view, its author and publish text, its image
 * loaded through Glide, and its HTML body rendered in a WebView. All setup happens in onCreate,
 * and onOptionsItemSelected turns the up arrow into back navigation.
 */
package com.ralrovik.hr.Module.Berita.View

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ralrovik.hr.Module.Berita.Model.NewsModel
import com.ralrovik.hr.R
import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout

class ActivityDetailNews : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_news)
        val toolbar: Toolbar = findViewById(R.id.toolbarNewsDetail)
        setSupportActionBar(toolbar)
        requireNotNull(supportActionBar).setDisplayHomeAsUpEnabled(true)
        val extras = intent.extras

        val collapsingToolbar = findViewById<CollapsingToolbarLayout>(
            R.id.collapsing_toolbar)
        // The colour string has a zero alpha, so the title is invisible while the toolbar is
        // expanded and appears only once it collapses.
        collapsingToolbar.setExpandedTitleColor(Color.parseColor("#00FFFFFF"));

        // The intent must carry extras holding a NewsModel under "news"; otherwise the !! or the
        // cast throws and the screen fails to open.
        val news = extras!!.getSerializable("news") as NewsModel
        supportActionBar!!.title = news.title
        val title = findViewById<TextView>(R.id.textViewTitle)
        val author = findViewById<TextView>(R.id.textViewAuthor)
        val published = findViewById<TextView>(R.id.textViewPublished)

        val imageNews = findViewById<ImageView>(R.id.imageViewNews)
        title.text = news.title
        author.text = news.author
        published.text = news.published
        Glide.with(this)
            .asBitmap()
            .load(news.image)
            .error(R.drawable.empty)
            .placeholder(R.drawable.empty)
            .into(imageNews)

        // Every case-sensitive occurrence of the title is removed from the body because the title
        // is already shown above; a title "Rapat" with content "<h2>Rapat</h2><p>isi</p>" leaves
        // "<h2></h2><p>isi</p>".
        val convertedContent = news.content.replace(news.title,"",false)

        val webViewContent = findViewById<WebView>(R.id.webViewContent)
        webViewContent.settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webViewContent).loadDataWithBaseURL("",convertedContent,"text/html","UTF-8","")

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
