package com.ralrovik.hr.Module.Berita.Model

import java.io.Serializable

/**
 * Serializable so a whole item, image bytes included, can be passed as one value. The no-arg
 * constructor leaves image null.
 */
class NewsModel : Serializable {
    var id: String = ""
    var thumb: String = ""
    var title: String = ""
    var content: String = ""
    var author: String = ""
    var published: String = ""
    var image:ByteArray? = null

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
}
