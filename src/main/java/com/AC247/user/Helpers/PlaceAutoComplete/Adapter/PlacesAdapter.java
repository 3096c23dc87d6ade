/*
 * Lists place matches and, on a tap, resolves the chosen place through the directions call and
 * records it as the pickup or the drop. The record goes to the request-state preferences, which
 * this adapter both reads and writes. onBindViewHolder ties each row to choosePlace. choosePlace
 * reads the opposite end from those preferences, builds the origin and the destination, and on
 * success writes back, then refreshes MainActivity and closes the autocomplete fragment. The
 * layout string picks which end a tap sets; the from string decides whether MainActivity is told.
 */
package com.AC247.user.Helpers.PlaceAutoComplete.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Activities.MainActivity;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Fragments.PlacesAutoCompleteFragment;
import com.AC247.user.Helpers.DecimalUtils;
import com.AC247.user.Helpers.PlaceAutoComplete.PlacesAutoComplete;
import com.AC247.user.Helpers.PlaceAutoComplete.Prediction;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.GoogleDistance.ModelRoutes;
import com.AC247.user.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows of place matches. A tap asks the directions service for a route that ends at the chosen
 * place, from the other stored place when there is one: the route's end gives the place's
 * coordinates and, with both places set, its length gives the distance. They are stored in the
 * request state, the caller's fields are updated and the search screen closes.
 */
public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.MyViewHolder> {

    /**
     * Rows in display order. This adapter reads the list and never modifies it.
     */
    private final ArrayList<Prediction> placesList;
    private final FragmentActivity activity;
    private final Context context;
    /**
     * Only "pickup" is tested: it makes a tap set the pickup, and any other value sets the drop.
     */
    private final String layout;
    /**
     * Only "MainActivity" is tested. In that case activity must really be a MainActivity, or the
     * cast after saving fails.
     */
    private final String from;
    private PlacesAutoComplete placesAutoComplete;

    public PlacesAdapter(ArrayList<Prediction> placesList, FragmentActivity activity, Context context, String layout, String from) {
        this.placesList = placesList;
        this.activity = activity;
        this.context = context;
        this.layout = layout;
        this.from = from;
    }

    public void setPlacesAutoComplete(PlacesAutoComplete placesAutoComplete) {
        this.placesAutoComplete = placesAutoComplete;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placesautocomplete, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Prediction prediction = placesList.get(position);
        holder.txtPlace.setText(prediction.getDescription());
        // The lambda captures this row's prediction. A recycled holder gets a fresh listener on
        // each bind, so a tap never acts on an older row.
        holder.itemView.setOnClickListener(view -> choosePlace(prediction));
    }

    @Override
    public int getItemCount() {
        return placesList.size();
    }

    private void choosePlace(Prediction prediction) {
        SharedPreferences spRequest = context.getSharedPreferences(Utils.MY_PREFS_REQUEST_STATE, Context.MODE_PRIVATE);
        boolean pickup = layout.equals("pickup");
        // The other end of the route: the stored drop for a pickup, the stored pickup for a drop;
        // "NoDrop" (with its placeholder coordinates) is none.
        String other = spRequest.getString(pickup ? Utils.B_DROP : Utils.B_PICKUP, "NoDrop");
        String otherLat = other.equals("NoDrop") ? null : spRequest.getString(pickup ? Utils.B_DROP_LAT : Utils.B_PICKUP_LAT, null);
        String otherLng = spRequest.getString(pickup ? Utils.B_DROP_LNG : Utils.B_PICKUP_LNG, null);
        // The "place_id:" prefix lets the directions call take the prediction's id in place of an
        // address.
        String place = "place_id:" + prediction.getPlaceId();
        // With no other end, origin and destination are the same place id, and the route then only
        // serves to give the place's coordinates. When setting a drop with a stored pickup at lat
        // "1.5" and lng "2.5", the origin becomes "1.5,2.5".
        String origin = otherLat != null ? otherLat + "," + otherLng : place;

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // The call is asynchronous. APIClient delivers callbacks on the main thread, which is why
        // the toasts and fragment calls below are allowed.
        apiService.getResponseDistance(origin, place, context.getString(R.string.map_api_key)).enqueue(new Callback<ModelRoutes>() {
            @Override
            public void onResponse(Call<ModelRoutes> call, Response<ModelRoutes> response) {
                ModelRoutes routes = response.body();
                // An empty or failed answer saves nothing and leaves the search screen open.
                if (routes == null || routes.getRoutes() == null || routes.getRoutes().isEmpty()) {
                    Toast.makeText(context, R.string.try_again, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first leg of the first route is used. Its end location is the chosen
                // place, because the place is always the destination.
                ModelRoutes.Leg leg = routes.getRoutes().get(0).getLegs().get(0);
                SharedPreferences.Editor putRequest = spRequest.edit();
                // Writes only the end being set; the other end's keys keep their values.
                putRequest.putString(pickup ? Utils.B_PICKUP : Utils.B_DROP, prediction.getDescription());
                putRequest.putString(pickup ? Utils.B_PICKUP_LAT : Utils.B_DROP_LAT, String.valueOf(leg.getEndLocation().getLat()));
                putRequest.putString(pickup ? Utils.B_PICKUP_LNG : Utils.B_DROP_LNG, String.valueOf(leg.getEndLocation().getLng()));
                if (otherLat != null) {
                    // metres to kilometres, e.g. 12345 gives "12.35"
                    putRequest.putString(Utils.B_DISTANCE, String.valueOf(DecimalUtils.round(leg.getDistance().getValue() / 1000.0, 2)));
                }
                // apply updates the in-memory preferences at once and writes to disk later, so
                // showPlaces below already sees the new values.
                putRequest.apply();
                if (from.equals("MainActivity")) {
                    ((MainActivity) activity).showPlaces();
                }
                // Found by the tag that Utils.switchContent gave it. If the fragment is absent,
                // the save still stands and nothing closes.
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("PlacesAutoCompleteFragment");
                if (fragment != null) {
                    ((PlacesAutoCompleteFragment) fragment).hideKeyBoard();
                    ((PlacesAutoCompleteFragment) fragment).backButtonFunction();
                }
            }

            @Override
            public void onFailure(Call<ModelRoutes> call, Throwable t) {
                Toast.makeText(context, R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps the row's text view so each bind skips the lookup.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtPlace;

        MyViewHolder(View view) {
            super(view);
            txtPlace = view.findViewById(R.id.txt_place);
        }
    }
}
