/*
 * Edits a user passed in through newInstance and kept in the user field. Saving is a chain of
 * callbacks: save, validateEmailAndSave and applyFieldsAndSave each pass on to the next, and
 * updateUser ends the chain. A server check is skipped for any value that still matches the saved
 * one. The avatar path starts a CameraActivity for a result, uploads the returned file and reaches
 * the same updateUser. Password changes run apart from the profile, and the save and password
 * buttons stay disabled while their own requests run.
 */
package com.elmeria.questdroid.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.model.response.PictureResponse;
import com.elmeria.questdroid.model.response.UserSignup;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.UserUpdateEvent;
import com.elmeria.questdroid.ui.activity.CameraActivity;
import com.elmeria.questdroid.utility.TextValidation;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Edits the signed-in user's profile: username, email, names and website (saved with
 * updateUser), the avatar (uploaded, then saved the same way) and the password. Every saved
 * change is posted as a UserUpdateEvent.
 */
public class ProfileEditFragment extends Fragment {
    /**
     * ButterKnife.inject in onCreateView binds these views, so they are null before that call.
     */
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.profile_edit_avatar)
    ImageView avatar;
    @InjectView(R.id.profile_edit_username)
    EditText usernameText;
    @InjectView(R.id.profile_edit_email)
    EditText emailText;
    @InjectView(R.id.profile_edit_first_name)
    EditText firstNameText;
    @InjectView(R.id.profile_edit_last_name)
    EditText lastNameText;
    @InjectView(R.id.profile_edit_website)
    EditText websiteText;
    @InjectView(R.id.profile_edit_save)
    Button saveBtn;
    @InjectView(R.id.profile_edit_old_password)
    EditText oldPswText;
    @InjectView(R.id.profile_edit_new_password)
    EditText newPswText;
    @InjectView(R.id.profile_edit_change_password)
    Button changePswBtn;

    /**
     * The user as last saved; the fields' edits are copied into it only once they pass the checks.
     */
    User user;

    /**
     * The user travels as a Parcelable under the key "USER", which onCreate reads back, so the
     * fragment keeps its user when the system re-creates it.
     */
    public static ProfileEditFragment newInstance(User user) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so setup must go
     * through the arguments and not through constructor parameters.
     */
    public ProfileEditFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built with newInstance; an instance made with
        // the bare constructor has none and fails here with NullPointerException.
        user = getArguments().getParcelable("USER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        ButterKnife.inject(this, view);

        // Only a new view is filled from the user, so unsaved edits survive view recreation.
        if (savedInstanceState == null) {
            usernameText.setText(user.username);
            emailText.setText(user.email);
            firstNameText.setText(user.firstName);
            lastNameText.setText(user.lastName);
            websiteText.setText(user.website);
        }
        // The avatar is drawn on every view creation, because an ImageView does not keep its image
        // across recreation the way an EditText keeps its text.
        showAvatar();

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked and edited image comes back as the data Uri of the result.
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("skipShare", true);
                intent.putExtra("camera", false);
                // Request code 0 is the value onActivityResult checks, so changing one means
                // changing the other.
                startActivityForResult(intent, 0);
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        changePswBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // The host must be an ActionBarActivity. The toolbar is installed again on each resume, so
        // the title and up arrow are this fragment's whenever it returns to the front.
        super.onResume();
        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.profile_edit_title);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow pops the back stack instead of finishing the activity, which
                // returns to the fragment shown before this one.
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes Crouton messages already showing or queued when the fragment leaves the screen.
        Crouton.cancelAllCroutons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of the avatar request that carries a data Uri starts an upload;
        // a cancelled pick changes nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data.getData() != null) {
            uploadAvatar(data.getData());
        }
    }

    private void showAvatar() {
        // An empty URL becomes null because Picasso throws on an empty path but treats null as no
        // image, so "" and null both end up showing icon_no_avatar.
        String url = user.avatarUrl != null && !user.avatarUrl.isEmpty() ? user.avatarUrl : null;
        Picasso.with(getActivity()).load(url).placeholder(R.drawable.icon_no_avatar).into(avatar);
    }

    /**
     * The uploaded picture's URL becomes the user's avatar and is saved at once.
     */
    void uploadAvatar(Uri imageUri) {
        // The Uri's path is read as a file-system path, so the result has to name a local file;
        // the upload is sent as JPEG.
        TypedFile file = new TypedFile("image/jpeg", new File(imageUri.getPath()));
        App.getInstance().userService.postAvatar(file, "standard", new Callback<PictureResponse>() {
            @Override
            public void success(PictureResponse pictureResponse, Response response) {
                // A reply without a URL leaves the avatar as it was and shows no message.
                if (pictureResponse != null && pictureResponse.s3_url != null) {
                    user.avatarUrl = pictureResponse.s3_url;
                    showAvatar();
                    // updateUser sends the whole user object, which holds the last saved values,
                    // so unsaved text in the fields is not sent with the new avatar.
                    updateUser();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                App.showError(getActivity(), null, error);
            }
        });
    }

    /**
     * A changed username or email must first be accepted by the server's checks; unchanged ones
     * are not checked again.
     */
    void save() {
        final String username = usernameText.getText().toString().trim();
        final String email = emailText.getText().toString().trim();
        // Both values are checked after trimming, so " " counts as empty and stops the save before
        // any request.
        if (username.isEmpty() || email.isEmpty()) {
            showAlert(getString(R.string.sign_in_invalid_input));
            return;
        }

        // The button stays disabled until the chain ends; each branch below that stops it enables
        // the button again before showing its message.
        saveBtn.setEnabled(false);
        // The value is compared with the last saved one, so typing "abc" over a saved "abc" skips
        // the server check and goes straight to the email step.
        if (!username.equals(user.username)) {
            App.getInstance().userService.validateUsername(username, new Callback<ApiResponse>() {
                @Override
                public void success(ApiResponse apiResponse, Response response) {
                    if (apiResponse != null && apiResponse.valid) {
                        validateEmailAndSave(username, email);
                    } else {
                        saveBtn.setEnabled(true);
                        showAlert(getString(R.string.register_username_taken));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    saveBtn.setEnabled(true);
                    App.showError(getActivity(), null, error);
                }
            });
        } else {
            validateEmailAndSave(username, email);
        }
    }

    /**
     * Reached only once the username is acceptable; the email follows the same rule and is
     * compared with the saved email.
     */
    void validateEmailAndSave(final String username, final String email) {
        if (!email.equals(user.email)) {
            App.getInstance().userService.validateEmail(email, new Callback<ApiResponse>() {
                @Override
                public void success(ApiResponse apiResponse, Response response) {
                    if (apiResponse != null && apiResponse.valid) {
                        applyFieldsAndSave(username, email);
                    } else {
                        saveBtn.setEnabled(true);
                        showAlert(getString(R.string.register_email_taken));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    saveBtn.setEnabled(true);
                    App.showError(getActivity(), null, error);
                }
            });
        } else {
            applyFieldsAndSave(username, email);
        }
    }

    /**
     * The checked values, plus the unchecked name and website fields, are copied into user only
     * here, so a rejected save leaves user as last saved.
     */
    void applyFieldsAndSave(String username, String email) {
        user.username = username;
        user.email = email;
        user.firstName = firstNameText.getText().toString().trim();
        user.lastName = lastNameText.getText().toString().trim();
        user.website = websiteText.getText().toString().trim();
        updateUser();
    }

    /**
     * Sends the user; the values the server answers with are kept and posted to the bus.
     */
    void updateUser() {
        // Also called after an avatar upload, when the save button was never disabled; enabling it
        // again there has no effect.
        App.getInstance().userService.updateUser(user, new Callback<UserSignup>() {
            @Override
            public void success(UserSignup userSignup, Response response) {
                saveBtn.setEnabled(true);
                // A null body keeps the values that were sent; the event and confirmation follow
                // either way.
                if (userSignup != null) {
                    user.username = userSignup.username;
                    user.email = userSignup.email;
                    user.firstName = userSignup.firstName;
                    user.lastName = userSignup.lastName;
                    user.avatarUrl = userSignup.avatarUrl;
                }
                BusProvider.getBus().post(new UserUpdateEvent(user));
                Crouton.makeText(getActivity(), R.string.profile_edit_saved, Style.CONFIRM).show();
            }

            @Override
            public void failure(RetrofitError error) {
                saveBtn.setEnabled(true);
                App.showError(getActivity(), null, error);
            }
        });
    }

    /**
     * Only the new password is checked locally. Neither value is trimmed, so spaces count as
     * characters, and the old password is sent as typed.
     */
    void changePassword() {
        String oldPassword = oldPswText.getText().toString();
        String newPassword = newPswText.getText().toString();
        String passwordError = TextValidation.validatePassword(newPassword);
        if (passwordError != null) {
            showAlert(passwordError);
            return;
        }

        changePswBtn.setEnabled(false);
        App.getInstance().userService.updatePassword(oldPassword, newPassword, new Callback<User>() {
            @Override
            public void success(User updatedUser, Response response) {
                changePswBtn.setEnabled(true);
                // Both password fields are cleared only on success, so after a failure the typed
                // values stay for a retry.
                oldPswText.setText("");
                newPswText.setText("");
                Crouton.makeText(getActivity(), R.string.profile_edit_password_changed, Style.CONFIRM).show();
            }

            @Override
            public void failure(RetrofitError error) {
                changePswBtn.setEnabled(true);
                App.showError(getActivity(), null, error);
            }
        });
    }

    private void showAlert(String text) {
        Crouton.makeText(getActivity(), text, Style.ALERT).show();
    }
}
