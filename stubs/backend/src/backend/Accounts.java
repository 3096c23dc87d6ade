/*
 * Stand-in backend (see Backend): app settings, customer accounts and tokens, profile, support
 * pages and the wallet.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Accounts {

    static void register(Backend b) {
        b.route("api/appsetting", req -> {
            Map<String, Object> body = Backend.message("App settings listed successfully.");
            body.put("app_setting", b.store.appSetting);
            body.put("sms_templates", Collections.emptyList());
            body.put("currency", b.store.currency);
            body.put("language", b.store.language);
            body.put("data", b.store.pages);
            return body;
        });

        b.route("api/emailAvailable", req -> {
            boolean emailTaken = byEmail(b, req.s("email")) != null;
            boolean phoneTaken = byPhone(b, req.s("phone_number")) != null;
            Map<String, Object> body = Backend.message(emailTaken && phoneTaken ? "Email and Phone Number already exists."
                    : emailTaken ? "Email already exists." : phoneTaken ? "Phone Number already exists."
                    : "Email or Phone Number not exists in our db.");
            body.put("email_available", !emailTaken);
            body.put("phone_number_available", !phoneTaken);
            return body;
        });

        b.route("api/auth/register", req -> {
            if (req.s("first_name").isEmpty() || req.s("email").isEmpty() || req.s("password").isEmpty()) {
                return new Backend.Reply(422, Backend.message("The given data was invalid."));
            }
            if (byEmail(b, req.s("email")) != null) {
                return Backend.message("Email already exists.");
            }
            if (byPhone(b, req.s("phone_number")) != null) {
                return Backend.message("Phone Number already exists.");
            }
            Store.User user = newUser(b, req);
            user.password = req.s("password");
            user.countryCode = req.s("country_code");
            user.phoneNumber = req.s("phone_number");
            user.inviteCode = req.s("referral_code");
            Map<String, Object> body = Backend.message("Registered Successfully");
            body.put("data", userJson(user));
            return body;
        });

        // "email" holds an email or a phone number; an unknown one or a wrong password gets 401.
        b.route("api/auth/login", req -> {
            Store.User user = byEmail(b, req.s("email"));
            if (user == null) {
                user = byPhone(b, req.s("email"));
            }
            if (user == null || user.password == null || !user.password.equals(req.fields.get("password"))) {
                return new Backend.Reply(401, Backend.message("Unauthorized"));
            }
            user.deviceToken = req.s("device_token");
            Map<String, Object> body = b.tokenReply(user);
            body.put("user_data", userJson(user));
            return body;
        });

        // Signs in the customer of that social account, or makes one; an email that another
        // account holds is refused.
        b.route("api/auth/SocialLog", req -> {
            Store.User user = null;
            for (Store.User u : b.store.users) {
                if (req.s("social_id").equals(u.socialId) && req.s("social_type").equals(u.socialType)) {
                    user = u;
                }
            }
            if (user == null) {
                if (req.s("social_id").isEmpty()) {
                    return new Backend.Reply(422, Backend.message("The given data was invalid."));
                }
                if (!req.s("email").isEmpty() && byEmail(b, req.s("email")) != null) {
                    return Backend.message("Email already exists.");
                }
                user = newUser(b, req);
                user.socialId = req.s("social_id");
                user.socialType = req.s("social_type");
            }
            user.deviceToken = req.s("device_token");
            Map<String, Object> body = Backend.message("Login successfully.");
            body.putAll(b.tokenReply(user));
            body.put("data", userJson(user));
            return body;
        });

        // Drops the given token, or every token of the given user id.
        b.route("api/auth/logout", req -> {
            if (!req.s("token").isEmpty()) {
                b.tokens.remove(req.s("token"));
            } else {
                b.tokens.values().removeIf(t -> t.userId == req.i("id"));
            }
            return Backend.message("Successfully logged out");
        });

        // A known token of that user, even an expired one, is swapped for a new one.
        b.route("api/auth/refresh", req -> {
            Backend.Token old = b.tokens.get(req.s("token"));
            Store.User user = b.store.user(req.i("id"));
            long now = System.currentTimeMillis();
            if (old == null || user == null || old.userId != user.id
                    || (old.renewedAt != 0 && now - old.renewedAt > 60_000)) {
                return new Backend.Reply(401, Backend.message("Unauthenticated."));
            }
            if (old.renewedAt == 0) {
                old.renewedAt = now;
                old.expiresAt = 0;
            }
            return b.tokenReply(user);
        });

        b.route("api/forgetpass", req -> Backend.message(byEmail(b, req.s("email")) == null
                ? "Email not exists in our db." : "Password reset link sent to your email."));

        b.route("api/profileView", req -> {
            Store.User user = b.store.user(req.i("id"));
            if (user == null) {
                return new Backend.Reply(404, Backend.message("Customer not found."));
            }
            Map<String, Object> body = Backend.message("Profile listed successfully.");
            body.put("rating", user.rating);
            body.put("data", userJson(user));
            return body;
        });

        // Changes the fields that are sent; email and phone must stay unique.
        b.route("api/updateprofile", req -> {
            Store.User user = b.store.user(req.i("id"));
            if (user == null) {
                return new Backend.Reply(404, Backend.message("Customer not found."));
            }
            Store.User emailOwner = byEmail(b, req.s("email"));
            Store.User phoneOwner = byPhone(b, req.s("phone_number"));
            if (emailOwner != null && emailOwner != user) {
                return Backend.message("Email already exists.");
            }
            if (phoneOwner != null && phoneOwner != user) {
                return Backend.message("Phone Number already exists.");
            }
            user.firstName = req.fields.getOrDefault("first_name", user.firstName);
            user.lastName = req.fields.getOrDefault("last_name", user.lastName);
            user.email = req.fields.containsKey("email") ? req.s("email").toLowerCase() : user.email;
            user.countryCode = req.fields.getOrDefault("country_code", user.countryCode);
            user.phoneNumber = req.fields.getOrDefault("phone_number", user.phoneNumber);
            user.language = req.fields.getOrDefault("language", user.language);
            if (req.fields.containsKey("currency")) {
                user.currency = req.s("currency");
                for (Store.Currency c : b.store.currency) {
                    if (c.shortName.equals(user.currency)) {
                        user.currencySymbol = c.symbol;
                    }
                }
            }
            Map<String, Object> body = Backend.message("Profile updated successfully.");
            body.put("data", userJson(user));
            return body;
        });

        b.route("api/Support", req -> {
            List<Store.Page> found = new ArrayList<>();
            for (Store.Page page : b.store.pages) {
                if (page.pageName.equalsIgnoreCase(req.s("page_name"))) {
                    found.add(page);
                }
            }
            Map<String, Object> body = Backend.message("Pages listed successfully.");
            body.put("data", found);
            return body;
        });

        // Card top-up: the amount is in the base currency and must come to at least $0.50.
        b.route("api/customerAddMoney", req -> {
            Store.User user = b.store.user(req.i("customer_id"));
            if (user == null) {
                return new Backend.Reply(404, Backend.message("Customer not found."));
            }
            double amount = req.d("transaction_amount");
            if (Double.isNaN(amount) || amount * b.store.usdRatio() < 0.5) {
                return Backend.message("Amount must be at least $0.50 USD");
            }
            if (req.s("transaction_token").isEmpty()) {
                return Backend.message("Payment token is missing.");
            }
            user.walletBalance = Math.round((user.walletBalance + amount) * 100) / 100.0;
            Store.Txn txn = new Store.Txn();
            txn.customerId = user.id;
            txn.transactionType = "credit";
            txn.transactionAmount = Store.amount(amount);
            txn.transactionDate = Store.now("yyyy-MM-dd HH:mm:ss");
            txn.transactionNotes = "money added to wallet";
            txn.transactionNotesAr = "";
            txn.transactionMode = req.s("transaction_mode");
            b.store.transactions.add(txn);
            Map<String, Object> body = Backend.message("Money added in wallet successfully.");
            body.put("wallet_balance", user.walletBalance);
            body.put("balance_amount", user.balanceAmount);
            return body;
        });

        b.route("api/Transaction", req -> {
            List<Store.Txn> list = new ArrayList<>();
            for (Store.Txn txn : b.store.transactions) {
                if (txn.customerId == req.i("customer_id")) {
                    list.add(0, txn);
                }
            }
            Map<String, Object> body = Backend.message("Transactions listed successfully.");
            body.put("data", list);
            return body;
        });
    }

    private static Store.User byEmail(Backend b, String email) {
        for (Store.User u : b.store.users) {
            if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    private static Store.User byPhone(Backend b, String phone) {
        for (Store.User u : b.store.users) {
            if (!phone.isEmpty() && phone.equals(u.phoneNumber)) {
                return u;
            }
        }
        return null;
    }

    /** A new customer from the name and email fields, with an empty wallet and no settings yet. */
    private static Store.User newUser(Backend b, Backend.Req req) {
        Store.User user = new Store.User();
        for (Store.User u : b.store.users) {
            user.id = Math.max(user.id, u.id);
        }
        user.id++;
        user.firstName = req.s("first_name");
        user.lastName = req.s("last_name");
        user.email = req.s("email").toLowerCase();
        user.referralCode = "REF" + user.id;
        user.rating = "0";
        b.store.users.add(user);
        return user;
    }

    /** A customer as the login, register, social login and profile replies give it. */
    static Map<String, Object> userJson(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("first_name", u.firstName);
        m.put("last_name", u.lastName);
        m.put("email", u.email);
        m.put("avatar", text(u.avatar));
        m.put("birth_date", text(u.birthDate));
        m.put("state_id", "");
        m.put("country_id", "");
        m.put("address", text(u.address));
        m.put("phone_number", text(u.phoneNumber));
        m.put("country_code", text(u.countryCode));
        m.put("phone_verified", "0");
        m.put("email_verified", "0");
        m.put("wallet_balance", Store.amount(u.walletBalance));
        m.put("balance_amount", Store.amount(u.balanceAmount));
        m.put("referral_code", text(u.referralCode));
        m.put("invite_code", text(u.inviteCode));
        m.put("language", text(u.language));
        m.put("currency", text(u.currency));
        m.put("currency_symbol", text(u.currencySymbol));
        return m;
    }

    static String text(String s) {
        return s == null ? "" : s;
    }
}
