/*
 * Named streaming link whose uri is a var, so it can be reassigned after construction.
 */
package com.talnotec.app.music.model

data class StreamingService(val name: String, var uri: String)
