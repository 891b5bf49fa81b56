/*
 * Shows a dialog fragment for reporting a photo. Each of four buttons posts a fixed reason code
 * from "1" to "4" with the media id to the quest service, closes the dialog and shows a
 * confirmation crouton at once, without waiting for the server. A failed request whose response
 * carries a body shows that body as an alert crouton.
 */
package com.elmeria.questdroid.utility;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.response.SpamResponse;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class PopUpDialogPage extends DialogFragment  {

    /**
     * Taken from the "mediaID" argument in onCreateView when arguments exist. Otherwise it keeps
     * whatever was assigned to this public field.
     */
    public String mediaId;

    Button option1Button;
    Button option2Button;
    Button option3Button;
    Button option4Button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popup_dialog_page, container, false);
        // Must run before the listeners are set, since the button fields stay null until
        // injection.
        ButterKnife.inject(this,view);
        // getDialog() is null when this fragment is embedded rather than shown as a dialog, so
        // this line needs the dialog form.
        getDialog().setTitle("report this photo");

        // Arguments, when present, override a mediaId assigned directly to the field.
        if (getArguments() != null)
            mediaId = getArguments().getString("mediaID");

       setCancelable(true);

        option1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // reportSpam runs before dismiss so it can take the activity while the fragment is
                // still attached. The confirmation appears whatever the server later answers.
                String reason = "1";
                reportSpam(reason);
                dismiss();
                Crouton.makeText(getActivity(), getString(R.string.text_spam_messaging), Style.CONFIRM).show();
            }
        });

        option2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String reason = "2";
                reportSpam(reason);
                dismiss();
                Crouton.makeText(getActivity(), getString(R.string.text_spam_messaging), Style.CONFIRM).show();
            }
        });

        option3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String reason = "3";
                reportSpam(reason);
                dismiss();
                Crouton.makeText(getActivity(), getString(R.string.text_spam_messaging), Style.CONFIRM).show();
            }
        });

        option4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String reason = "4";
                reportSpam(reason);
                dismiss();
                Crouton.makeText(getActivity(), getString(R.string.text_spam_messaging), Style.CONFIRM).show();
            }
        });

        return view;
    }

    public void reportSpam(String reason) {
        // Taken while the dialog is still shown; the buttons dismiss it before the server answers.
        final Activity activity = getActivity();

        // Retrofit 1 delivers this callback on the Android main thread, so croutons can be shown
        // from it. A successful reply does nothing here.
        App.getInstance().questService.postQuestMediaSpam(mediaId, reason, new Callback<SpamResponse>() {
            @Override
            public void success(SpamResponse spamResponse, Response response) {
                onSpamSuccess(spamResponse,response);
            }

            public void onSpamSuccess(SpamResponse spamResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

                // network errors come without a response body
                if (error.getResponse() == null || error.getResponse().getBody() == null) {
                    return;
                }
                // The cast expects the error body to be a TypedByteArray, and the bytes are
                // decoded with the platform default charset.
                TypedByteArray byteArray = (TypedByteArray) error.getResponse().getBody();
                String errorMessage =  new String(byteArray.getBytes());
                Crouton.makeText(activity, errorMessage, Style.ALERT).show();
            }
        });
    }
}
