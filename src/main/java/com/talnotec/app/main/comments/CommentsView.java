/*
 * Defines what the presenter can tell the comments screen to do: toggle a loading indicator, show
 * a post, comments, mention suggestions, like, report and delete results, or show the error for
 * each. Position arguments repeat the list index given with the original request, so a callback
 * updates the same row.
 */
package com.talnotec.app.main.comments;

import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse;
import com.talnotec.app.data.models.response.homefeed.IdResponse;
import com.talnotec.app.data.models.response.homefeed.PostItemResponse;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;

import java.util.List;

public interface CommentsView extends NoNetworkObserver, OnAuthenticationError {

    void showLoading();

    void hideLoading();

    void onPostReceived(PostItemResponse response);

    void onPostReceivedError(String errorMessage);

    void onNoNetworkConnection();

    void onCommentsReceived(CommentItemsResponse itemsResponse);

    void onCommentSent(IdResponse idResponse);

    void onCommentSentError(String errorMessage);

    void onGetCommentsError(String errorMessage, int position);

    void onCommentDeleted(MessageResponse messageResponse, int position);

    /**
     * Called only with a user list. An empty lookup goes to onEmptyUserMentions instead.
     */
    void onRetrievedUserMentions(List<User> usersResults);

    void onEmptyUserMentions();

    /**
     * No error detail is passed here.
     */
    void onFailedToRetrievedUserMentions();

    void onCommentReported(MessageResponse messageResponse);

    void onLikeCommentInteraction(String commentId, int position);

    void onLikeCommentInteractionError(String errorMessage, int position);

    void onLikePostInteraction(String postId, int position);

    void onLikePostError(String errorMessage, int position);

    void onPostReported(String message);

    void onPostReportError(String errorMessage);

    /**
     * Takes no argument, because the presenter drops the delete response.
     */
    void onPostDeleted();
}
