/*
 * Sits between a CommentsView and a CommentsProvider, and the isFan flag picks the provider at
 * construction. Most requests follow one pattern: show loading on the view, then delegate to the
 * provider. The provider answers by calling this presenter's on* methods, and most of those hide
 * loading and forward the result to the view. Some calls skip the loading indicator: sendComment,
 * deletePost and the like and unlike calls. Mention lookups answer through a per-call callback
 * instead of presenter methods.
 */
package com.talnotec.app.main.comments;

import com.talnotec.app.data.models.response.authentication.MessageResponse;
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse;
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse;
import com.talnotec.app.data.models.response.homefeed.IdResponse;
import com.talnotec.app.data.models.response.homefeed.PostItemResponse;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.main.fanwall.FanCommentsProvider;

import java.util.List;

public class CommentsPresenterImpl implements CommentsPresenter {

    private CommentsView mCommentsView;
    private CommentsProvider mCommentsProvider;

    /**
     * The view is stored first, and only then is this presenter passed to the new provider as the
     * target for its callbacks.
     */
    public CommentsPresenterImpl(CommentsView commentsView,
                                 boolean isFan) {
        mCommentsView = commentsView;

        // True selects FanCommentsProvider and false selects ArtistCommentsProvider. Every later
        // request goes to that one instance.
        if(isFan) {
            mCommentsProvider = new FanCommentsProvider(this);
        } else {
            mCommentsProvider = new ArtistCommentsProvider(this);
        }
    }

    /**
     * Unlike onCommentsReceived, this forwards the error without calling hideLoading.
     */
    @Override
    public void onGetCommentsError(String errorMessage, int position) {
        mCommentsView.onGetCommentsError(errorMessage, position);
    }

    @Override
    public void onCommentReported(MessageResponse messageResponse) {
        mCommentsView.hideLoading();
        mCommentsView.onCommentReported(messageResponse);
    }

    @Override
    public void onCommentDeleted(MessageResponse messageResponse, int position) {
        mCommentsView.hideLoading();
        mCommentsView.onCommentDeleted(messageResponse, position);
    }

    @Override
    public void onCommentsReceived(CommentItemsResponse itemsResponse) {
        mCommentsView.hideLoading();
        mCommentsView.onCommentsReceived(itemsResponse);
    }

    /**
     * sendComment never shows loading, so neither the success nor the error callback hides it.
     */
    @Override
    public void onCommentSent(IdResponse idResponse) {
        mCommentsView.onCommentSent(idResponse);
    }

    @Override
    public void onCommentSentError(String errorMessage) {
        mCommentsView.onCommentSentError(errorMessage);
    }

    @Override
    public void onPostReceived(PostItemResponse response) {
        mCommentsView.hideLoading();
        mCommentsView.onPostReceived(response);
    }

    @Override
    public void onPostError(String errorMessage) {
        mCommentsView.hideLoading();
        mCommentsView.onPostReceivedError(errorMessage);
    }

    @Override
    public void reportPost(String postId) {
        mCommentsView.showLoading();
        mCommentsProvider.reportPost(postId);
    }

    /**
     * Despite its parameter name, the string is passed to the view's success callback
     * onPostReported.
     */
    @Override
    public void onPostReported(String errorMessage) {
        mCommentsView.hideLoading();
        mCommentsView.onPostReported(errorMessage);
    }

    @Override
    public void onPostReportError(String errorMessage) {
        mCommentsView.hideLoading();
        mCommentsView.onPostReportError(errorMessage);
    }

    @Override
    public void onNoNetworkConnection() {
        mCommentsView.onNoNetworkConnection();
    }

    @Override
    public void getPost(String postId) {
        mCommentsView.showLoading();
        mCommentsProvider.getPost(postId);
    }

    @Override
    public void sendComment(String postId,
                            String comment,
                            List<String> mentions) {
        mCommentsProvider.sendComment(postId, comment, mentions);
    }

    /**
     * last and id are passed straight through as the provider's second and third arguments.
     */
    @Override
    public void getComments(String postId,
                            String last,
                            String id) {
        mCommentsView.showLoading();
        mCommentsProvider.getComments(postId, last, id);
    }

    @Override
    public void deleteComment(String id, int position) {
        mCommentsView.showLoading();
        mCommentsProvider.deleteComment(id, position);
    }

    /**
     * No loading is shown here, and the result comes back through onPostDeleted.
     */
    @Override
    public void deletePost(String postId) {
        mCommentsProvider.deletePost(postId);
    }

    @Override
    public void findUserMentions(String query) {
        // Each lookup gets its own anonymous callback, which maps the provider's three outcomes
        // (users found, empty result, failure) onto three view methods. The Throwable from a
        // failure is not passed on to the view.
        mCommentsProvider.findUserMentions(query, new MentionsProviderResponse() {
            @Override
            public void onResult(List<User> users) {
                mCommentsView.onRetrievedUserMentions(users);
            }

            @Override
            public void onEmptyResult() {
                mCommentsView.onEmptyUserMentions();
            }

            @Override
            public void onFailedToRetrieve(Throwable e) {
                mCommentsView.onFailedToRetrievedUserMentions();
            }
        });
    }

    @Override
    public void reportComment(String commentId) {
        mCommentsView.showLoading();
        mCommentsProvider.reportComment(commentId);
    }

    /**
     * The like and unlike calls leave the loading indicator alone. The position given here is
     * echoed back in onLikeCommentInteraction or onLikePostInteraction so the view can update that
     * row.
     */
    @Override
    public void likeComment(String commentId, int position) {
        mCommentsProvider.likeComment(commentId, position);
    }

    @Override
    public void unlikeComment(String commentId, int position) {
        mCommentsProvider.unlikeComment(commentId, position);
    }

    @Override
    public void likePost(String postId, int position) {
        mCommentsProvider.likePost(postId, position);
    }

    @Override
    public void unlikePost(String postId, int position) {
        mCommentsProvider.unlikePost(postId, position);
    }

    @Override
    public void onLikeCommentInteraction(String commentId, int position) {
        mCommentsView.onLikeCommentInteraction(commentId, position);
    }

    @Override
    public void onLikeCommentInteractionError(String errorMessage, int position) {
        mCommentsView.onLikeCommentInteractionError(errorMessage, position);
    }

    @Override
    public void onLikePostInteraction(String postId, int position) {
        mCommentsView.onLikePostInteraction(postId, position);
    }

    /**
     * This hides loading as well as forwarding the error and position.
     */
    @Override
    public void onLikePostError(String errorMessage, int position) {
        mCommentsView.hideLoading();
        mCommentsView.onLikePostError(errorMessage, position);
    }

    /**
     * The view is only told that the post was deleted, and the DeletePostResponse is not passed
     * on.
     */
    @Override
    public void onPostDeleted(DeletePostResponse deletePostResponse) {
        mCommentsView.onPostDeleted();
    }

    /**
     * General errors are shown to the user through the same view method as a failed comment send.
     */
    @Override
    public void onError(String errorMessage) {
        mCommentsView.onCommentSentError(errorMessage);
    }

    /**
     * Unsubscribing is delegated entirely to the provider, which makes the requests for this
     * presenter.
     */
    @Override
    public void unSubscribe() {
        mCommentsProvider.unSubscribe();
    }

    @Override
    public void onAuthenticationError(String errorMessage) {
        mCommentsView.onAuthenticationError(errorMessage);
    }
}
