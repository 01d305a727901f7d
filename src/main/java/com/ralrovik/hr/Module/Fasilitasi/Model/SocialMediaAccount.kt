/*
 * Holds a set of social media handles as mutable strings, each blank by default.
 */
package com.ralrovik.hr.Module.Fasilitasi.Model

data class SocialMediaAccount(
    var facebook: String = "",
    var twitter: String = "",
    var instagram: String = "",
    var youtube: String = ""
)
