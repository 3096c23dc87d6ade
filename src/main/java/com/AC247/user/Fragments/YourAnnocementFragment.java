/*
 * Lists announcements from the Firebase Realtime Database whose status child is the string "1",
 * and swaps in an empty view when there are none. Two listeners watch the same query. A
 * ValueEventListener switches visibility by child count, and a FirebaseRecyclerAdapter fills the
 * rows. Both start in onCreateView and stop in onDestroyView. Tapping a row opens a dialog with
 * that announcement's title, message and date. The back key and the back button remove the
 * fragment tagged "YourAnnocementsOffersFragment".
 */
package com.AC247.user.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.Adapters.PastJobsAdapter;
import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.FirebaseModel;
import com.AC247.user.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

/**
 * A {@link Fragment} subclass.
 */
public class YourAnnocementFragment extends Fragment {

    public String TAG = "YourAnnocementFragment";
    View view;
    String userId;
    SharedPreferences SP_Prefs;
    SharedPreferences spCommon;
    String userAccessToken;
    SharedPreferences.Editor putSpState;
    ImageButton imgbtnBack;
    RecyclerView rcvAnnocements;
    PastJobsAdapter adapter;
    /**
     * Kept so the same listener instance can be detached from offersDatabase on refresh and in
     * onDestroyView.
     */
    ValueEventListener offersValueEventListener;
    public FirebaseRecyclerAdapter<FirebaseModel, MainCategoryViewHolder> firebaseRecyclerAdapter;
    /**
     * offersDatabase serves the empty-state listener and offersQuery feeds the adapter; both point
     * at the same filtered path.
     */
    Query offersDatabase;
    Query offersQuery;

    RelativeLayout rlEmptyview;
    View lytProgressBar;

    /**
     * Returns a new instance with an empty argument bundle.
     */
    public static YourAnnocementFragment newInstance(String param1, String param2) {
        YourAnnocementFragment fragment = new YourAnnocementFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_annocements, container, false);


        // requireNonNull throws if the fragment is not attached; the later getActivity calls rely
        // on this check.
        SP_Prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        userId = SP_Prefs.getString(Utils.SP_USERID, null);
        Log.e("userId~~OnGoingJobsFragment~~", String.valueOf(userId));
        spCommon = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        putSpState = getActivity().getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();

        rcvAnnocements = view.findViewById(R.id.rv_annoc);
        rlEmptyview=view.findViewById(R.id.rl_emptyview);
        lytProgressBar = view.findViewById(R.id.lyt_progressBar);
        imgbtnBack = view.findViewById(R.id.imgbtn_back);
        imgbtnBack.setOnClickListener(v -> backButtonFunction());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Together these two settings show the query's last child first. Since every match shares
        // status "1", ties are ordered by key, so the item with the highest key appears at the
        // top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        rcvAnnocements.setLayoutManager(layoutManager);

