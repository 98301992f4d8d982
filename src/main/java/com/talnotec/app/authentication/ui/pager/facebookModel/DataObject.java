/*
 * Gson model for a picture object, mapping "is_silhouette" and "url"; only the URL has a getter.
 */
package com.talnotec.app.authentication.ui.pager.facebookModel;

import com.google.gson.annotations.SerializedName;

public class DataObject {

	@SerializedName("is_silhouette")
	private boolean mSilhouette;

	@SerializedName("url")
	private String mPictureUrl;

	public String getPictureUrl() {
		return mPictureUrl;
	}
}
