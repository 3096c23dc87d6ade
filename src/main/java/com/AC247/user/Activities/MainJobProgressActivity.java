/*
 * Shows the booking id and location from the intent at once, then fills in the service, provider,
 * date and status when the ongoing-jobs request answers. The customer's whole list of ongoing jobs
 * is fetched and scanned for the matching booking id. If nothing matches or the request fails,
 * those fields keep what the layout gives them and the status stays as laid out.
 */
package com.AC247.user.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Retrofit.APIClient;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.OnGoingJobsData;
import com.AC247.user.Models.OnGoingJobsModel;
import com.AC247.user.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one ongoing booking, opened from OnGoingJobsFragment with the extras "booking_id" and
 * "customer_location". The rest of the booking and its service status come from
 * api/customerongoing, where the job with that booking id is looked up.
 */
public class MainJobProgressActivity extends AppCompatActivity {
    CustomTextView txtBookingId, txtLocation, txtService, txtProvider, txtDate, txtStatus;
    String bookingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_job_progress);
        // Kept as a string and compared with each job's id as text, so job id 1024 matches "1024"
        // but not "01024".
        bookingId = getIntent().getStringExtra("booking_id");
        ImageButton imgbtnBack = findViewById(R.id.imgbtn_back_job_progress);
        txtBookingId = findViewById(R.id.txt_job_booking_id);
        txtLocation = findViewById(R.id.txt_job_location);
        txtService = findViewById(R.id.txt_job_service);
        txtProvider = findViewById(R.id.txt_job_provider);
        txtDate = findViewById(R.id.txt_job_date);
        txtStatus = findViewById(R.id.txt_job_status);
        txtBookingId.setText(bookingId);
        txtLocation.setText(getIntent().getStringExtra("customer_location"));
        imgbtnBack.setOnClickListener(v -> finish());
        getJobProgress();
    }

    private void getJobProgress() {
        SharedPreferences sprefs = getSharedPreferences(Utils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        String language = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE).getString(Utils.SP_LANGUAGE_SHORT_NAME, "en");
        HashMap<String, String> map = new HashMap<>();
        // The customer id comes from the session preferences and the language defaults to "en";
        // the bearer token is read from the same preferences.
        map.put("customer_id", sprefs.getString(Utils.SP_USERID, null));
        map.put("language", language);
        APIClient.getClient().create(APIInterface.class)
                .doCustomerOnGoingJobs("Bearer " + sprefs.getString(Utils.SP_USER_ACCESSTOKEN, null), map)
                .enqueue(new Callback<OnGoingJobsModel>() {
                    @Override
                    public void onResponse(Call<OnGoingJobsModel> call, Response<OnGoingJobsModel> response) {
                        // With no body or no list, nothing is shown and no error is reported.
                        if (response.body() == null || response.body().getServiceRequest() == null) {
                            return;
                        }
                        // The loop doesn't stop at a match, so if ids repeat, the last matching
                        // job's values stay on screen.
                        for (OnGoingJobsData job : response.body().getServiceRequest()) {
                            if (String.valueOf(job.getBookingId()).equals(bookingId)) {
                                showJob(job);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OnGoingJobsModel> call, Throwable t) {
                        // On failure, only the values from the intent remain shown.
                        call.cancel();
                    }
                });
    }

    private void showJob(OnGoingJobsData job) {
        // Shown as "category - service".
        txtService.setText(job.getCategoryName() + " - " + job.getServiceName());
        txtProvider.setText(job.getDriverName());
        txtDate.setText(job.getJobDate());
        // The status reads "<label>: <raw service status>", and it becomes visible only once a
        // matching job is found.
        txtStatus.setText(getString(R.string.booking_status_label) + ": " + job.getServiceStatus());
        txtStatus.setVisibility(View.VISIBLE);
    }
}
