/*
 * Defines the data-side operations that CommentsPresenterImpl delegates to, with fan and artist
 * implementations. Every method returns void, so results arrive later through the presenter's on*
 * callbacks, or for mention search through the MentionsProviderResponse passed in.
 */
package com.talnotec.app.main.comments;

import com.talnotec.app.network.OnRxPresenterListener;

import java.util.List;

public interface CommentsProvider extends OnRxPresenterListener {

    void getPost(String postId);

    void sendComment(String postId, String comment, List<String> mentions);

    /**
     * The outcome goes only to the given providerResponse, not to a presenter callback.
     */
    void findUserMentions(String query, MentionsProviderResponse providerResponse);

    void getComments(String postId, String commentId, String filter);

    void deleteComment(String id, int position);

    void deletePost(String postId);

    void reportComment(String commentId);

    void likeComment(String id, int position);

    void unlikeComment(String id, int position);

    void likePost(String postId, int position);

    void unlikePost(String postId, int position);

    void reportPost(String postId);
}
