/*
 * Response model wrapping a nullable list of User objects in its data field.
 */
package com.talnotec.app.data.models.response.main

import com.talnotec.app.data.models.response.homefeed.User

data class UserMentionsResponse (var data: List<User>?)
