/*
 * Validates an email and posts it to the forgot-password endpoint through Retrofit. While a
 * request is pending, the send button is disabled and a progress dialog is shown. Both callbacks
 * restore the button and dialog before doing anything else. The reply is judged first by HTTP code
 * and then by the exact text of its message. Only the success message leads back to the login
 * screen; every other outcome ends as an error on the email field.
 */
package com.AC247.user.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.AC247.user.Activities.BaseActivity;
import com.AC247.user.CustomViews.CustomButton;
import com.AC247.user.CustomViews.CustomEditText;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.ForgetPassModel;
import com.AC247.user.R;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened from the login screen. Sends the account's email to api/forgetpass; when the reset link is
 * sent the answer is shown and the login screen returns, otherwise the answer shows on the email field.
 */
public class ForgotPasswordFragment extends Fragment {

    View view;
    ImageButton imgbtnBack;
    CustomEditText edtEmail;
    CustomButton btnSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        edtEmail = view.findViewById(R.id.edt_email);
        btnSend = view.findViewById(R.id.btn_send);

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = Objects.requireNonNull(edtEmail.getText()).toString().trim().toLowerCase();
                if (LoginFragment.isEmailValid(email)) {
                    callForgotPassword(email);
                } else {
                    edtEmail.setError(getString(R.string.register_error_email));
                }
            }
        });
        return view;
    }

    private void callForgotPassword(String email) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        // Disabling the button stops a second tap from starting a parallel request while this one
        // is pending; both callbacks enable it again.
        btnSend.setEnabled(false);
        BaseActivity.showProgressDialog(getActivity());
        Call<ForgetPassModel> call = APIClient.getClient().create(APIInterface.class).doForgotPassword(map);
        call.enqueue(new Callback<ForgetPassModel>() {
            @Override
            public void onResponse(Call<ForgetPassModel> call, Response<ForgetPassModel> response) {
                // The dialog and button are reset before the isAdded check, so they are restored
                // even when the fragment has been detached.
                BaseActivity.hideProgressDialog();
                btnSend.setEnabled(true);
                // getString and getActivity need an attached fragment, so everything after this
                // point is skipped once it is detached.
                if (!isAdded()) {
                    return;
                }
                // Only a 200 or 201 with a body is read; any other code, or an empty body, shows
                // the generic forgot-password error.
                if ((response.code() == Utils.RESPONSECODE_200 || response.code() == Utils.RESPONSECODE_201) && response.body() != null) {
                    // Success is recognised only by this message, compared without case; any other
                    // message in a 200/201 reply is shown on the email field instead.
                    if (response.body().getMessage().equalsIgnoreCase("Password reset link sent to your email.")) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        backToLogin();
                    } else {
                        edtEmail.setError(response.body().getMessage());
                    }
                } else {
                    edtEmail.setError(getString(R.string.home_forgot_password_error));
                }
            }

            @Override
            public void onFailure(Call<ForgetPassModel> call, Throwable t) {
                BaseActivity.hideProgressDialog();
                btnSend.setEnabled(true);
                if (isAdded()) {
                    // A network failure leaves the user on this screen with a "try again" error on
                    // the field.
                    edtEmail.setError(getString(R.string.try_again));
                }
            }
        });
    }

    private void backToLogin() {
        // Replaces the launch container's content with the fragment tagged "LoginFragment", using
        // the slide animation; the null argument is passed straight to Utils.switchContent.
        Utils.switchContent(R.id.frame_launch_container, "LoginFragment", getActivity(), null, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
    }
}
