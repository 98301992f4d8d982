/*
 * Fetches one post and sends like or unlike requests for the single-post presenter.
 */
package com.talnotec.app.main.homefeed.viewPost;

import com.talnotec.app.network.OnRxPresenterListener;

public interface ViewPostProvider extends OnRxPresenterListener{
    void getPost(String postId);
    void likePost(String feedId);
    void unlikePost(String feedId);
}
