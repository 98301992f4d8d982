/*
 * Announces a deleted post with a post_deleted broadcast carrying its id; empty ids send nothing.
 */
package com.talnotec.app.main.managers

import android.content.Context
import android.content.Intent
import android.text.TextUtils

fun deleteBroadcast(postId: String, context: Context) {

    if (TextUtils.isEmpty(postId))
        return

    val intent = Intent()
    intent.putExtra("postId", postId)
    intent.action = "post_deleted"
    context.sendBroadcast(intent)

}
