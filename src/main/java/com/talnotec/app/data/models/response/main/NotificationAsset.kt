/*
 * Plain holder of a notification asset's type and id, defaulting to null and 0.
 */
package com.talnotec.app.data.models.response.main

class NotificationAsset(val type: String? = null,
                        val id: Long = 0)
