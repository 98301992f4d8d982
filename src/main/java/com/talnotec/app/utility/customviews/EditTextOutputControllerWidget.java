/*
 * Adds length tracking to a mentions text field, driving a counter and a send button through a
 * TextControlEventDispatcher. setTextController first sets the state from the text already
 * present, then attaches a watcher that recomputes after every edit. The counter appears once
 * fewer than 100 characters remain, switches to the warning colour below 20, and hides again at
 * 100 or more. Send stays enabled while the text fits the limit and is disabled when it goes over,
 * or outside make-a-post mode when it is empty. A separately set dispatcher receives the back key
 * before the keyboard handles it.
 */
package com.talnotec.app.utility.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.linkedin.android.spyglass.ui.MentionsEditText;

public class EditTextOutputControllerWidget extends MentionsEditText {

    private TextChangedListenerValidator textChangedListener;
    /**
     * These thresholds apply to characters remaining (limit minus length), not to characters
     * typed.
     */
    private static final int CONTENT_INPUT_FIELD_WARNING_LENGTH = 20;
    private static final int CONTENT_INPUT_MAKE_VISIBLE_LENGTH = 100;
    private static final int NO_CONTENT = 0;

    private TextControlEventDispatcher dispatcher;

    public EditTextOutputControllerWidget(Context context) {
        super(context);
    }

    public EditTextOutputControllerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextOutputControllerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * A reused listener keeps the make-a-post flag it was first built with; only the limit and the
     * dispatcher are replaced.
     */
    public void setTextController(TextControlEventDispatcher dispatcher, int maxLengthAccepted, boolean isFromMakeAPost) {
        setupInitialState(dispatcher, maxLengthAccepted, isFromMakeAPost);
        if (textChangedListener == null) {
            textChangedListener = new TextChangedListenerValidator(maxLengthAccepted, dispatcher, isFromMakeAPost);
        } else {
            textChangedListener.setMaxTextLengthAccepted(maxLengthAccepted);
            textChangedListener.setTextControlDispatcher(dispatcher);
        }
        addTextChangedListener(textChangedListener);

    }


    public void setTextController(TextControlEventDispatcher dispatcher, int maxLengthAccepted) {
        setupInitialState(dispatcher, maxLengthAccepted);
        if (textChangedListener == null) {
            textChangedListener = new TextChangedListenerValidator(maxLengthAccepted, dispatcher);
        } else {
            textChangedListener.setMaxTextLengthAccepted(maxLengthAccepted);
            textChangedListener.setTextControlDispatcher(dispatcher);
        }
        addTextChangedListener(textChangedListener);
    }

