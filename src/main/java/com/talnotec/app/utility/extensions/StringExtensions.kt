/*
 * Substring test for two YouTube markers; it is case-sensitive, so "YOUTUBE" fails.
 */
package com.talnotec.app.utility.extensions

fun String.isYoutube() = contains("youtube") || contains("youtu.be")
