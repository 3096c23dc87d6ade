/*
 * Shows a search screen for a pickup or drop location and lists place suggestions as the user
 * types. onCreateView reads the mode from the fragment arguments, and onViewCreated builds the
 * PlacesAdapter with that mode before attaching the text watcher. Each edit sends an asynchronous
 * Retrofit autocomplete request, biased by MainActivity's current location, with the fragment as
 * its callback. The callback refills placesList, which the adapter shows. The clear and back
 * buttons reset the list or remove the fragment, and an inner decorator draws dividers between
 * suggestion rows.
 */
package com.AC247.user.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.MainActivity;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Controller;
import com.AC247.user.Helpers.PlaceAutoComplete.Adapter.PlacesAdapter;
import com.AC247.user.Helpers.PlaceAutoComplete.PlacesAutoComplete;
import com.AC247.user.Helpers.PlaceAutoComplete.Prediction;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlacesAutoCompleteFragment extends Fragment implements TextWatcher, Callback<PlacesAutoComplete> {

    ImageButton imgbtnClear, imgbtnBack;
    EditText edtPlacesAutoComplete;
    CustomTextView txtToolbarTitle;
    RecyclerView rvPlacesAutoComplete;
    /**
     * Holds "pickup" or "drop", set from the arguments in onCreateView and handed to PlacesAdapter
     * in onViewCreated.
     */
    String strLayout;
    RelativeLayout rlPlacesAutoComplete;

    /**
     * Passed to PlacesAdapter when it is built and never reassigned; it is only cleared or
     * refilled in place, each time followed by notifyDataSetChanged.
     */
    private ArrayList<Prediction> placesList = new ArrayList<>();
    private PlacesAdapter placesAdapter;
    private String placeAutoCompleteLayout;
    private APIInterface retrofitAPI;
    /**
     * A "lat,lng" string such as "12.97,77.59", built from MainActivity.locFusedLocation; it keeps
     * its last value between requests and is null until a location has been read.
     */
    private String mCurrentLocation;

    public PlacesAutoCompleteFragment() {
    }

    public static PlacesAutoCompleteFragment newInstance() {
        return new PlacesAutoCompleteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_placesautocomplete, container, false);
        // The request base is Utils.BASE_URL joined with the autocomplete path, set before
        // getCacheService is read on the next line.
        Controller.setCacheInstance(Utils.BASE_URL + "maps/api/place/autocomplete/");
        retrofitAPI = Controller.getCacheService();

        edtPlacesAutoComplete = rootView.findViewById(R.id.edt_placesautocomplete);
        txtToolbarTitle = rootView.findViewById(R.id.txt_toolbartitle);
        imgbtnClear = rootView.findViewById(R.id.imgbtn_clear);
        imgbtnBack = rootView.findViewById(R.id.imgbtn_back);
        rvPlacesAutoComplete = rootView.findViewById(R.id.rv_placesautocomplete);
        rlPlacesAutoComplete = rootView.findViewById(R.id.rl_placesearchlayout);

        if (getArguments() != null) {
            placeAutoCompleteLayout = getArguments().getString(Utils.B_AUTOCOMPLETELAYOUT);
            // Any layout value other than the pickup key selects drop mode, with its own title and
            // hint.
            if (placeAutoCompleteLayout.equals(Utils.B_PICKUPAUTOCOMPLETELAYOUT)) {
                strLayout = "pickup";
                txtToolbarTitle.setText(getString(R.string.map_enter_pickup_location));
                edtPlacesAutoComplete.setHint(getString(R.string.map_enter_pickup_location));
            } else {
                strLayout = "drop";
                txtToolbarTitle.setText(getString(R.string.map_enter_drop_location));
                edtPlacesAutoComplete.setHint(getString(R.string.map_enter_drop_location));
            }
        }

        imgbtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the field, which also fires afterTextChanged, and then empties
                // the suggestion list.
                hideKeyBoard();
                if (placeAutoCompleteLayout.equals(Utils.B_PICKUPAUTOCOMPLETELAYOUT)) {
                    edtPlacesAutoComplete.setText("");
                    edtPlacesAutoComplete.setHint(getString(R.string.map_enter_pickup_location));
                } else {
                    edtPlacesAutoComplete.setText("");
                    edtPlacesAutoComplete.setHint(getString(R.string.map_enter_drop_location));
                }
                placesList.clear();
                placesAdapter.notifyDataSetChanged();
            }
        });

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                backButtonFunction();
            }
        });


        return rootView;
    }

    public void backButtonFunction() {

        // Resets MainActivity's static camera and frame state before the fragment removes itself.
        MainActivity.cameraIdleValue = "1";
        MainActivity.frameClickable(false);
        removeFragment("PlacesAutoCompleteFragment");

    }

    public void removeFragment(String tag) {
        // Clears Utils.CURRENT_TAG and removes the fragment found under the given tag, so the
        // fragment must have been added with that tag.
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(tag)).commit();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already run here, so strLayout is set before the adapter is built.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        rvPlacesAutoComplete.setLayoutManager(layoutManager);
        DividerItemDecorator dividerItemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(getActivity(), R.drawable.ic_divider_line));
        rvPlacesAutoComplete.addItemDecoration(dividerItemDecorator);
        placesAdapter = new PlacesAdapter(placesList, getActivity(), getContext(), strLayout, "MainActivity");
        rvPlacesAutoComplete.setAdapter(placesAdapter);

        // The watcher is attached last because afterTextChanged calls placesAdapter, which exists
        // only from the line above.
        edtPlacesAutoComplete.addTextChangedListener(this);


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Each edit shows the suggestion panel and animates it to a 5 px offset at full opacity;
        // the null listener drops any hide listener left from an earlier fade.
        rlPlacesAutoComplete.setVisibility(View.VISIBLE);
        rlPlacesAutoComplete.animate().translationY(5).alpha(1).setListener(null);

        try {
            if (editable.length() == 0) {

                // On empty text the panel fades out and is set GONE only when the animation ends,
                // and the old suggestions are removed at once.
                rlPlacesAutoComplete.animate().translationY(0).alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rlPlacesAutoComplete.setVisibility(View.GONE);
                    }
                });
                placesList.clear();
                placesAdapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A request is sent for every edit with the trimmed text, including after the field has
        // been emptied.
        getPlacesList(edtPlacesAutoComplete.getText().toString().trim());

    }

    private void getPlacesList(String placesName) {

        // With a fix, mCurrentLocation is refreshed from the fused location before the request;
        // the other branch reuses whatever value it already holds.
        if (MainActivity.locFusedLocation != null) {
            Log.i("", "currentLocationClick: " + MainActivity.locFusedLocation.getLatitude() + " " + MainActivity.locFusedLocation.getLongitude());
            mCurrentLocation = MainActivity.locFusedLocation.getLatitude() + "," + MainActivity.locFusedLocation.getLongitude();
            Log.e("", "getPlacesList: ~~~~~~~~~~~~~~~~~" + mCurrentLocation);
            Call<PlacesAutoComplete> call = retrofitAPI.getPlaces(placesName, mCurrentLocation, getString(R.string.map_api_key), "5000");
            // enqueue is asynchronous; the result comes back to onResponse or onFailure of this
            // fragment.
            call.enqueue(this);
            // Only the path is logged so the API key in the query stays out of the log
            System.out.println("getPlacesList-->" + call.request().url().encodedPath());
        } else {
            // No fix yet: search with the last known location, if any
            Call<PlacesAutoComplete> call = retrofitAPI.getPlaces(placesName, mCurrentLocation, getString(R.string.map_api_key), "5000");
            call.enqueue(this);
            System.out.println("getPlacesList-->" + call.request().url().encodedPath());
        }

    }

    @Override
    public void onResponse(Call<PlacesAutoComplete> call, Response<PlacesAutoComplete> response) {

        // A null body, as with a non-success HTTP response, leaves the current list as it is.
        PlacesAutoComplete placesAutoComplete = response.body();

        Log.e("PlaceAutocomplet~~~", String.valueOf(placesAutoComplete));

        if (placesAutoComplete == null) {
            return;
        }

        // Only status "OK" replaces the list; any other status keeps the previous suggestions on
        // screen.
        if (placesAutoComplete.getStatus().equals("OK")) {

            // The adapter gets the whole response before the list is swapped and redrawn.
            placesAdapter.setPlacesAutoComplete(placesAutoComplete);
            placesList.clear();
            placesList.addAll(placesAutoComplete.getPredictions());
            placesAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFailure(Call<PlacesAutoComplete> call, Throwable t) {
        // Network or parse failures are only printed, and the shown suggestions stay unchanged.
        t.printStackTrace();
    }

    public void hideKeyBoard() {

        // Uses the window token of the focused view; when nothing has focus, the keyboard is left
        // as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Draws the given drawable as a full-width line under each row, inside the RecyclerView's left
     * and right padding.
     */
    public class DividerItemDecorator extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public DividerItemDecorator(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The divider runs from the left padding to the width minus the right padding, for
            // example 16 to 1064 on a 1080 px list with 16 px padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // Only attached children are counted; with 4 visible rows the loop runs for i from 0
            // to 2 and draws 3 dividers.
            int childCount = parent.getChildCount();
            // No divider below the last child
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The line starts below the child's bottom margin and is as tall as the drawable;
                // a child ending at 120 with a 0 margin and a 2 px drawable gets bounds 120 to
                // 122.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
