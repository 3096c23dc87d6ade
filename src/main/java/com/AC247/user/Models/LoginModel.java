/*
 * Gson reads the login reply into the token fields and a nested UserData, and the class exposes
 * only getters. UserData is also the record type of RegisterModel and ProfileModel, so changing
 * one of its keys here changes how each of those replies is parsed.
 */
package com.AC247.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/auth/login: the token and the user's record.
 */
public class LoginModel {

    /**
     * Null whenever the reply lacks this key, because Gson leaves absent keys unset.
     */
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("token_type")
    @Expose
    private String tokenType;
    /**
     * Lifetime of the token as a boxed Integer, in whatever unit the server sends; a missing key
     * gives null, so unboxing it without a check throws.
     */
    @SerializedName("expires_in")
    @Expose
    private Integer expiresIn;
    /**
     * Null if the reply has no user_data object.
     */
    @SerializedName("user_data")
    @Expose
    private UserData userData;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * A customer's record, also used by the register, social login and profile replies.
     */
    public static class UserData {

        /**
         * The only boxed Integer in the record; every other field is a string, including numbers,
         * dates and flags such as birth_date, wallet_balance and phone_verified, so callers must
         * parse them.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("avatar")
        @Expose
        private String avatar;
        @SerializedName("birth_date")
        @Expose
        private String birthDate;
        /**
         * state_id and country_id come as text ids, not numbers.
         */
        @SerializedName("state_id")
        @Expose
        private String stateId;
        @SerializedName("country_id")
        @Expose
        private String countryId;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("phone_number")
        @Expose
        private String phoneNumber;
        @SerializedName("country_code")
        @Expose
        private String countryCode;
        /**
         * The verification flags are strings, so a check must compare the text the server sends
         * rather than a boolean.
         */
        @SerializedName("phone_verified")
        @Expose
        private String phoneVerified;
        @SerializedName("email_verified")
        @Expose
        private String emailVerified;
        /**
         * wallet_balance and balance_amount are two separate keys, both text; each maps to its own
         * field, and neither is derived from the other here.
         */
        @SerializedName("wallet_balance")
        @Expose
        private String walletBalance;
        @SerializedName("balance_amount")
        @Expose
        private String balanceAmount;
        /**
         * referral_code and invite_code are distinct keys kept in distinct fields.
         */
        @SerializedName("referral_code")
        @Expose
        private String referralCode;
        @SerializedName("invite_code")
        @Expose
        private String inviteCode;
        /**
         * language and currency are stored as the server sends them; currencySymbol is its own key
         * and is not looked up from currency here.
         */
        @SerializedName("language")
        @Expose
        private String language;
        @SerializedName("currency")
        @Expose
        private String currency;
        @SerializedName("currency_symbol")
        @Expose
        private String currencySymbol;

        public Integer getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getStateId() {
            return stateId;
        }

        public String getCountryId() {
            return countryId;
        }

        public String getAddress() {
            return address;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getPhoneVerified() {
            return phoneVerified;
        }

        public String getEmailVerified() {
            return emailVerified;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getLanguage() {
            return language;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }
    }
}
