/*
 * Builds a Bundle for a post's details with a chainable setter for each field. Each setter writes
 * to a fixed key and returns the same builder. build hands out the underlying Bundle.
 */
package com.talnotec.app.main.homefeed.makepost;

import android.os.Bundle;

public class PostBundleBuilder {

  private Bundle bundle;

  public PostBundleBuilder() {
    super();
    this.bundle = new Bundle();
  }

  /**
   * Returns the builder's own Bundle, not a copy, so setters called after build still change it.
   */
  public Bundle build() {
    return this.bundle;
  }

  /**
   * Every setter overwrites its key, so calling one twice keeps only the last value. Bundle also
   * accepts a null String.
   */
  public PostBundleBuilder postId(String postId) {
    this.bundle.putString("postId", postId);
    return this;
  }

  public PostBundleBuilder message(String msg) {
    this.bundle.putString("msg", msg);
    return this;
  }

  public PostBundleBuilder mediaId(String id) {
    this.bundle.putString("id", id);
    return this;
  }

  public PostBundleBuilder mediaUrl(String url) {
    this.bundle.putString("url", url);
    return this;
  }

  /**
   * The type is stored as an int and the ratio as a float, so readers must use the matching
   * getters.
   */
  public PostBundleBuilder mediaType(int type) {
    this.bundle.putInt("type", type);
    return this;
  }

  public PostBundleBuilder ratio(float ratio){
    this.bundle.putFloat("ratio", ratio);
    return this;
  }

  public PostBundleBuilder rate(String rate) {
    this.bundle.putString("rate", rate);
    return this;
  }

  public PostBundleBuilder thumb(String thumbnail){
    this.bundle.putString("thumbnail", thumbnail);
    return this;
  }
}
