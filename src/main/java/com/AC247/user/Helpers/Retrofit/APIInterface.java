/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, so a Retrofit instance can
 * generate the client that turns each method call into a request. Most methods are form-encoded
 * POSTs to paths under "api/" and return a Call typed to a response model. They take the form
 * fields from a string map and, in many cases, an Authorization header, with Accept or
 * Content-Type headers in some. The two GET methods instead take map-related query parameters
 * (origin, destination, input, location, radius, key). No request is sent until the caller
 * executes or enqueues the returned Call.
 */
package com.AC247.user.Helpers.Retrofit;

import com.AC247.user.Helpers.PlaceAutoComplete.PlacesAutoComplete;
import com.AC247.user.Models.AppSettingWebModel;
import com.AC247.user.Models.AppSupportModel;
import com.AC247.user.Models.BalanceWalletAddMoneyModel;
import com.AC247.user.Models.Banner.BannerModel;
import com.AC247.user.Models.CancelJobModel;
import com.AC247.user.Models.ChangePasswordModel;
import com.AC247.user.Models.CheckAvailablityModel;
import com.AC247.user.Models.CheckPromoModel;
import com.AC247.user.Models.EmailMobileCheckingModel;
import com.AC247.user.Models.EmergencyAddModel;
import com.AC247.user.Models.EmergencyDeleteModel;
import com.AC247.user.Models.EmergencyViewModel;
import com.AC247.user.Models.ForgetPassModel;
import com.AC247.user.Models.ForgotPasswordModel;
import com.AC247.user.Models.GoogleDistance.ModelRoutes;
import com.AC247.user.Models.LoginModel;
import com.AC247.user.Models.LogoutModel;
import com.AC247.user.Models.OnGoingJobsModel;
import com.AC247.user.Models.PanicAddAdminModel;
import com.AC247.user.Models.PastJobsModel;
import com.AC247.user.Models.ProfileModel;
import com.AC247.user.Models.ProfilePicModel;
import com.AC247.user.Models.ProfileUpdateModel;
import com.AC247.user.Models.PushModel;
import com.AC247.user.Models.RatingDriverModel;
import com.AC247.user.Models.RefreshTokenModel;
import com.AC247.user.Models.RegisterModel;
import com.AC247.user.Models.ResetPasswordModel;
import com.AC247.user.Models.ScheduleRequestModel;
import com.AC247.user.Models.SocialLoginModel;
import com.AC247.user.Models.UpcomingCancelJobsModel;
import com.AC247.user.Models.UpcomingJobsModel;
import com.AC247.user.Models.VehicleCategoryModel;
import com.AC247.user.Models.VehicleSubCategoryModel;
import com.AC247.user.Models.VerifyMobileModel;
import com.AC247.user.Models.VerifyOtpModel;
import com.AC247.user.Models.WalletAddMoneyModel;
import com.AC247.user.Models.WalletAllModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Only a Retrofit instance built with Retrofit.create gives this interface a usable
 * implementation, and every path resolves against that instance's base URL. Paths such as
 * "api/..." and "json" have no leading slash, so they are appended to the base URL's path.
 * "/maps/api/directions/json" starts with a slash, so it replaces the whole base path and keeps
 * only the host. Retrofit throws if a FieldMap argument is null or holds a null key or value, and
 * it omits any header whose argument is null. Each returned Call runs once; clone it to retry.
 */
public interface APIInterface {

    //For App Banner
    @FormUrlEncoded
    @POST("api/getbanners?")
    Call<BannerModel> doSlideBannerImages(@Header("Authorization") String authorization,
                                          @FieldMap Map<String, String> params);

    // URL DIRECTIONS ROUTE
    @GET("/maps/api/directions/json")
    Call<ModelRoutes> getResponseDistance(@Query("origin")String origin,
                                          @Query("destination")String destination,
                                          @Query("key")String key);


    //For APP Settings
    @POST("api/appsetting")
    Call<AppSettingWebModel> doGetAppSettings();

    //USER PROFILE DETAILS URL
    @FormUrlEncoded
    @POST("api/profileView?")
    Call<ProfileModel> doGetprofileDetails(@Header("Authorization") String authorization,
                                           @Header("Accept") String accept,
                                           @FieldMap Map<String, String> params);

    //USER EMAIL / MOBILE AVAILABILITY URL
    @FormUrlEncoded
    @POST("api/emailAvailable?")
    Call<EmailMobileCheckingModel> doGetEmailMobileChecking(@FieldMap Map<String, String> params);

    //USER LOGIN URL
    @FormUrlEncoded
    @POST("api/auth/login?")
    Call<LoginModel> doGetLoginDetails(@FieldMap Map<String, String> params);

