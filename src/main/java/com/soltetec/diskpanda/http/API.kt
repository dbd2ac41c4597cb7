package com.soltetec.diskpanda.http

/**
 * Addresses of the drive API. MyApplication picks MOVIE_HOST by channel and then builds
 * BASE_URL = MOVIE_HOST + STONE_MOVIE_SUFFIX; every module call is posted to BASE_URL.
 */
object API {

    /** Host of the drive API, without a trailing slash. */
    var MOVIE_HOST = "https://api.intl-site.example"

    /** Path under MOVIE_HOST that takes the module calls. */
    var STONE_MOVIE_SUFFIX = "/client"

    /** The endpoint that every module call is posted to. */
    var BASE_URL = MOVIE_HOST + STONE_MOVIE_SUFFIX

    /** Install-attribution parameter lookup, set per channel. */
    var MINIINSTALL_URL = "https://www.mini-install.com/api/index/get_param_by_id.html?id=78"

    /**
     * Where an upload starts: module "panda_file_upload_server" is posted here and answers with
     * the chunk and query addresses for the file.
     */
    val OSS_URL: String
        get() = BASE_URL

    /** Base of the book service; callers append the action ("index", "chapter", "info", ...). */
    val BOOK_URL: String
        get() = "$MOVIE_HOST/book/"
}
