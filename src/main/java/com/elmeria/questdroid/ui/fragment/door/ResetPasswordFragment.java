package com.elmeria.questdroid.ui.fragment.door;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elmeria.questdroid.R;

/**
 * Asks for the account's email and hands it to the host, which must implement ResetPWListener.
 */
public class ResetPasswordFragment extends Fragment {
    @InjectView(R.id.reset_password_email)
    EditText emailText;
    @InjectView(R.id.reset_password_submit)
    Button submitBtn;

    ResetPWListener resetPWListener;

    public ResetPasswordFragment() {  /*Required empty public constructor*/  }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time, so a host without the interface is caught before any
        // click can reach the listener.
        try {
            resetPWListener = (ResetPWListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ResetPWListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        ButterKnife.inject(this, view);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPWListener.onPasswordResetRequested(emailText.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        resetPWListener = null;
    }

    public interface ResetPWListener { void onPasswordResetRequested(String email); }
}
