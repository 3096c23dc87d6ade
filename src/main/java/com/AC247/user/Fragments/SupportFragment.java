/*
 * Shows the support menu and sends the user to the matching support page. Each row tapped builds a
 * bundle whose "_support" value is read by SupportSubFragment's switch, then swaps that fragment
 * into frame_mainactivity through Utils.switchContent. The image back button and the hardware back
 * key both lead to backButtonFunction, which removes the fragment tagged "SupportFragment" and
 * clears Utils.CURRENT_TAG. Views are looked up in onCreateView before any listener is attached,
 * because the listener setup reads those fields.
 */
package com.AC247.user.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.AC247.user.Helpers.Utils;
import com.AC247.user.R;
import com.androidadvance.topsnackbar.TSnackbar;

public class SupportFragment extends Fragment {

    View view;
    ImageButton imgbtnBack;
    /**
     * The five menu rows, each tied to one "_support" value: "_aboutus", "_privacy", "_terms",
     * "_contactus" or "_faq".
     */
    LinearLayout llAboutUs, llPrivacy, llTermsAndCondition, llContactUs, llFaq;

    public SupportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_support, container, false);

        imgbtnBack = (ImageButton) view.findViewById(R.id.imgbtn_back);
        llAboutUs = (LinearLayout) view.findViewById(R.id.ll_aboutus);
        llPrivacy = (LinearLayout) view.findViewById(R.id.ll_privacy);
        llTermsAndCondition = (LinearLayout) view.findViewById(R.id.ll_termsandcondition);
        llContactUs = (LinearLayout) view.findViewById(R.id.ll_contactus);
        llFaq = (LinearLayout) view.findViewById(R.id.ll_faq);

        // Listeners are attached only after every findViewById above, since OnClick reads these
        // fields directly.
        OnClick();
        // Gives the root view focus so that the hardware back key reaches its key listener.
        onBackButton(view);

        return view;
    }

    private void OnClick() {

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any soft keyboard held by the focused view before this fragment is
                // removed.
                hideKeyBoard();
                backButtonFunction();
            }
        });

        llAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // SupportSubFragment matches this exact string and turns it into page key "1",
                // which it requests as "About us".
                bundle.putString("_support", "_aboutus");
                // The tag "SupportSubFragment" picks the page screen; SupportSubFragment's back
                // handler later swaps "SupportFragment" into this same container.
                Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        llTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Matched as "_terms" by SupportSubFragment, which then requests page key "3".
                bundle.putString("_support", "_terms");
                Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        llPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Matched as "_privacy" by SupportSubFragment, which then requests page key "2".
                bundle.putString("_support", "_privacy");
                Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        llContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // For "_contactus" SupportSubFragment shows its contact section and makes no
                // network request.
                bundle.putString("_support", "_contactus");
                Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });

        llFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // SupportSubFragment accepts "_faq" but changes nothing for it: no title, no
                // request, and visibility stays as the layout sets it.
                bundle.putString("_support", "_faq");
                Utils.switchContent(R.id.frame_mainactivity, "SupportSubFragment", getActivity(), bundle, Utils.AnimationType.SLIDE_IN_SLIDE_OUT);
            }
        });
    }

    /**
     * A type of "warning" in any letter case gives a red background and any other type gives gray;
     * the bar spans the full width, with bold white text in the app font.
     */
    private void showSnackbar(String message, String type) {
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), message, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        snackbar.getView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        snackbar.setMaxWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        if (type.equalsIgnoreCase("warning")) {
            snackbarView.setBackgroundColor(Color.RED);
        } else {
            snackbarView.setBackgroundColor(Color.GRAY);
        }
        TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.App_Font));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(font, Typeface.BOLD);
        // The margin values are raw pixels, so the 30 top margin looks different at different
        // screen densities.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        params.setMargins(0, 30, 0, 0);
        textView.setLayoutParams(params);
        snackbar.show();
    }

    public void onBackButton(View view) {

        // A view must be focusable in touch mode for requestFocus to succeed on touch devices, and
        // only the focused view receives key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int key_code, KeyEvent key_event) {
                // Acting only on ACTION_UP makes one press trigger navigation once instead of on
                // both its down and up events.
                if (key_code == KeyEvent.KEYCODE_BACK && key_event.getAction() == KeyEvent.ACTION_UP) {
                    backButtonFunction();
                }
                // Back is consumed, including its down half; other keys go on as usual.
                return key_code == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void backButtonFunction() {
        // The tag must match the one this fragment was added under, or findFragmentByTag finds
        // nothing to remove.
        removeFragment("SupportFragment");
    }

    public void removeFragment(String tag) {
        // Cleared before the removal so that Utils no longer records this screen as current.
        Utils.CURRENT_TAG = null;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // commit schedules the transaction, so the fragment is removed on a later pass of the main
        // thread and not during this call.
        fm.beginTransaction().remove(fragment).commit();
    }

    public void hideKeyBoard() {
        View view = getActivity().getCurrentFocus();
        // getCurrentFocus returns null when no view has focus; in that case there is no keyboard
        // to hide.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
