package com.ralrovik.hr.Module.Berita.Model

import java.io.Serializable

/**
 * Serializable so a whole item, image bytes included, can be passed as one value. The no-arg
 * constructor leaves image null. image holds the cached bytes of a web-service item, or the banner
 * URL of a portal item; both are loaded with Glide.
 */
class NewsModel : Serializable {
    var id: String = ""
    var thumb: String = ""
    var title: String = ""
    var content: String = ""
    var author: String = ""
    var published: String = ""
    var image:Any? = null
    var url: String? = null
    var description: String? = null
    var isActive: Boolean? = null
    var URLImage1: String? = null
    var URLImage2: String? = null
    var URLImage3: String? = null
    var isHighlight: Boolean? = null

    constructor()
    constructor(id:String, thumb:String, title:String, content:String, author:String, published:String, image:ByteArray){
        this.id = id
        this.thumb = thumb
        this.title = title
        this.content = content
        this.author = author
        this.published = published
        this.image = image

    }

    /**
     * An item of the portal's news feed (the home screen's highlight slider). The HTML body is the
     * content and the subtitle stands as the author, as the detail screen shows them.
     */
    constructor(id:String?, image:String?, url:String?, title:String?, developer:String?, description:String?, htmlDescription:String?, publish:String?, isActive:Boolean?, URLImage1:String?, URLImage2:String?, URLImage3:String?, isHighlight:Boolean?){
        this.id = id ?: ""
        this.thumb = image ?: ""
        this.title = title ?: ""
        this.content = htmlDescription ?: ""
        this.author = developer ?: ""
        this.published = publish ?: ""
        this.image = image
        this.url = url
        this.description = description
        this.isActive = isActive
        this.URLImage1 = URLImage1
        this.URLImage2 = URLImage2
        this.URLImage3 = URLImage3
        this.isHighlight = isHighlight
    }
}