    /**
     * This only detaches the watcher; the counter and the send button stay in their last state.
     */
    public void removeTextWatcherFromEditTextOutput() {
        removeTextChangedListener(textChangedListener);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // Uses the dispatcher from setDispatcher, not the one given to setTextController.
        // Returning false lets the back key continue to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && dispatcher != null) {
            dispatcher.onBackPressed();
        }
        return false;
    }

    private class TextChangedListenerValidator implements TextWatcher {

        private int maxLength;
        /**
         * Holds the length before the current edit; it is -1 only until the first edit.
         */
        private int beforeTextChangedCounter = -1;
        private int currentTextLength = 0;
        private boolean isFromMakeAPost;
        private TextControlEventDispatcher dispatcher;

        TextChangedListenerValidator(int maxLength, TextControlEventDispatcher dispatcher, boolean isFromMakeAPost) {
            this.maxLength = maxLength;
            this.dispatcher = dispatcher;
            this.isFromMakeAPost = isFromMakeAPost;
        }

        TextChangedListenerValidator(int maxLength, TextControlEventDispatcher dispatcher) {
            this.maxLength = maxLength;
            this.dispatcher = dispatcher;
            this.isFromMakeAPost = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Takes the untrimmed length, while afterTextChanged uses the trimmed length, so
            // leading or trailing spaces can move the two counts apart.
            beforeTextChangedCounter = getText().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Trimmed, so text made only of spaces counts as empty and disables send outside
            // make-a-post mode.
            currentTextLength = getText().toString().trim().length();

            if (dispatcher != null) {

                dispatcher.characterCount(currentTextLength);

                int availableCharacterCount = maxLength - currentTextLength;
                // Comparing the before and after counts lets each branch fire only when a
                // threshold is crossed, not on every keystroke.
                int previousCount = maxLength - beforeTextChangedCounter;

                // Fires on entering the normal band (20 to 99 left) from above or from the warning
                // band. For example, with a limit of 500 and a length going from 400 to 405,
                // previous is 100 and available is 95, so the counter shows in the standard
                // colour.
                if (availableCharacterCount < CONTENT_INPUT_MAKE_VISIBLE_LENGTH && availableCharacterCount >= CONTENT_INPUT_FIELD_WARNING_LENGTH &&
                        (previousCount >= CONTENT_INPUT_MAKE_VISIBLE_LENGTH || previousCount < CONTENT_INPUT_FIELD_WARNING_LENGTH)) {
                    dispatcher.displayStandardCounterColor();
                    dispatcher.showCounter();

                }

                // Fires on crossing below 20 left; for example, with a limit of 500 and a length
                // going from 480 to 481, the count moves from 20 to 19.
                if (availableCharacterCount < CONTENT_INPUT_FIELD_WARNING_LENGTH && previousCount >= CONTENT_INPUT_FIELD_WARNING_LENGTH) {
                    dispatcher.displayColoredCounter();
                    dispatcher.showCounter();
                }

                // Fires on getting back to 100 or more left, for example after deleting from a
                // length of 401 down to 400 with a limit of 500.
                if (maxLength - currentTextLength >= CONTENT_INPUT_MAKE_VISIBLE_LENGTH && previousCount <= CONTENT_INPUT_MAKE_VISIBLE_LENGTH) {
                    dispatcher.hideCounter();
                }

                // Validation runs first so the invalidation checks below can override it; the last
                // call wins.
                if (currentTextLength <= maxLength) {
                    dispatcher.validateSendButton();
                }

                if (isFromMakeAPost) {

                    if (currentTextLength > maxLength) {
                        dispatcher.invalidateSendButton();
                    }
                } else {

                    if (currentTextLength > maxLength || currentTextLength == NO_CONTENT) {
                        dispatcher.invalidateSendButton();
                    }
                }
            }
        }

        private void setMaxTextLengthAccepted(int maxTextLengthAccepted) {
            this.maxLength = maxTextLengthAccepted;
        }

        private void setTextControlDispatcher(TextControlEventDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }
    }

    private void setupInitialState(TextControlEventDispatcher dispatcher, int maxLengthAccepted) {
        setupInitialState(dispatcher, maxLengthAccepted, false);
    }

    /**
     * The watcher reacts only to later edits, so the text already present is evaluated here. It
     * uses the untrimmed length and has no earlier count, so the counter state is set outright
     * rather than on a threshold crossing.
     */
    private void setupInitialState(TextControlEventDispatcher dispatcher, int maxLengthAccepted, boolean isFromMakeAPost) {
        //Set the default values which apply before the listener is fired
        if (dispatcher != null) {
            int currentTextCount = getText().length();
            int availableCharacterCount = maxLengthAccepted - currentTextCount;

            if (availableCharacterCount < CONTENT_INPUT_MAKE_VISIBLE_LENGTH) {
                dispatcher.showCounter();
            } else {
                dispatcher.hideCounter();
            }

            if (availableCharacterCount < CONTENT_INPUT_FIELD_WARNING_LENGTH) {
                dispatcher.displayColoredCounter();
            }

            if (availableCharacterCount >= CONTENT_INPUT_FIELD_WARNING_LENGTH) {
                dispatcher.displayStandardCounterColor();
            }

            if (currentTextCount <= maxLengthAccepted) {
                dispatcher.validateSendButton();
            }

            if (isFromMakeAPost) {

                if (currentTextCount > maxLengthAccepted) {
                    dispatcher.invalidateSendButton();
                }

            } else {

                if (currentTextCount > maxLengthAccepted || currentTextCount == NO_CONTENT) {
                    dispatcher.invalidateSendButton();
                }
            }
        }
    }

    /**
     * The widget may fire several of these per edit, for example a colour change followed by
     * showCounter.
     */
    public interface TextControlEventDispatcher {

        void characterCount(int textLength);

        void showCounter();

        void hideCounter();

        void displayStandardCounterColor();

        void displayColoredCounter();

        void validateSendButton();

        void invalidateSendButton();


        void onBackPressed();
    }

    public void setDispatcher(TextControlEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
