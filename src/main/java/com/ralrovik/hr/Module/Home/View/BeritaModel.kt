package com.ralrovik.hr.Module.Home.View

/**
 * The "data" of the portal's news query, read with Gson: allNews.styledata is the list of news.
 */
class BeritaModel(val allNews: AllNews?) {

    class AllNews(val styledata: List<StyleData>?)

    class StyleData(
        val id: String?,
        val banner: String?,
        val startUrl: String?,
        val title: String?,
        val subTitle: String?,
        val shortDescription: String?,
        val body: String?,
        val publicationDate: String?,
        val isActive: Boolean?,
        val imageCaption1: String?,
        val imageCaption2: String?,
        val imageCaption3: String?,
        val isHighlight: Boolean?
    )
}
