/*
 * Stand-in backend (see Backend): categories and services, banners, promo codes, requests and
 * scheduled bookings, and the customer's ongoing, upcoming and past jobs.
 */
package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Jobs {

    static final List<Integer> UPCOMING = Arrays.asList(12, 13);
    static final List<Integer> PAST = Arrays.asList(6, 8, 9, 14, 15);
    static final String JOB_DATE = "EEE,MMM dd,yyyy";

    static void register(Backend b) {
        b.route("api/Categories", req -> {
            List<Object> list = new ArrayList<>();
            for (Store.Category c : b.store.categories) {
                JsonObject json = Backend.GSON.toJsonTree(c).getAsJsonObject();
                json.remove("services");
                list.add(json);
            }
            return list(b, "Categories listed successfully.", "data", list);
        });

        b.route("api/Service", req -> {
            Store.Category category = b.store.category(req.i("id"));
            if (category == null) {
                return Backend.message("No records Found.");
            }
            List<Object> list = new ArrayList<>();
            for (Store.Service s : category.services) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("id", s.id);
                json.put("category_id", category.id);
                json.put("service_name", s.serviceName);
                json.put("service_name_ar", s.serviceNameAr);
                json.put("service_image", s.serviceImage);
                json.put("base_fare", Store.amount(s.baseFare));
                json.put("visit_fare", Store.amount(s.visitFare));
                json.put("price_per_km", Store.amount(s.pricePerKm));
                json.put("admin_commission", Store.amount(s.adminCommission));
                list.add(json);
            }
            return list(b, "categories services listed successfully.", "data", list);
        });

        b.route("api/getbanners", req -> {
            List<Store.Banner> list = new ArrayList<>();
            for (Store.Banner banner : b.store.banners) {
                if (banner.mode.equals(req.s("mode"))) {
                    list.add(banner);
                }
            }
            return list(b, "Success", "data", list);
        });

        b.route("api/checkPromoCode", req -> {
            Store.Promo promo = promo(b, req.s("promocode"));
            String verdict = verdict(promo);
            Map<String, Object> body = Backend.message(verdict);
            if (promo != null && verdict.equals("Valid Promocode")) {
                body.put("result", promo);
            }
            return body;
        });

        // The push that tells a provider of a request. It files no job: the provider app files
        // the job when it accepts, and answers the customer through Firebase.
        b.route("api/notifysend", req -> {
            if (b.store.user(req.i("customer_id")) == null || b.store.provider(req.i("driver_id")) == null) {
                return Backend.message("Customer or provider not found.");
            }
            return Backend.message("notification send successfully");
        });

        b.route("api/customerongoing", req -> {
            List<Store.Job> list = new ArrayList<>();
            for (Store.Job j : b.store.jobs) {
                if (j.customerId == req.i("customer_id") && !PAST.contains(j.serviceStatus) && !UPCOMING.contains(j.serviceStatus)) {
                    list.add(j);
                }
            }
            return list(b, "Fetching ongoing job successful.", "service_request", list);
        });

        b.route("api/cancelJobs", req -> {
            Store.Job job = b.store.job(req.i("booking_id"));
            if (job == null || PAST.contains(job.serviceStatus) || UPCOMING.contains(job.serviceStatus)) {
                return new Backend.Reply(404, Backend.message("Booking not found."));
            }
            job.serviceStatus = req.s("mode").equals("driver") ? 9 : 8;
            job.cancelReason = req.s("reason");
            Map<String, Object> body = Backend.message("Cancelled successfully.");
            body.put("data", job);
            return body;
        });

        // The providers that take the service, are open in that hour of that weekday and are
        // based within the distance limit of the pickup. The app sends hour = start hour + 1, so
        // "hour" 10 is the slot 09:00-10:00.
        b.route("api/availabilityCheckService", req -> {
            int start = req.i("hour") - 1;
            StringBuilder ids = new StringBuilder();
            for (Store.Provider p : b.store.providers) {
                int[] open = p.hours.get(req.s("day"));
                boolean near = Double.isNaN(req.d("pick_lat")) || Double.isNaN(req.d("pick_lon"))
                        || Maps.km(p.lat, p.lng, req.d("pick_lat"), req.d("pick_lon")) <= b.store.appSetting.distanceLimit;
                if (p.services.contains(req.i("service")) && open != null && open[0] <= start && start < open[1] && near) {
                    ids.append(ids.length() == 0 ? "" : ",").append(p.id);
                }
            }
            if (ids.length() == 0) {
                return Backend.message("no available Drivers");
            }
            Map<String, Object> body = Backend.message("available Drivers");
            body.put("result", ids.toString());
            return body;
        });

        // A booking for a later date ("dd-MM-yyyy") and time; an accepted promo code is used up
        // once and takes its percentage off the service's base fare.
        b.route("api/scheduledBooking", req -> {
            Store.Service service = b.store.service(req.i("service_id"));
            String date;
            try {
                date = new SimpleDateFormat(JOB_DATE, Locale.US).format(new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(req.s("job_date")));
            } catch (ParseException e) {
                date = null;
            }
            if (b.store.user(req.i("customer_id")) == null || b.store.provider(req.i("driver_id")) == null
                    || service == null || date == null) {
                return Backend.message("Failure");
            }
            Store.Job job = newJob(b, req.i("customer_id"), req.i("driver_id"), service.id);
            job.serviceStatus = 12;
            job.jobType = "schedule";
            job.jobDate = date;
            job.requestTime = req.s("request_time");
            job.customerLocation = req.s("customer_location");
            job.customerLat = req.s("customer_lat");
            job.customerLon = req.s("customer_lon");
            job.dropLocation = req.s("drop_location");
            job.dropLat = req.s("drop_lat");
            job.dropLon = req.s("drop_lon");
            job.totalDistance = Double.isNaN(req.d("distance")) ? "0" : Store.amount(req.d("distance"));
            job.specialInstruction = req.s("special_instruction");
            job.paymentType = req.s("payment_type");
            Store.Promo promo = promo(b, req.s("promocode"));
            if (promo != null && verdict(promo).equals("Valid Promocode")) {
                promo.used++;
                job.promocode = promo.couponCode;
                job.promoDiscount = Store.amount(service.baseFare * Double.parseDouble(promo.discount) / 100);
            }
            complete(b.store, job);
            Map<String, Object> body = Backend.message("Request saved successfully.");
            body.put("booking_id", job.id);
            return body;
        });

        b.route("api/upcomingJobs", req -> list(b, "Fetching upcoming jobs successful.", "service_request",
                b.store.jobsOf(req.i("user_id"), UPCOMING)));

        b.route("api/scheduledcancelJobs", req -> {
            Store.Job job = b.store.job(req.i("booking_id"));
            if (job == null || !UPCOMING.contains(job.serviceStatus) && job.serviceStatus != 14 && job.serviceStatus != 15) {
                return new Backend.Reply(404, Backend.message("Booking not found."));
            }
            if (UPCOMING.contains(job.serviceStatus)) {
                job.serviceStatus = req.s("mode").equals("driver") ? 15 : 14;
                job.cancelReason = req.s("reason");
            }
            Map<String, Object> body = Backend.message("Cancelled successfully.");
            body.put("booking_id", String.valueOf(job.id));
            return body;
        });

        b.route("api/pastjobs", req -> list(b, "Fetching past jobs successful.", "data",
                b.store.jobsOf(req.i("user_id"), PAST)));

        // The customer's rating of a finished job of theirs.
        b.route("api/CustomerFeedbackStore", req -> {
            Store.Job job = b.store.job(req.i("job_id"));
            double rating = req.d("rating");
            if (job == null || job.customerId != req.i("from_id")) {
                return new Backend.Reply(404, Backend.message("Booking not found."));
            }
            if (job.serviceStatus != 6 || !(rating >= 0 && rating <= 5)) {
                return Backend.message("Only a finished job can be rated, from 0 to 5.");
            }
            job.rating = (float) rating;
            job.ratingStatus = "Yes";
            job.feedback = req.s("feedback");
            return Backend.message("Feedback received");
        });
    }

    private static Map<String, Object> list(Backend b, String message, String key, List<?> list) {
        Map<String, Object> body = Backend.message(message);
        body.put(key, list);
        return body;
    }

    private static Store.Promo promo(Backend b, String code) {
        for (Store.Promo promo : b.store.promoCodes) {
            if (!code.isEmpty() && promo.couponCode.equalsIgnoreCase(code)) {
                return promo;
            }
        }
        return null;
    }

    /** The checkPromoCode message for a code: unknown, past its expiry date, used up, or valid. */
    private static String verdict(Store.Promo promo) {
        if (promo == null) {
            return "Invalid Promocode.";
        }
        if (promo.expiryDate.compareTo(Store.now("yyyy-MM-dd")) < 0) {
            return "Expired Promocode.";
        }
        return promo.used >= promo.usageLimit ? "Usage limit exceeded for this Promocode." : "Valid Promocode";
    }

    static Store.Job newJob(Backend b, int customerId, int driverId, int serviceId) {
        Store.Job job = new Store.Job();
        for (Store.Job j : b.store.jobs) {
            job.id = Math.max(job.id, j.id);
        }
        job.id++;
        job.customerId = customerId;
        job.driverId = driverId;
        job.serviceId = serviceId;
        b.store.jobs.add(job);
        return job;
    }

    /** Fills a job's names, fares and defaults from its ids, and its total from its amounts. */
    static void complete(Store store, Store.Job job) {
        Store.Service service = store.service(job.serviceId);
        Store.Category category = store.category(service.categoryId);
        Store.Provider provider = store.provider(job.driverId);
        Store.User customer = store.user(job.customerId);
        job.bookingId = job.id;
        job.categoryId = category.id;
        job.jobNumber = or(job.jobNumber, "JOB" + job.id);
        job.jobDate = or(job.jobDate, Store.now(JOB_DATE));
        job.categoryName = category.categoryName;
        job.categoryAr = Accounts.text(category.categoryNameAr);
        job.serviceName = service.serviceName;
        job.serviceAr = Accounts.text(service.serviceNameAr);
        job.driverName = provider.firstName + " " + provider.lastName;
        job.driverPhoneNumber = provider.phoneNumber;
        job.driverAvatar = provider.avatar;
        job.customerName = customer.firstName + " " + customer.lastName;
        job.levelType = or(category.levelType, "0");
        job.ratingStatus = or(job.ratingStatus, "No");
        job.promocode = or(job.promocode, "0");
        job.unitPrice = or(job.unitPrice, Store.amount(service.baseFare));
        job.visitFare = or(job.visitFare, Store.amount(service.visitFare));
        job.pricePerKm = or(job.pricePerKm, Store.amount(service.pricePerKm));
        job.siteCommission = or(job.siteCommission, Store.amount(service.adminCommission));
        job.totalDistance = or(job.totalDistance, "0");
        job.extraCharge = or(job.extraCharge, "0");
        job.miscCharge = or(job.miscCharge, "0");
        job.driverDiscount = or(job.driverDiscount, "0");
        job.promoDiscount = or(job.promoDiscount, "0");
        job.mainLevelAmount = or(job.mainLevelAmount, "0");
        job.subLevelAmount = or(job.subLevelAmount, "0");
        job.totalAmount = or(job.totalAmount, Store.amount(Double.parseDouble(job.unitPrice) + Double.parseDouble(job.visitFare)
                + Double.parseDouble(job.pricePerKm) * Double.parseDouble(job.totalDistance) + Double.parseDouble(job.extraCharge)
                + Double.parseDouble(job.miscCharge) - Double.parseDouble(job.driverDiscount) - Double.parseDouble(job.promoDiscount)));
        job.customerLocation = Accounts.text(job.customerLocation);
        job.acceptTime = Accounts.text(job.acceptTime);
        job.paymentType = Accounts.text(job.paymentType);
    }

    private static String or(String value, String otherwise) {
        return value == null || value.isEmpty() ? otherwise : value;
    }
}
