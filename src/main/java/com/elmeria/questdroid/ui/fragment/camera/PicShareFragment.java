/*
 * Shows a captured photo with an editable caption and lets the user choose Facebook, Twitter and
 * Instagram sharing before uploading the photo to a quest. onCreate decodes the bitmap from the
 * arguments, onCreateView binds the views and wires every listener through setupViews, and
 * onResume stretches the activity's detailsContainer and then either reapplies the switch state
 * after a login screen returns or asks the server which accounts are linked. The Checked flags are
 * shared by the switch listeners, the login callbacks, updateShareBonus and uploadPhoto.
 * Submitting writes the bitmap to a JPEG file, posts it with those flags and, for Instagram, also
 * opens a share intent.
 */
package com.elmeria.questdroid.ui.fragment.camera;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.entity.enums.MediaType;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.model.response.SocialConnectResponse;
import com.elmeria.questdroid.ui.activity.CameraActivity;
import com.elmeria.questdroid.ui.views.SquareImageView;
import com.elmeria.questdroid.utility.CreateIntentHelper;
import com.elmeria.questdroid.utility.FileHelp;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * The host activity must be a CameraActivity and an ActionBarActivity, with a FrameLayout
 * detailsContainer and a ProgressBar progressBar, because the fragment casts and uses all of
 * these.
 */
public class PicShareFragment extends Fragment {
    SquareImageView pictureImage;
    TextView comments;

    SwitchCompat facebookSwitch;
    SwitchCompat twitterSwitch;
    SwitchCompat instagramSwitch;

    TextView facebookIcon;
    TextView twitterIcon;
    TextView instagramIcon;

    TextView shareBonus;

    LoginButton facebookLoginButton;

    Button submitButton;
    Toolbar toolbar;

    ProgressBar progressBar;

    public TwitterLoginButton twitterLoginButton;

    /**
     * Checked flags mean the photo is shared to that network; they feed updateShareBonus and
     * postQuestImage. Linked flags mean the server has an account for that network, and they
     * decide whether toggling a switch flips the flag or starts a login.
     */
    boolean facebookChecked = false;
    boolean facebookLinked = false;
    boolean twitterChecked = false;
    boolean twitterLinked = false;
    boolean instagramChecked = false;

    Bitmap bitmap;
    Quest quest;
    private UiLifecycleHelper lifecycleHelper;
    private FrameLayout contentContainer;
    private RelativeLayout.LayoutParams originalParams;
    /**
     * Set by onActivityResult when a login screen returns, so that the next onResume pushes the
     * flags onto the switches instead of querying the server.
     */
    private boolean restoreState;