    //USER SOCIAL LOGIN URL
    @FormUrlEncoded
    @POST("api/auth/SocialLog?")
    Call<SocialLoginModel> doGetSocialLoginDetails(@FieldMap Map<String, String> params);

    //USER REGISTER DETAILS URL
    @FormUrlEncoded
    @POST("api/auth/register?")
    Call<RegisterModel> doGetRegisterDetails(@FieldMap Map<String, String> params);

    //USER LOGOUT DETAILS URL
    @FormUrlEncoded
    @POST("api/auth/logout?")
    Call<LogoutModel> doGetLogoutDetails(@FieldMap Map<String, String> params);

    //USER REFRESH TOKEN DETAILS URL
    @POST("api/auth/refresh?")
    @FormUrlEncoded
    Call<RefreshTokenModel> doGetRefreshToken(@Header("Accept") String accept,
                                              @Header("Content-Type") String Content_Type,
                                              @FieldMap Map<String, String> params);

    //USER VERFIFY MOBILE URL
    @FormUrlEncoded
    @POST("api/verifyMobile?")
    Call<VerifyMobileModel> doUpdateverifyMobile(@FieldMap Map<String, String> params);

    //USER PROFILE PICTURE UPLOAD URL
    @FormUrlEncoded
    @POST("api/picupload?")
    Call<ProfilePicModel> doGetprofilePhotoDetails(@Header("Authorization") String authorization,
                                                   @FieldMap Map<String, String> params);

    //VEHICLE CATEGORY DETAILS URL
    @FormUrlEncoded
    @POST("api/Categories?")
    Call<VehicleCategoryModel> doGetVehiclecategoryUpdateDetails(@Header("Authorization") String authorization,
                                                                 @Header("Accept") String accept,
                                                                 @Header("Content-Type") String content,
                                                                 @FieldMap Map<String, String> params);

    //VEHICLE SUB CATEGORY DETAILS URL
    @FormUrlEncoded
    @POST("api/Service?")
    Call<VehicleSubCategoryModel> doGetVehicleSubcategoryDetails(@Header("Authorization") String authorization,
                                                                 @Header("Accept") String accept,
                                                                 @FieldMap Map<String, String> params);

    //USER PROFILE UPDATE URL
    @FormUrlEncoded
    @POST("api/updateprofile?")
    Call<ProfileUpdateModel> doGetprofileUpdateDetails(@Header("Authorization") String authorization,
                                                       @FieldMap Map<String, String> params);

    //USER CHANGE PASSWORD URL
    @FormUrlEncoded
    @POST("api/auth/passwordChange?")
    Call<ChangePasswordModel> doUpdateChangePassword(@Header("Authorization") String authorization,
                                                     @FieldMap Map<String, String> params);

    //EMERGENCY CONTACTS ADD
    @FormUrlEncoded
    @POST("api/emergencyContactCustomer?")
    Call<EmergencyAddModel> doAddemergencyContactCustomer(@Header("Authorization") String authorization,
                                                          @FieldMap Map<String, String> params);

    //EMERGENCY CONTACTS VIEW
    @FormUrlEncoded
    @POST("api/emergencyContactGET?")
    Call<EmergencyViewModel> doGetViewEmergencyDetails(@Header("Authorization") String authorization,
                                                       @FieldMap Map<String, String> params);


    //EMERGENCY CONTACTS DELETE
    @FormUrlEncoded
    @POST("api/emergencyContactDelete?")
    Call<EmergencyDeleteModel> doGetDeleteEmergencyDetails(@Header("Authorization") String authorization,
                                                           @Header("Accept") String accept,
                                                           @FieldMap Map<String, String> params);


    //CHECK PROMO CODE AVAILABILITY
    @FormUrlEncoded
    @POST("api/checkPromoCode?")
    Call<CheckPromoModel> doCheckPromoCode(@Header("Authorization") String authorization,
                                           @Header("Accept") String accept,
                                           @FieldMap Map<String, String> params);


    //BALANCE IN WALLET -TOP UP
    @FormUrlEncoded
    @POST("api/customerAddMoney?")
    Call<WalletAddMoneyModel> doUpdateWalletAmount(@Header("Authorization") String authorization,
                                                   @FieldMap Map<String, String> params);


    //BALANCE IN WALLET - TRIP PAYMENT
    @FormUrlEncoded
    @POST("api/customerTripPayment?")
    Call<BalanceWalletAddMoneyModel> doUpdateBalanceWalletAmount(@Header("Authorization") String authorization,
                                                                 @FieldMap Map<String, String> params);

    //CARD PAYMENT
    @FormUrlEncoded
    @POST("api/Paycard?")
    Call<BalanceWalletAddMoneyModel> doUpdateCardPayment(@Header("Authorization") String authorization,
                                                         @FieldMap Map<String, String> params);


