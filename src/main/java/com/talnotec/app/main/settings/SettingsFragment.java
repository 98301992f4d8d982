/*
 * Runs the user settings screen: it loads the signed-in user through a presenter, fills a
 * first-name, last-name, username and avatar form, and switches the view between read-only,
 * locked, editing and no-network states. On a fresh start it asks the presenter for the user, and
 * onUserReceived stores the user, fills the form, attaches the username watcher and locks the
 * form. Text watchers and avatar picks go through handleDetailsChange, which compares the form
 * with currentUser and selectedImageUri to choose between editing and locked. Username edits also
 * pass through a small UsernameState machine that strips disallowed characters, checks the length
 * and schedules a server check 500 ms later. Saving validates the field lengths, sends the update
 * and reloads the user when it succeeds; pressing back while editing asks for confirmation.
 */
package com.talnotec.app.main.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.talnotec.app.R;
import com.talnotec.app.common.BackHandlerFragment;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.data.models.response.settings.ModifyUserResponse;
import com.talnotec.app.data.models.response.settings.UserResponse;
import com.talnotec.app.data.models.response.settings.UserValidationResponse;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.main.mediapicker.MediaPickerDialog;
import com.talnotec.app.main.mediapicker.MediaPickerRequest;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsFragment extends BackHandlerFragment implements UserSettingsView, MediaPickerDialog.MediaDialogCallback {
    /**
     * GradientDrawable reads corner radii in pixels, so 16 is applied as raw pixels and not scaled
     * by screen density.
     */
    public static final float AVATAR_CORNER_RADIUS = 16f;
    /**
     * Minimum trimmed length for first and last name in validateForm; "Al" (2) fails and "Ann" (3)
     * passes.
     */
    private static final int INPUT_DATA_LIMIT_CHARACTERS = 3;
    /**
     * Bundle keys shared by saveContent and restoreContent, so the two must stay in step.
     */
    private static final String EXTRA_SAVED_STATE = "extra_saved_state";
    private static final String EXTRA_SAVED_USER = "extra_saved_user";
    private static final String EXTRA_SAVED_URI = "extra_saved_uri";
    /**
     * View state values consumed by updateViewState; NO_NETWORK and LOCKED use the same setup.
     */
    private static final int STATE_NO_NETWORK = 3;
    private static final int STATE_EDITING = 2;
    private static final int STATE_LOCKED = 1;
    private static final int STATE_READ_ONLY = 0;
    /**
     * Used by handleUsernameState, validateForm and the username watcher's skip branch; "abcde"
     * (5) is too short and "abcdef" (6) is long enough.
     */
    private static final int MIN_USERNAME_LENGTH = 6;
    /**
     * Request codes passed to MediaPickerRequest.start and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 100;
    private static final int REQUEST_CODE_PICK_FROM_GALLERY = 101;

    @BindView(R.id.first_name) EditText etFirstName;
    @BindView(R.id.last_name) EditText etLastName;
    @BindView(R.id.username) EditText etUsername;
    @BindView(R.id.profile_picture) ImageView ivProfilePicture;
    @BindView(R.id.profile_picture_layout) View profilePictureLayout;
    @BindView(R.id.profile_picture_type) TextView tvProfileImageType;
    @BindView(R.id.progress_view) View loadingView;
    @BindView(R.id.settings_parent) View settingsParent;
    @BindView(R.id.save) Button btnSave;
    @BindView(R.id.username_text) TextView usernameTextView;
    @BindView(R.id.avatar_outline) View avatarOutline;

    /**
     * Created in onAttach and unsubscribed in onPause.
     */
    private UserSettingsPresenter presenter;
    /**
     * Last value given to updateViewState; isUserDataEdited reads it and it survives configuration
     * changes through the saved bundle.
     */
    private int currentState;
    /**
     * Null until the first load or restore; most form methods dereference it, so they must only
     * run once it is set.
     */
    private UserResponse currentUser;
    /**
     * Uri.EMPTY means no new avatar was picked; any other value counts as a modification and is
     * sent as a file on save.
     */
    private Uri selectedImageUri = Uri.EMPTY;

    /**
     * Debounces server username checks; usernameValidator is the only runnable posted to it.
     */
    private final Handler userValidationHandler = new Handler();

    /** Representing whether or not this is a valid username */
    private boolean usernameValid = true;
    /** Default text color cached for resetting widgets */
    private ColorStateList defaultColor;
    /**
     * Ensures the username watcher is added only once; handleUsernameState also returns early
     * while this is false.
     */
    private boolean isUsernameWatcherSet = false;
    /**
     * Set just before the username watcher rewrites the field itself, so the afterTextChanged call
     * fired by that setText takes the skip branch instead of the normal one.
     */
    private boolean skipNextUsernameState = false;
    /**
     * Built in initListeners and shown when the avatar area is clicked.
     */
    private MediaPickerDialog mediaPickerDialog;

    /**
     * Posted with a delay by onStateChanged; when it runs it reads the current field text and asks
     * the presenter to validate it.
     */
    Runnable usernameValidator = new Runnable() {
        @Override
        public void run() {
            validateUsername();
        }
    };

    @NonNull
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first, because every line below reads the bound views.
        ButterKnife.bind(this, view);
        // Lets the avatar image be clipped to its view's outline.
        ivProfilePicture.setClipToOutline(true);
        // Cached before any tint is applied, so resetUsernameColors can restore the original label
        // color.
        defaultColor = usernameTextView.getTextColors();

        // A saved bundle restores the user without a network call; the return skips the soft-input
        // line, so that line runs only on a fresh creation.
        if (savedInstanceState != null) {
            restoreContent(savedInstanceState);
            return;
        } else {
            // Fresh start: fetch the user when online; otherwise show the no-network state.
            if (Utils.isConnectedToInternet()) {
                loadCurrentUser();
            } else {
                updateViewState(STATE_NO_NETWORK);
            }
        }

        // Keeps the keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Gives the outline view a transparent rounded rectangle with a stroke of the given color;
     * onUserReceived passes the role color.
     */
    public void applyRoundedBorder(View outline, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable expects eight values, an x and y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left.
        shape.setCornerRadii(new float[]{AVATAR_CORNER_RADIUS, AVATAR_CORNER_RADIUS, AVATAR_CORNER_RADIUS, AVATAR_CORNER_RADIUS,
                AVATAR_CORNER_RADIUS, AVATAR_CORNER_RADIUS, AVATAR_CORNER_RADIUS, AVATAR_CORNER_RADIUS});
        shape.setColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        shape.setStroke(getActivity().getResources().getDimensionPixelSize(R.dimen.settings_colored_border_stroke),
                strokeColor);
        outline.setBackground(shape);
    }

    private void restoreContent(@NonNull Bundle savedInstanceState) {
        currentUser = (UserResponse) savedInstanceState.getSerializable(EXTRA_SAVED_USER);
        currentState = savedInstanceState.getInt(EXTRA_SAVED_STATE);
        selectedImageUri = savedInstanceState.getParcelable(EXTRA_SAVED_URI);
        // With no saved user, take the same load or no-network path as a fresh start.
        if (currentUser == null) {
            if (Utils.isConnectedToInternet()) {
                loadCurrentUser();
            } else {
                updateViewState(STATE_NO_NETWORK);
            }
            return;
        }
        // onUserChanged calls fillFormData, which resets selectedImageUri to EMPTY, so the
        // restored pick is held here and put back; handleDetailsChange then redraws the avatar and
        // recomputes the state from it.
        Uri restoredImageUri = selectedImageUri;
        onUserChanged();
        addUsernameTextHandler();
        selectedImageUri = restoredImageUri;
        handleDetailsChange();
    }

    private void saveContent(@NonNull Bundle outState) {
        outState.putSerializable(EXTRA_SAVED_USER, currentUser);
        outState.putInt(EXTRA_SAVED_STATE, currentState);
        outState.putParcelable(EXTRA_SAVED_URI, selectedImageUri);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Our keys are written before the superclass saves its own state into the same bundle.
        saveContent(outState);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        // One watcher instance serves both name fields, so an edit to either one recomputes the
        // view state.
        TextWatcherHandler textWatcherHandler = new TextWatcherHandler();
        etFirstName.addTextChangedListener(textWatcherHandler);
        etLastName.addTextChangedListener(textWatcherHandler);

        btnSave.setOnClickListener(new SaveButtonClickHandler());
        profilePictureLayout.setOnClickListener(new ProfilePictureClickHandler());
        settingsParent.setOnClickListener(new SettingsContainerHandler());

        // The dialog reports the chosen button back through onButtonClick on this fragment.
        mediaPickerDialog = new MediaPickerDialog(getActivity(), 2, this);

    }

    private void addUsernameTextHandler() {
        if (!isUsernameWatcherSet) {
            etUsername.addTextChangedListener(new UsernameTextWatcher ());
            isUsernameWatcherSet = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads route here, so a presenter is built whichever one the framework
        // calls.
        onAttach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unsubscribing on pause stops the presenter from calling back into a view that is not in
        // the foreground.
        presenter.unSubscribe();
    }

    private void onAttach() {
        presenter = new UserSettingsPresenterImpl(this);
    }

    /**
     * Any value other than the four state constants throws IllegalArgumentException.
     */
    private void updateViewState(@ViewState int viewState) {
        currentState = viewState;

        switch (currentState) {
            case STATE_READ_ONLY:
                setupReadOnlyState();
                break;

            case STATE_NO_NETWORK:
            case STATE_LOCKED:
                setupLockedState();
                break;

            case STATE_EDITING:
                setupEditingState();
                break;

            default:
                throw new IllegalArgumentException("Unknown state for the view");
        }
    }

    private void setupReadOnlyState() {
        etFirstName.setEnabled(false);
        etLastName.setEnabled(false);
        etUsername.setEnabled(false);
        enableSaveButton(false);
        profilePictureLayout.setClickable(false);
    }

    /**
     * Locked keeps the fields editable but disables save until an edit moves the view to editing.
     */
    private void setupLockedState() {
        etFirstName.setEnabled(true);
        etLastName.setEnabled(true);
        etUsername.setEnabled(true);
        enableSaveButton(false);
        profilePictureLayout.setClickable(true);
    }

    private void setupEditingState() {
        etFirstName.setEnabled(true);
        etLastName.setEnabled(true);
        etUsername.setEnabled(true);
        // Even while editing, save stays disabled when the username is currently marked invalid.
        enableSaveButton(usernameValid);
        profilePictureLayout.setClickable(true);
    }

    /**
     * Enabled buttons take the theme's colorPrimary and disabled ones gray, so color and
     * clickability always change together.
     */
    private void enableSaveButton(Boolean enable) {
        final int colorDisabled = ContextCompat.getColor(getContext(), R.color.grayColor);
        int buttonBackgroundColor = enable ? Utils.themeAttributeToColor(R.attr.colorPrimary, getContext()) : colorDisabled;

        btnSave.setBackgroundColor(buttonBackgroundColor);
        btnSave.setEnabled(enable);
    }

    /**
     * Priority is the newly picked avatar, then the server avatar URL (falling back to the gray
     * image if loading fails), then the gray image alone.
     */
    private void loadProfilePicture() {
        if (Uri.EMPTY.equals(selectedImageUri)) {
            if (!TextUtils.isEmpty(currentUser.getAvatarUrl())) {
                Glide.with(requireActivity())
                        .load(currentUser.getAvatarUrl())
                        .error(R.drawable.new_user_image_gray)
                        .into(ivProfilePicture);
            } else {
                Glide.with(requireActivity())
                        .load(R.drawable.new_user_image_gray)
                        .into(ivProfilePicture);
            }
        } else {
            Glide.with(requireActivity())
                    .load(selectedImageUri)
                    .into(ivProfilePicture);
        }
    }

    /**
     * Picked avatars are dropped here; once watchers are attached, each setText below fires
     * handleDetailsChange, so the state is recomputed as the fields fill.
     */
    private void fillFormData() {
        //reset selectedImageUri
        selectedImageUri = Uri.EMPTY;
        Objects.requireNonNull(currentUser, "User must be initialized before calling this method");
        updateViewByPlatformType(currentUser.getPlatform());
        etFirstName.setText(currentUser.getFirstName());
        etLastName.setText(currentUser.getLastName());
        etUsername.setText(currentUser.getUsername());
        loadProfilePicture();
    }

    private void updateViewByPlatformType(String platformType) {
        // Only the "email" platform makes the form focusable and shows save; other values leave
        // the layout as inflated.
        switch (platformType) {
            case "email":
                configureEmailPlatformView();
                break;
        }
    }

    private void configureEmailPlatformView() {
        tvProfileImageType.setText(R.string.fa_icon_pencil);
        btnSave.setVisibility(View.VISIBLE);

        etFirstName.setFocusable(true);
        etFirstName.setCursorVisible(true);

        etLastName.setFocusable(true);
        etLastName.setCursorVisible(true);

        etUsername.setFocusable(true);
        etUsername.setCursorVisible(true);
    }

    private void updateStateByPlatformType(String platform) {
        // For email users this classifies the username, then picks editing if the form differs
        // from the user and locked otherwise; other platforms leave the state unchanged.
        switch (platform) {
            case "email":
                handleUsernameState(etUsername.getText().toString().trim());
                int initialState = areUserDetailsModified() ? STATE_EDITING : STATE_LOCKED;
                updateViewState(initialState);
                break;
        }
    }

    private void loadCurrentUser() {
        // The result arrives in onUserReceived; failures come back through onError or onNoNetwork.
        presenter.getUser(UserDetails.getInstance().getId());
    }

    private void onUserChanged() {
        // State first, then listeners unless read-only, then form data, so currentUser must
        // already be set.
        updateStateByPlatformType(currentUser.getPlatform());

        if (currentState != STATE_READ_ONLY) {
            initListeners();
        }

        fillFormData();
    }

    @Override
    public void onUserReceived(UserResponse user) {
        currentUser = user;

        // Role-based color for the avatar border.
        int color = User.userTypeColor(user.getRoleId(), getContext(), true);
        applyRoundedBorder(avatarOutline, color);

        onUserChanged();

        // Refreshes the shared UserDetails cache with the server copy.
        UserDetails.getInstance().updateUserData(currentUser);
        addUsernameTextHandler();

        // Freshly loaded data matches the form, so the form is locked no matter which state the
        // watcher calls left behind.
        updateViewState(STATE_LOCKED);
    }

    private void setLoadingEnabled(boolean enable) {
        loadingView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUserModified(ModifyUserResponse response) {
        Toast.makeText(getActivity(), R.string.user_settings_saved, Toast.LENGTH_SHORT).show();
        // Reloading goes back through onUserReceived, which refills the form with the stored
        // values and locks it.
        loadCurrentUser();
    }

    @Override
    public void onValidateUserName(UserValidationResponse response) {
        if (response.getUserValidationResponse()) {
            onStateChanged(UsernameState.STATE_USERNAME_VALID);
        } else {
            onStateChanged(UsernameState.STATE_USERNAME_INVALID);
        }
    }

    /**
     * Changes the text color of the current
     * username and the edit text used to it's apropriate color
     *
     * @param textColor  color resource
     * @param valid is it's a valid username format
     */
    private void configureUsernameContainer (int textColor, boolean valid) {
        // The label and the field underline get the same color; mutate() keeps the color filter
        // from spreading to other views that share the background drawable.
        usernameTextView.setTextColor(getResources().getColor(textColor));
        etUsername.getBackground().mutate().setColorFilter(getResources().getColor(textColor), PorterDuff.Mode.SRC_ATOP);
        usernameValid = valid;
        enableSaveButton(usernameValid);
    }

    /**
     * Removes every character outside letters, digits, dot and underscore, e.g. "john-doe!"
     * becomes "johndoe", and puts the cursor at the end; the setText fires the username watcher
     * again.
     */
    private void handleUsernameSpecialCharacters() {
        showToast(R.string.username_invalid);
        String newUsername = getStringFromEditText(etUsername);
        newUsername = newUsername.replaceAll("[^a-zA-Z0-9._]", "");
        int length = newUsername.length();
        etUsername.setText(newUsername);
        etUsername.setSelection(length);
    }

    @Override
    public void onNoNetwork() {
        updateViewState(STATE_NO_NETWORK);
    }

    @Override
    public void onError(Throwable error) {
        // The parsed message is shown if there is one; otherwise the try-again-later text is used.
        final String errorMessage = com.talnotec.app.utility.Utils.errorMessage(error);
        final String ErrorToDisplay = Utils.getErrorMessageOrDefault(errorMessage, R.string.try_again_later, getContext());

        ErrorDialog dialog = ErrorDialog.newInstance(getContext());
        dialog.displayError(ErrorToDisplay);
    }

    @Override
    public void showLoading() {
        setLoadingEnabled(true);
    }

    @Override
    public void hideLoading() {
        setLoadingEnabled(false);
    }

    /**
     * Offline wins over everything; otherwise any difference from the stored user means editing,
     * and no difference means locked.
     */
    private void handleDetailsChange() {
        loadProfilePicture();

        if (!Utils.isConnectedToInternet()) {
            updateViewState(STATE_NO_NETWORK);
        } else if (areUserDetailsModified()) {
            updateViewState(STATE_EDITING);
        } else {
            updateViewState(STATE_LOCKED);
        }
    }

    /**
     * Modified when an avatar was picked or the trimmed fields differ from the user; an invalid
     * username also counts, because areUserDetailsTheSame requires usernameValid.
     */
    private boolean areUserDetailsModified() {
        String firstName = getStringFromEditText(etFirstName);
        String lastName = getStringFromEditText(etLastName);
        String username = getStringFromEditText(etUsername);
        return !selectedImageUri.equals(Uri.EMPTY) || !areUserDetailsTheSame(firstName, lastName, username);
    }

    /**
     * Stored values are trimmed before comparing, so a stored "Ann " equals a typed "Ann"; a false
     * usernameValid makes this false even when all three texts match.
     */
    private boolean areUserDetailsTheSame(String firstName, String lastName, String username) {
        return firstName.equals(currentUser.getFirstName().trim()) && usernameValid &&
                lastName.equals(currentUser.getLastName().trim()) && usernameValid &&
                username.equals(currentUser.getUsername().trim()) && usernameValid;
    }

    private boolean isUsernameTheSame(String newUsername) {
        return currentUser.getUsername().trim().equals(newUsername);
    }

    private boolean isInputDataTooShort(@NonNull String input) {
        return input.length() < INPUT_DATA_LIMIT_CHARACTERS;
    }

    private boolean isUsernameTooShort(@NonNull String username) {
        return username.length() < MIN_USERNAME_LENGTH;
    }

    /**
     * True if the text has at least one disallowed character; "a b" matches on the space, while
     * "a.b_c1" does not.
     */
    private boolean isUsernameInvalid(String newUsername) {
        Pattern p = Pattern.compile("[^a-zA-Z0-9._]");
        Matcher m = p.matcher(newUsername);
        return m.find();
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown; e.g. with a
     * short first name the username is not checked.
     */
    private boolean validateForm() {
        if (isInputDataTooShort(getStringFromEditText(etFirstName))) {
            showToast(R.string.first_name_min_length_3_chars_error);
            return false;
        }

        if (isInputDataTooShort(getStringFromEditText(etLastName))) {
            showToast(R.string.last_name_min_length_3_chars_error);
            return false;
        }


        if (isUsernameTooShort(getStringFromEditText(etUsername))) {
            showToast(R.string.username_min_length_6_chars_error);
            return false;
        }

        return true;
    }

    private void showToast(int resourceId) {
        Toast.makeText(getActivity(), resourceId, Toast.LENGTH_SHORT).show();
    }

    private void updateUserDetails() {
        String firstName = getStringFromEditText(etFirstName);
        String lastName = getStringFromEditText(etLastName);
        String username = getStringFromEditText(etUsername);
        // Builds the file from the URI's path component; the argument is null when no new avatar
        // was picked.
        File avatarFile = selectedImageUri.equals(Uri.EMPTY) ? null : new File(selectedImageUri.getPath());

        presenter.updateUser(UserDetails.getInstance().getId(), firstName, lastName, username, avatarFile);
    }

    private void validateUsername() {
        String username = getStringFromEditText(etUsername);
        presenter.isUsernameValid(username);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == REQUEST_CODE_PICK_FROM_GALLERY)) {
            Uri resultUri = MediaPickerRequest.getResult(data);
            onAvatarChanged(resultUri);
        }
    }

    private void onAvatarChanged(@Nullable Uri resultUri) {
        // The new URI marks the form as modified, so handleDetailsChange moves to editing while
        // online.
        selectedImageUri = resultUri;
        handleDetailsChange();
    }

    @Override
    public void onButtonClick(int which) {
        final int firstButton = 0;
        final int fourthButton = 2;

        // Index 0 starts the picker with request 3 and the take-picture code, index 2 starts it
        // with request 2 and the gallery code, and any other index, such as 1, does nothing.
        switch (which) {
            case firstButton:
                startMediaPicker(3, REQUEST_CODE_TAKE_PICTURE);
                break;

            case fourthButton:
                startMediaPicker(2, REQUEST_CODE_PICK_FROM_GALLERY);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in both branches; when not editing, it also removes the activity's
        // transition animation.
        if (isUserDataEdited()) {
            showLeaveConfirmationDialog();
            return true;
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                NavigationRouter.Companion.removeTransitionAnimation(activity, true);
            }
            return true;
        }
    }

    private void showLeaveConfirmationDialog() {
        // Confirming throws away the edits by refilling from currentUser, then closes the hosting
        // activity.
        showLeaveConfirmationDialog((dialog, which) -> {
            dialog.dismiss();
            resetState();
            getActivity().finish();
        });
    }

    /**
     * Displays a confirmation dialog with an optional callback invoked when the positive button is clicked.
     */
    public void showLeaveConfirmationDialog(@Nullable PositiveEventListener listener) {
        // Wraps the optional listener so the form is reset before the listener runs.
        final Activity activity = getActivity();
        showLeaveConfirmationDialog(activity, new OnPositiveDialogClick(listener));
    }

    private void showLeaveConfirmationDialog(@NonNull final DialogInterface.OnClickListener positiveListener) {
        final Activity activity = getActivity();
        showLeaveConfirmationDialog(activity, positiveListener);
    }

    private void showLeaveConfirmationDialog(Activity activity, DialogInterface.OnClickListener positiveListener) {
        // The keyboard is hidden first so it does not cover the dialog; "no" only dismisses it and
        // keeps the edits.
        hideKeyboard();

        new AlertDialog.Builder(activity)
                .setTitle(R.string.user_details_changed_dialog_title)
                .setPositiveButton(R.string.yes, positiveListener)
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void resetState() {
        // Refills from currentUser, which also clears any picked avatar, then locks the form.
        fillFormData();
        updateViewState(STATE_LOCKED);
    }

    private void hideKeyboard() {
        Utils.hideSoftInput(getActivity());
    }

    private void startMediaPicker(int request, int requestCode) {
        MediaPickerRequest mediaPickerRequest = new MediaPickerRequest(request);
        mediaPickerRequest.start(this, requestCode);
    }

    @UiThread
    private void onParentContainerClick(){
        // Tapping the background hides the keyboard and clears focus from both name fields; the
        // username field's focus is not cleared.
        hideKeyboard();
        etLastName.clearFocus();
        etFirstName.clearFocus();
    }

    @UiThread
    private void handleConnectionChanges(boolean isConnected) {
        // Online again: load the user if none is held yet, otherwise recompute the state from the
        // form.
        if (isConnected) {
            if (currentUser == null) {
                loadCurrentUser();
            } else {
                updateStateByPlatformType(currentUser.getPlatform());
            }
        } else {
            updateViewState(STATE_NO_NETWORK);
        }
    }

    private void resetUsernameColors() {
        //Resets the username and edit text colors to their default value.
        usernameTextView.setTextColor(defaultColor);
        // Clears the tint that configureUsernameContainer put on the field background.
        etUsername.getBackground().clearColorFilter();
    }

    private String getStringFromEditText(@NonNull EditText editText) {
        // Every comparison and request uses trimmed text, so surrounding spaces never count as a
        // change.
        return editText.getText().toString().trim();
    }

    private void handleUsernameState(String newValue) {
        //The username watcher is only attached once the user has been loaded
        if (!isUsernameWatcherSet) {
            return;
        }

        // Checked in order: unchanged, disallowed characters, at least 6 characters, otherwise too
        // short. For example the stored name gives no change, "ab#" gives special characters,
        // "abcdef" gives a server check and "ab" gives too short.
        if (isUsernameTheSame(newValue)) {
            onStateChanged(UsernameState.STATE_NO_CHANGE);
        } else if (isUsernameInvalid(newValue)) {
            onStateChanged(UsernameState.STATE_SPECIAL_CHARACTERS);
        } else if (!TextUtils.isEmpty(newValue) && newValue.length() >= MIN_USERNAME_LENGTH) {
            onStateChanged(UsernameState.STATE_CHECK_VALIDITY);
        } else {
            onStateChanged(UsernameState.STATE_LESS_CHARACTERS);
        }
    }

    private void onStateChanged(UsernameState newState) {
        switch (newState) {
            // Going back to the stored name clears the color feedback, marks the username valid
            // and recomputes the state from the other fields.
            case STATE_NO_CHANGE:
                resetUsernameColors();
                enableSaveButton(false);
                usernameValid = true;
                handleDetailsChange();
                break;

            case STATE_SPECIAL_CHARACTERS:
                // The flag is set before stripping because the setText inside
                // handleUsernameSpecialCharacters fires the watcher at once.
                skipNextUsernameState = true;
                handleUsernameSpecialCharacters();
                break;

            case STATE_LESS_CHARACTERS:
                // Also marks the form modified through areUserDetailsTheSame, so the view goes to
                // editing with save disabled.
                usernameValid = false;
                showToast(R.string.username_min_length_6_chars);
                configureUsernameContainer(R.color.redColor, false);
                break;

            case STATE_CHECK_VALIDITY:
                if (isUsernameTheSame(etUsername.getText().toString().trim())) {
                    break;
                }
                // Each new edit cancels the pending check, so only text that stays unchanged for
                // 500 ms is sent to the server.
                userValidationHandler.removeCallbacks(usernameValidator);
                userValidationHandler.postDelayed(usernameValidator, 500);
                break;

            case STATE_USERNAME_INVALID:
                showToast(R.string.user_invalid);
                configureUsernameContainer(R.color.redColor, false);
                break;

            case STATE_USERNAME_VALID:
                showToast(R.string.user_valid);
                configureUsernameContainer(R.color.greenColor, true);
                break;
        }
    }

    public boolean isUserDataEdited() {
        // Only the editing state counts as unsaved changes for the back-press confirmation.
        return currentState == STATE_EDITING;
    }

    /**
     * Marker for updateViewState's argument; SOURCE retention means it does not exist at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ViewState {
    }

    @Override
    public void onNetworkAlive() {
        handleConnectionChanges(true);
    }

    @Override
    public void onNetworkDown() {
        super.onNetworkDown();

        handleConnectionChanges(false);
        // Also clears the username color feedback.
        resetUsernameColors();
    }

    /**
     * Callback run after the leave dialog is confirmed and the form has been reset.
     */
    public interface PositiveEventListener {
        void processPositiveEvent();
    }

    /**
     * Username outcomes handled by onStateChanged; the first four come from local checks, the last
     * two from the server reply.
     */
    private enum UsernameState {
        STATE_NO_CHANGE,            // USER DIDN'T CHANGE HIS USERNAME
        STATE_SPECIAL_CHARACTERS,   // USER USED SPECIAL CHARACTERS
        STATE_LESS_CHARACTERS,      // USERNAME HAS LESS THAN 6 CHARACTERS
        STATE_CHECK_VALIDITY,       // ASK SERVER TO VALIDATE THE USERNAME
        STATE_USERNAME_INVALID,     // SERVER MARKED THE USERNAME AS INVALID
        STATE_USERNAME_VALID,       // SERVER MARKED THE USERNAME AS VALID
    }

    private class OnPositiveDialogClick implements DialogInterface.OnClickListener {
        private final PositiveEventListener listener;

        OnPositiveDialogClick(@Nullable PositiveEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The form is reset before the listener runs, so the listener sees the stored user
            // data.
            resetState();

            if (listener != null) {
                listener.processPositiveEvent();
            }
        }
    }

    private class SettingsContainerHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onParentContainerClick();
        }
    }

    /**
     * Only afterTextChanged matters; the other two callbacks are empty.
     */
    private class TextWatcherHandler implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            handleDetailsChange();
        }
    }


    private class ProfilePictureClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mediaPickerDialog.show();
        }
    }

    private class SaveButtonClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The keyboard is hidden before validation, so toasts are not covered; success comes
            // back through onUserModified.
            hideKeyboard();

            if (validateForm()) {
                updateUserDetails();
                resetUsernameColors();
            }
        }
    }

    /**
     * Extends the shared watcher so it inherits the empty before and on callbacks.
     */
    private class UsernameTextWatcher extends SettingsFragment.TextWatcherHandler {

        @Override
        public void afterTextChanged(Editable s) {
            // After a strip, the cleaned name is checked on the server only if it still has at
            // least 6 characters: "john-doe" becomes "johndoe" (7) and is checked, while "ab-c"
            // becomes "abc" (3) and gets no check and no state update.
            if (skipNextUsernameState) {
                skipNextUsernameState = false;
                if (etUsername.getText().toString().trim().length() >= MIN_USERNAME_LENGTH) {
                    onStateChanged(UsernameState.STATE_CHECK_VALIDITY);
                }
            } else {
                // The normal path classifies the username, then recomputes the view state from the
                // whole form.
                handleUsernameState(etUsername.getText().toString());
                handleDetailsChange();
            }
        }
    }

}
