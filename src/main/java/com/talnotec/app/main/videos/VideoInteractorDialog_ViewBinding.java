/*
 * Connects VideoInteractorDialog to whatever views the current layout contains. Every lookup is
 * optional, so each field or listener is attached only when its id exists, and the matching
 * reference is stored so unbind can detach exactly what was attached. Title edits reach
 * afterTextChanged, the two cancel ids share cancelButtonClicked, and the two confirm ids share
 * setConfirmOnClickListener. unbind clears the target fields and these listeners, and may run only
 * once per binding.
 */
package com.talnotec.app.main.videos;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class VideoInteractorDialog_ViewBinding implements Unbinder {
    private VideoInteractorDialog target;

    /**
     * Non-null only when the layout had the title field; unbind uses it to find the watcher to
     * remove.
     */
    private View videoTitleView;

    /**
     * The exact watcher instance is stored because removeTextChangedListener needs the same object
     * that was added.
     */
    private TextWatcher videoTitleTextWatcher;

    private View doneButtonView;

    private View makePremiumCancelView;

    private View makeFreeCancelView;

    private View makePremiumConfirmView;

    private View makeFreeConfirmView;

    private View cancelButtonView;

    public VideoInteractorDialog_ViewBinding(VideoInteractorDialog target, View source) {
        this.target = target;

        View view;
        // The optional lookup returns null instead of throwing when the id is absent, as in the
        // premium or free confirm layouts.
        target.videoTitle = Utils.findOptionalViewAsType(source, R.id.video_title_text, "field 'videoTitle'", EditText.class);
        if (target.videoTitle != null) {
            view = target.videoTitle;
            videoTitleView = view;
            // Only the after-change callback is forwarded; the other two callbacks are left empty
            // because the dialog reacts only to the final text.
            videoTitleTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    target.afterTextChanged(editable);
                }
            };
            ((TextView) view).addTextChangedListener(videoTitleTextWatcher);
        }
        // A plain findViewById does no type check and yields null when the id is missing, which
        // the following if handles.
        target.doneButton = source.findViewById(R.id.done_button);
        if (target.doneButton != null) {
            view = target.doneButton;
            doneButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.setDoneOnClickListener();
                }
            });
        }

        // The local view is reused for each optional id; only a non-null result gets a listener
        // and a stored reference.
        view = source.findViewById(R.id.make_premium_cancel);
        if (view != null) {
            makePremiumCancelView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.cancelButtonClicked();
                }
            });
        }

        view = source.findViewById(R.id.make_free_cancel);
        if (view != null) {
            makeFreeCancelView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.cancelButtonClicked();
                }
            });
        }

        view = source.findViewById(R.id.make_premium_confirm);
        if (view != null) {
            makePremiumConfirmView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.setConfirmOnClickListener();
                }
            });
        }

        // Both confirm ids go to the same handler, so whichever layout is shown triggers the same
        // listener call.
        view = source.findViewById(R.id.make_free_confirm);
        if (view != null) {
            makeFreeConfirmView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.setConfirmOnClickListener();
                }
            });
        }

        // This cancel id belongs to the title prompt and calls a separate handler from the premium
        // and free cancel buttons.
        view = source.findViewById(R.id.cancel_button);
        if (view != null) {
            cancelButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.setCancelButtonClickListener();
                }
            });
        }
    }

    @Override
    public void unbind() {
        VideoInteractorDialog target = this.target;
        // A second unbind throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These two fields are nulled unconditionally, since nulling a field that is already null
        // is harmless.
        target.videoTitle = null;
        target.doneButton = null;

        // Each stored reference is checked for null, because only the views found during binding
        // were recorded and given listeners.
        if (videoTitleView != null) {
            ((TextView) videoTitleView).removeTextChangedListener(videoTitleTextWatcher);
            videoTitleTextWatcher = null;
            videoTitleView = null;
        }

        if (doneButtonView != null) {
            doneButtonView.setOnClickListener(null);
            doneButtonView = null;
        }

        if (makePremiumCancelView != null) {
            makePremiumCancelView.setOnClickListener(null);
            makePremiumCancelView = null;
        }

        if (makeFreeCancelView != null) {
            makeFreeCancelView.setOnClickListener(null);
            makeFreeCancelView = null;
        }

        if (makePremiumConfirmView != null) {
            makePremiumConfirmView.setOnClickListener(null);
            makePremiumConfirmView = null;
        }

        if (makeFreeConfirmView != null) {
            makeFreeConfirmView.setOnClickListener(null);
            makeFreeConfirmView = null;
        }

        if (cancelButtonView != null) {
            cancelButtonView.setOnClickListener(null);
            cancelButtonView = null;
        }
    }
}