    //CHECK VEHICLE WITH MAP AVAILABILITY
    @FormUrlEncoded
    @POST("api/availabilityCheckService?")
    Call<CheckAvailablityModel> doAvailabilityCheck(@Header("Authorization") String authorization,
                                                    @Header("Accept") String accept,
                                                    @FieldMap Map<String, String> params);

    //SEND PUSH NOTIFICATION REQUEST TO SERVER
    @FormUrlEncoded
    @POST("api/notifysend?")
    Call<PushModel> doNotifySend(@Header("Authorization") String authorization,
                                 @FieldMap Map<String, String> params);

    //USER ONGOING JOBS DETAILS URL
    @FormUrlEncoded
    @POST("api/customerongoing?")
    Call<OnGoingJobsModel> doCustomerOnGoingJobs(@Header("Authorization") String authorization,
                                                 @FieldMap Map<String, String> params);

    //FOR UPCOMING JOBS DETAILS
    @FormUrlEncoded
    @POST("api/upcomingJobs?")
    Call<UpcomingJobsModel> doCustomerUpcomingJobs(@Header("Authorization") String authorization,
                                                   @Header("Accept") String accept,
                                                   @FieldMap Map<String, String> params);


    //FOR PAST JOBS DETAILS
    @FormUrlEncoded
    @POST("api/pastjobs?")
    Call<PastJobsModel> doCustomerPastJobs(@Header("Authorization") String authorization,
                                           @Header("Accept") String accept,
                                           @FieldMap Map<String, String> params);


    //FOR CANCEL JOBS DETAILS FROM CUSTOMER
    @FormUrlEncoded
    @POST("api/cancelJobs?")
    Call<CancelJobModel> doCancelJobDetails(@Header("Authorization") String authorization,
                                            @FieldMap Map<String, String> params);

    //FOR ADD PANIC TO ADMIN
    @FormUrlEncoded
    @POST("api/savepanic?")
    Call<PanicAddAdminModel> doUpdateAddPanic(@FieldMap Map<String, String> params);

    //FOR LOADING WALLET TRANSACTIONS
    @FormUrlEncoded
    @POST("api/Transaction?")
    Call<WalletAllModel> doWalletTransactionAll(@Header("Authorization") String authorization,
                                                @Header("Accept") String accept,
                                                @FieldMap Map<String, String> params);

    //FOR RATING DRIVER ON JOB COMPLETETED  FROM CUSTOMER
    @FormUrlEncoded
    @POST("api/CustomerFeedbackStore?")
    Call<RatingDriverModel> doUpdateRatingUser(@Header("Authorization") String authorization,
                                               @Header("Accept") String accept,
                                               @FieldMap Map<String, String> params);

    //USER FORGOT PASSWORD URL
    @FormUrlEncoded
    @POST("api/forgot_password?")
    Call<ForgotPasswordModel> doUpdateForgotPassword(@FieldMap Map<String, String> params);

    //USER VERIFY OTP URL
    @FormUrlEncoded
    @POST("api/verifyotp?")
    Call<VerifyOtpModel> doVerifyOtp(@FieldMap Map<String, String> params);


    //USER RESET PASSWORD URL
    @FormUrlEncoded
    @POST("api/updatePassword?")
    Call<ResetPasswordModel> doUpdateResetPassword(@FieldMap Map<String, String> params);


    //SUPPORT CONTACT DETAILS
    @FormUrlEncoded
    @POST("api/Support?")
    Call<AppSupportModel> doGetAppSupportDetails(@Header("Authorization") String authorization,
                                                 @FieldMap Map<String, String> params);

    //FORGET PASSWORD
    @FormUrlEncoded
    @POST("api/forgetpass?")
    Call<ForgetPassModel> doForgotPassword(@FieldMap Map<String, String> params);

    //FOR ADVANCE BOOKING REQUEST FOR NEW SERVICE ON SCHEDULE FOR LATER
    @FormUrlEncoded
    @POST("api/scheduledBooking?")
    Call<ScheduleRequestModel> doScheduleRequesting(@Header("Authorization") String authorization,
                                                    @Header("Accept") String accept,
                                                    @FieldMap Map<String, String> params);

    //FOR CANCEL JOBS DETAILS FROM CUSTOMER IN UPCOMING SCHEDULE
    @FormUrlEncoded
    @POST("api/scheduledcancelJobs?")
    Call<UpcomingCancelJobsModel> doCustomerUpcomingCancelJobs(@Header("Authorization") String authorization,
                                                               @Header("Accept") String accept,
                                                               @FieldMap Map<String, String> params);


    //Auto Complete Response

    @GET("json")
    Call<PlacesAutoComplete> getPlaces(@Query("input")String param, @Query("location")String location,
                                         @Query("key")String key, @Query("radius")String radius);




}
