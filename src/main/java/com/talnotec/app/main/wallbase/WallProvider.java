/*
 * Wall data operations: fetch posts by filter and cursor, like or unlike at a list position,
 * report and delete.
 */
package com.talnotec.app.main.wallbase;

import com.talnotec.app.network.OnRxPresenterListener;

public interface WallProvider extends OnRxPresenterListener {
    void getPosts(String filter, String cursor);

    void likePost(String id, int position);

    void unlikePost(String id, int position);

    void reportPost(String id);

    void deletePost(String id);
}
