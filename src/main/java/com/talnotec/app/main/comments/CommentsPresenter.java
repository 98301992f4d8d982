/*
 * Contract between the comments screen and the data layer. Request methods such as getPost,
 * sendComment or likeComment start an operation on a post or comment, and the on* methods are how
 * the data layer reports each result or error back. The int position travels with like, delete and
 * comment-error calls so the answer can be matched to the same list row. The extended interfaces
 * add unsubscribe, no-network and authentication-error handling.
 */
package com.talnotec.app.main.comments;

import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse;
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.IdResponse;
import com.talnotec.app.data.models.response.homefeed.PostItemResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;
import com.talnotec.app.network.OnRxPresenterListener;

import java.util.List;

public interface CommentsPresenter extends OnRxPresenterListener, NoNetworkObserver, OnAuthenticationError {

    void getPost(String postId);

    void sendComment(String postId,
                     String comment,
                     List<String> mentions);

    /**
     * The three strings are passed on in this order as the provider's second and third arguments,
     * whatever each implementation names them.
     */
    void getComments(String postId,
                     String id,
                     String commentId);

    /**
     * The position is returned unchanged in onCommentDeleted.
     */
    void deleteComment(String commentId,
                       int position);

    void deletePost(String postId);

    void findUserMentions(String query);

    void reportComment(String commentId);

    void likeComment(String commentId, int position);

    void unlikeComment(String commentId, int position);

    void likePost(String postId, int position);

    void unlikePost(String postId, int position);

    void onPostReceived(PostItemResponse response);

    void onPostError(String errorMessage);

    void reportPost(String postId);

    void onPostReported(String message);

    void onPostReportError(String errorMessage);

    void onNoNetworkConnection();

    void onCommentsReceived(CommentItemsResponse itemsResponse);

    void onCommentSent(IdResponse idResponse);

    void onCommentSentError(String errorMessage);

    /**
     * Carries a position even though getComments takes none.
     */
    void onGetCommentsError(String errorMessage, int position);

    void onCommentDeleted(MessageResponse messageResponse, int position);

    void onLikeCommentInteraction(String commentId, int position);

    void onLikeCommentInteractionError(String errorMessage, int position);

    void onLikePostInteraction(String postId, int position);

    void onLikePostError(String errorMessage, int position);

    void onCommentReported(MessageResponse messageResponse);

    /**
     * A general error path that providers can use when no more specific callback applies.
     */
    void onError(String errorMessage);

    void onPostDeleted(DeletePostResponse deletePostResponse);
}