        // The visibility listener and the adapter run independently; each opens its own listener
        // on the query.
        callFirebaseStatusListoners();
        getDataFromFirebaseListoner();
        onBackButton(view);  //back button fragment functionality
        return view;
    }

    public void callFirebaseStatusListoners() {
        // To refresh remove listner of firebase  and call again
        if (offersDatabase != null) {
            // Detaching the old listener first keeps repeated calls from stacking duplicate
            // listeners.
            offersDatabase.removeEventListener(offersValueEventListener);
        }

        // equalTo("1") matches only the string "1"; a numeric 1 stored under status does not
        // match.
        offersDatabase = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_NOTIFICATIONS_HEADER).child(Utils.FIREBASE_ANNOUNCEMENTS_HEADER)
                .child(Utils.FIREBASE_OFFER_USER_HEADER).orderByChild("status").equalTo("1");
        offersValueEventListener = offersDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Visibility changes only when it differs from the wanted state. No children shows
                // the empty view; one or more children shows the list.
                if (dataSnapshot.getChildrenCount() == 0) {
                    if (rcvAnnocements.getVisibility() == View.VISIBLE)
                        rcvAnnocements.setVisibility(View.GONE);
                    if (rlEmptyview.getVisibility() == View.GONE)
                        rlEmptyview.setVisibility(View.VISIBLE);
                } else if (dataSnapshot.getChildrenCount() > 0) {
                    if (rcvAnnocements.getVisibility() == View.GONE)
                        rcvAnnocements.setVisibility(View.VISIBLE);
                    if (rlEmptyview.getVisibility() == View.VISIBLE)
                        rlEmptyview.setVisibility(View.GONE);
                }
            }

            // Errors are ignored, so both views keep their last visibility.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }

    private void getDataFromFirebaseListoner() {

        offersQuery = FirebaseDatabase.getInstance().getReference().child(Utils.FIREBASE_NOTIFICATIONS_HEADER).child(Utils.FIREBASE_ANNOUNCEMENTS_HEADER)
                .child(Utils.FIREBASE_OFFER_USER_HEADER).orderByChild("status").equalTo("1");
        // keepSynced keeps this location cached on the device and in sync even while no listener
        // is attached.
        offersQuery.keepSynced(true);
        FirebaseRecyclerOptions<FirebaseModel> options = new FirebaseRecyclerOptions.Builder<FirebaseModel>()
                .setQuery(offersQuery, FirebaseModel.class).build();

        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<FirebaseModel, MainCategoryViewHolder>(options) {
            @Override
            public MainCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_annocements, parent, false);
                return new MainCategoryViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(final MainCategoryViewHolder holder, final int position, final FirebaseModel model) {
                holder.setBlogPost(model);

            }
        };
        // The adapter receives no data until startListening is called; the matching stopListening
        // calls are in onDestroyView and onDestroy.
        firebaseRecyclerAdapter.startListening();
        rcvAnnocements.setAdapter(firebaseRecyclerAdapter);
        firebaseRecyclerAdapter.notifyDataSetChanged();

    }


    @Override
    public void onDestroyView() {
        // Stops the adapter and detaches the value listener so that no callback touches the
        // destroyed views.
        super.onDestroyView();
        if (firebaseRecyclerAdapter != null)
            firebaseRecyclerAdapter.stopListening();
        if (offersDatabase != null)
            offersDatabase.removeEventListener(offersValueEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firebaseRecyclerAdapter != null)
            firebaseRecyclerAdapter.stopListening();
    }


    /**
     * Holds one announcement row; the row's top layout opens the detail dialog.
     */
    public class MainCategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPaymentMethod;
        CustomTextView txtDate, txtTitle, txtMessage;

        RelativeLayout llRideHistoryHeader, rlTopAnnocLyt;

        MainCategoryViewHolder(View itemView) {
            super(itemView);
            rlTopAnnocLyt = itemView.findViewById(R.id.rl_top_annoc_lyt);
            txtDate = itemView.findViewById(R.id.txt_date);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtMessage = itemView.findViewById(R.id.txt_message);
        }


        /**
         * String.valueOf turns a null field into the text "null", so a missing title, message or
         * date shows as "null".
         */
        void setBlogPost(final FirebaseModel model) {
            String id = String.valueOf(model.getId());
            final String title = String.valueOf(model.getTitle());
            final String message = String.valueOf(model.getMessage());
            String status = String.valueOf(model.getStatus());
            final String Date = String.valueOf(model.getDate());


            txtTitle.setText(title);
            txtMessage.setText(message);

            txtDate.setText(Date);

            // The click uses the values captured at bind time, so a recycled row opens the text of
            // its current item.
            rlTopAnnocLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(title,message,Date);

                }
            });



        }

        private void showDialog(String title, String message , String Date) {

            // Uses the fragment's activity as context, so the fragment must still be attached when
            // a row is tapped.
            final Dialog dialogBuilder = new Dialog(getActivity(), R.style.AppTheme);

            dialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogBuilder.setContentView(R.layout.dialog_offer_annoc_view);
            // Cancelable, so the system back key also closes the dialog, as well as the back
            // image.
            dialogBuilder.setCancelable(true);
            Window window = dialogBuilder.getWindow();
            window.setWindowAnimations(R.style.DialogAnimationFadeINOUT);

            CustomTextView trc_dg_title = dialogBuilder.findViewById(R.id.textView);
            CustomTextView trc_txt_title = dialogBuilder.findViewById(R.id.txt_title);
            CustomTextView trc_txt_message = dialogBuilder.findViewById(R.id.txt_message);
            CustomTextView trc_txt_date = dialogBuilder.findViewById(R.id.txt_date);

            ImageView trc_imgbtn_back = dialogBuilder.findViewById(R.id.imgbtn_back);

            trc_dg_title.setText(getResources().getString(R.string.yourjobs_annocement));

            trc_txt_title.setText(title);
            trc_txt_message.setText(message);
            trc_txt_date.setText(Date);

            trc_imgbtn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();

                }
            });
            dialogBuilder.show();
        }

    }

    // Back Button Function
    public void onBackButton(View view) {

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int i, KeyEvent keyevent) {


                // Acting only on ACTION_UP fires once per press. Only back is consumed; other keys
                // go on as usual.
                if (keyevent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                    backButtonFunction();

                }
                return i == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public void backButtonFunction() {
        // Closes this screen by removing whatever fragment is registered under this tag.
        removeFragment("YourAnnocementsOffersFragment");
    }

    // Fragment Remove
    public void removeFragment(String fragmentName) {
        // Clears the shared current-tag marker before the fragment under fragmentName is removed
        // and committed.
        Utils.CURRENT_TAG = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(fragmentManager.findFragmentByTag(fragmentName)).commit();
    }


}
