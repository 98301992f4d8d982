/*
 * Declares no methods, so it only gives implementing classes a shared type.
 */
package com.talnotec.app.data.models.response.homefeed;

public interface CommentItemObject {
}
