/*
 * Holds two optional IMDBInfo values, imdb_info and parent_imdb_info, which are both null by
 * default.
 */
package com.soltetec.diskpanda.model

data class LastBindImdbInfo(val imdb_info:IMDBInfo? = null,val parent_imdb_info:IMDBInfo? = null)