    /**
     * Facebook session changes reach onSessionStateChanged through the UiLifecycleHelper created
     * with this callback.
     */
    private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChanged(session, state, exception);
        }
    };

    /**
     * True means the switch listener acts on a change; false makes it skip
     * exactly one callback, after which it resets itself to true.
     */
    boolean facebookListenerEnabled = true;
    /**
     * Same one-shot skip as the Facebook flag above, used for the Twitter switch.
     */
    boolean twitterListenerEnabled = true;
    /**
     * The default caption built in setupViews; uploadPhoto compares the submitted comment with it.
     */
    private String caption;


    /**
     * quest must not be null, because setupViews reads its name and hashtags and the submit button
     * reads its id.
     */
    public static PicShareFragment newInstance(Uri photoUri, Quest quest) {
        PicShareFragment fragment = new PicShareFragment();
        Bundle args = new Bundle();
        args.putParcelable("photoUri", photoUri);
        args.putParcelable("QUEST", quest);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Animations for views appearing and disappearing are turned off here, but onResume
        // installs a fresh LayoutTransition that does not keep these settings.
        contentContainer = (FrameLayout) activity.findViewById(R.id.detailsContainer);
        contentContainer.setLayoutTransition(new LayoutTransition());
        contentContainer.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
        contentContainer.getLayoutTransition().disableTransitionType(LayoutTransition.DISAPPEARING);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Uri photoUri = args.getParcelable("photoUri");
            quest = args.getParcelable("QUEST");
            // The URI's path is used as a file path, so a file:// URI (from the editor) and a plain
            // path (from FileHelp.saveBitmap) both work; decodeFile yields null if it cannot be
            // decoded.
            if (photoUri != null) {
                bitmap = BitmapFactory.decodeFile(photoUri.getPath());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before setupViews, which uses every bound field. Each time the
        // view is created, a new Facebook session is set as the active one before the helper is
        // created. The helper is then driven by the matching fragment callbacks below.
        View view = inflater.inflate(R.layout.activity_share, container, false);
        ButterKnife.inject(this, view);
        setupViews();

        //facebook
        Session.setActiveSession(new Session.Builder(getActivity().getBaseContext()).setApplicationId("YOUR_FACEBOOK_APP_ID").build());
        progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar);
        this.lifecycleHelper = new UiLifecycleHelper(getActivity(), statusCallback);
        this.lifecycleHelper.onCreate(savedInstanceState);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The current params are saved so onPause can restore them. The cast requires the
        // container's parent to be a RelativeLayout, and while the fragment is resumed the
        // container fills that parent.
        originalParams = (RelativeLayout.LayoutParams) this.contentContainer.getLayoutParams();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        contentContainer.setLayoutTransition(new LayoutTransition());
        this.contentContainer.setLayoutParams(params);

        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        this.lifecycleHelper.onResume();

        // After a login screen returns, the login callbacks have already set the flags, so they
        // are only pushed onto the switches. Otherwise the server is asked which accounts are
        // linked, which updates only the Linked flags.
        if (restoreState) {
            restoreState = false;
            updateFacebookSwitch(facebookChecked);
            updateTwitterSwitch(twitterChecked);
        }
        else
            checkSocialConnections();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Gives the container back its earlier size and removes any pending Crouton messages so
        // they don't outlive the screen.
        this.contentContainer.setLayoutParams(originalParams);

        this.lifecycleHelper.onPause();

        Crouton.cancelAllCroutons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.lifecycleHelper.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code: 140 goes to the Twitter button and Facebook's
        // authorize code goes to the lifecycle helper. Both mark restoreState, and any other code
        // goes to the superclass.
        switch (requestCode) {
            case 140:
                twitterLoginButton.onActivityResult(requestCode, resultCode, data);
                restoreState = true;
                break;
            case Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE:
                lifecycleHelper.onActivityResult(requestCode, resultCode, data);
                restoreState = true;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void setupViews() {

        // StringUtils.join returns null for a null hashtags array, and the format call then gets
        // an empty string. For example, hashtags {"#a", "#b"} join to "#a #b".
        String tags = StringUtils.join(quest.hashtags, " ");
        caption = String.format(getString(R.string.share_description_format), quest.name, tags == null ? "" : tags);
        comments.setText(caption);

        final CameraActivity activity = (CameraActivity)getActivity();

        // The three icon TextViews draw their glyphs from this icon font.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
        facebookIcon.setTypeface(font);
        twitterIcon.setTypeface(font);
        instagramIcon.setTypeface(font);

        pictureImage.setImageBitmap(bitmap);

        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        facebookLoginButton.setBackgroundColor(getResources().getColor(R.color.facebook_blue));
        facebookLoginButton.setToolTipMode(LoginButton.ToolTipMode.NEVER_DISPLAY);
        // With the fragment set, the Facebook login result comes back through this fragment's
        // onActivityResult.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.setApplicationId("YOUR_FACEBOOK_APP_ID");
        facebookLoginButton.setPublishPermissions(Arrays.asList("email", "public_profile", "user_friends", "user_photos", "user_location", "user_birthday", "publish_actions", "user_games_activity"));

        // When linked, the flag is toggled rather than copied from isChecked, and the switch is
        // forced to match it; setChecked on an equal value raises no second callback. When not
        // linked, the switch has already moved but the flag has not, and the login that starts
        // here settles both through onSessionStateChanged. A skipped callback still re-enables the
        // listener.
        facebookSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (facebookListenerEnabled) {
                    if (facebookLinked) {
                        facebookChecked = !facebookChecked;
                        facebookSwitch.setChecked(facebookChecked);
                    } else {
                        facebookLoginButton.callOnClick();
                    }
                    updateShareBonus();
                }
                facebookListenerEnabled = true;
            }
        });

        // Toggling runs the switch listener above, so tapping the icon behaves like tapping the
        // switch.
        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookSwitch.toggle();
            }
        });

        // Same linked or login logic as the Facebook switch. Here the login result arrives in the
        // TwitterLoginButton callback.
        twitterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (twitterListenerEnabled) {
                    if (twitterLinked) {
                        twitterChecked = !twitterChecked;
                        twitterSwitch.setChecked(twitterChecked);
                    } else {
                        twitterLoginButton.callOnClick();
                    }
                    updateShareBonus();
                }

                twitterListenerEnabled = true;
            }
        });

        twitterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterSwitch.toggle();
            }
        });

        // The switch is turned on before the server has answered the oauth call, and off again if
        // that call fails.
        twitterLoginButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                if (result != null && result.data != null && result.data.getAuthToken() != null) {
                    if (result.data.getAuthToken().token != null && result.data.getAuthToken().secret != null) {
                        twitterChecked = true;
                        twitterLinked = true;
                        twitterSwitch.setChecked(true);
                        updateShareBonus();

                        // Success needs no work because the flags are already set. Failure resets
                        // the Linked flag and turns the switch off through updateTwitterSwitch,
                        // which skips the listener.
                        App.getInstance().socialService.socialOauth("twitter", result.data.getAuthToken().token, result.data.getAuthToken().secret, true, new Callback<ApiResponse>() {
                            @Override
                            public void success(ApiResponse apiResponse, Response response) {
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                twitterLinked = false;
                                updateTwitterSwitch(false);
                                updateShareBonus();
                                App.showError(getActivity(), null, error);
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(TwitterException e) {
                Log.i("test", "test");
            }
        });

        // Instagram has no login or linked state, so every change just flips the flag and forces
        // the switch to match it.
        instagramSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                instagramChecked = !instagramChecked;
                instagramSwitch.setChecked(instagramChecked);
                updateShareBonus();
            }
        });

        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the opposite of the current state, which runs the listener above.
                instagramSwitch.setChecked(!instagramSwitch.isChecked());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks double submits; the upload callbacks, or a file that cannot be written,
                // enable the button again.
                submitButton.setClickable(false);

                //sharing photo
                File mediaFile = FileHelp.getOutputMediaFile(MediaType.MEDIA_TYPE_IMAGE);
                if (mediaFile == null) {
                    Crouton.makeText(activity, getString(R.string.error_try_again), Style.ALERT).show();
                    submitButton.setClickable(true);
                    return;
                }

                try {
                    FileOutputStream fos = new FileOutputStream(mediaFile);
                    // The bitmap is written at full JPEG quality. This file is both uploaded and
                    // handed to the Instagram share intent.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Crouton.makeText(activity, getString(R.string.error_try_again), Style.ALERT).show();
                    submitButton.setClickable(true);
                    return;
                }

                String comment = comments.getText().toString();
                // A caption of only whitespace is sent as no comment.
                if(comment.trim().isEmpty()) comment = null;

                uploadPhoto(quest.id.toString(), comment, mediaFile);

                if (instagramChecked) {
                    String instagramHashtag = null;
                    if (quest.socialHandlerMap != null) {
                        instagramHashtag = quest.socialHandlerMap.get("instagram");
                        if (!(instagramHashtag == null)) {
                            // The quest's Instagram hashtag is added to the comment. For example,
                            // comment "Nice" with "#q" gives "Nice #q", and a null comment gives
                            // just "#q".
                            comment = comment == null ? instagramHashtag : comment + " " + instagramHashtag;
                        }
                    }
                    CreateIntentHelper.shareMedia(PicShareFragment.this, "image/*", mediaFile, comment);
                }
            }
        });
    }

    /**
     * An account counts as linked when its profile string is non-null and non-empty, so an
     * fbprofile of "" gives facebookLinked false. On failure both flags keep their earlier values,
     * and the switches are not touched either way.
     */
    void checkSocialConnections() {
        App.getInstance().socialService.socialConnect(new Callback<SocialConnectResponse>() {
            @Override
            public void success(SocialConnectResponse response, Response rawResponse) {
                facebookLinked = response != null && response.fbprofile != null && !response.fbprofile.equals("");
                twitterLinked = response != null && response.twprofile != null && !response.twprofile.equals("");
            }

            @Override
            public void failure(RetrofitError error) {
                App.showError(getActivity(), null, error);
            }
        });
    }

    void uploadPhoto(final String questId, String comment, File file) {
        // True only when the user submitted the default caption unchanged; a blank comment has
        // already become null here, so it gives false.
        final boolean defaultCaption = comment != null && comment.equals(caption);

        // The share flags are read now, at submit time. The progress bar is shown after the
        // request is queued, and the callbacks hide it again.
        App.getInstance().questService.postQuestImage(questId, comment, facebookChecked, twitterChecked, instagramChecked, new TypedFile("image/jpeg", file), new Callback<Void>() {

            @Override
            public void success(Void aVoid, Response response) {
                App.getInstance().mixpanel.getPeople().increment("Upload Photo", 1.);
                progressBar.setVisibility(View.GONE);

                Activity activity = getActivity();
                // The activity is null if the fragment was detached while uploading. In that case
                // there is no result to set and nothing to finish.
                if (activity != null) {
                    Intent data = new Intent();
                    data.putExtra("questId", questId);
                    // Result code 1000 with the quest id is what the calling activity receives.
                    activity.setResult(1000, data);
                    activity.finish();
                }

                submitButton.setClickable(true);
                if(defaultCaption) {
                    App.getInstance().mixpanel.getPeople().increment("Post Comment with Photo Upload", 1.);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                App.showError(getActivity(), progressBar, error);
                submitButton.setClickable(true);
            }
        });

        progressBar.setVisibility(View.VISIBLE);
    }

    // facebook part
    private void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        // An open session counts as linked only if it holds publish_actions, and then its token is
        // sent to the server. An open session without it, or a closed one, clears the Checked
        // flag. Any other state keeps the flag, and the switch and bonus are synced either way.
        if (state.isOpened()) {
            if (session.getPermissions().contains("publish_actions")) {
                facebookChecked = true;
                facebookLinked = true;
                authorizeFacebook(session.getAccessToken(), StringUtils.join(new String[]{session.getPermissions().toString(), ","}));
            } else {
                facebookChecked = false;
            }
        } else if (state.isClosed()) {
            facebookChecked = false;
        }

        updateFacebookSwitch(facebookChecked);
        updateShareBonus();
    }

    void authorizeFacebook(String token, String permission) {
        // Success needs no work because onSessionStateChanged already set the flags.
        App.getInstance().socialService.socialOauth2(getString(R.string.facebook), token, permission, true, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                // The server holds no token, so Facebook is neither linked nor shared.
                facebookLinked = false;
                updateFacebookSwitch(false);
                updateShareBonus();
                App.showError(getActivity(), null, error);
            }
        });
    }

    /**
     * The listener is turned off only when setChecked will actually change the switch. Setting an
     * equal value raises no callback, so the skip flag would otherwise stay false and swallow the
     * user's next toggle.
     */
    private void updateFacebookSwitch(boolean isChecked) {
        facebookChecked = isChecked;
        if (isChecked != facebookSwitch.isChecked()) {
            facebookListenerEnabled = false;
            facebookSwitch.setChecked(facebookChecked);
        }
    }

    private void updateTwitterSwitch(boolean isChecked) {
        twitterChecked = isChecked;
        if (isChecked != twitterSwitch.isChecked()) {
            twitterListenerEnabled = false;
            twitterSwitch.setChecked(twitterChecked);
        }
    }

    /**
     * Each chosen network adds 5, giving a range of 0 to 15. For example, Facebook plus Instagram
     * gives 10.
     */
    void updateShareBonus() {
        int bonus = ((facebookChecked ? 5 : 0) + (twitterChecked ? 5 : 0) + (instagramChecked ? 5 : 0));

        shareBonus.setText(String.valueOf(bonus));
    }
}
