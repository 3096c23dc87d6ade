/*
 * Stand-in backend's state (see Backend): the shape of data.json and the records it holds in
 * memory. Names map to JSON in snake_case (customerId <-> "customer_id").
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Store {

    int tokenTtlSeconds;
    AppSetting appSetting;
    List<Currency> currency;
    List<Language> language;
    List<Category> categories;
    List<Banner> banners;
    List<Promo> promoCodes;
    List<Page> pages;
    List<Place> places;
    List<Provider> providers;
    List<User> users;
    List<Job> jobs;
    List<Txn> transactions;

    static class AppSetting {
        String paymentPublisherKey, paymentSecretKey;
        int distanceLimit;
    }

    static class Currency {
        int id;
        String shortName, currency, symbol;
        double conversionRatio;
    }

    static class Language {
        int id;
        String languageName;
    }

    static class Category {
        int id;
        String categoryName, categoryNameAr, categoryImage, categoryType, levelType, levelAmount;
        List<Service> services;
    }

    static class Service {
        int id, categoryId;
        String serviceName, serviceNameAr, serviceImage;
        double baseFare, visitFare, pricePerKm, adminCommission;
    }

    static class Banner {
        String mode, images, title, description;
    }

    static class Promo {
        String couponCode, description, discount, expiryDate;
        int usageLimit, used;
    }

    static class Page {
        int id;
        String pageName, description;
    }

    static class Place {
        String placeId, description;
        double lat, lng;
    }

    /** A provider: where it is based, the service ids it takes, and its hours per weekday. */
    static class Provider {
        int id;
        String firstName, lastName, phoneNumber, avatar;
        double lat, lng;
        List<Integer> services;
        Map<String, int[]> hours;
    }

    static class User {
        int id;
        String firstName, lastName, email, password, countryCode, phoneNumber, avatar, birthDate, address,
                language, currency, currencySymbol, referralCode, inviteCode, socialId, socialType, deviceToken;
        double walletBalance, balanceAmount;
        String rating;
    }

    /**
     * A job. service_status: 1 requested and accepted, 21 request timed out, 12 scheduled, 13
     * scheduled and accepted, 6 finished, 8/9 cancelled by customer/provider, 14/15 scheduled and
     * cancelled by customer/provider. Amounts are numeric text ("0" when none), as the app compares "0".
     */
    static class Job {
        int id, bookingId, customerId, driverId, categoryId, serviceId, serviceStatus;
        String jobNumber, jobType, jobDate, requestTime, acceptTime, customerName, customerLocation, customerLat,
                customerLon, dropLocation, dropLat, dropLon, driverName, driverPhoneNumber, driverAvatar,
                categoryName, categoryAr, serviceName, serviceAr, paymentType, specialInstruction, cancelReason,
                ratingStatus, feedback, promocode;
        String unitPrice, visitFare, pricePerKm, totalDistance, extraCharge, miscCharge, driverDiscount,
                siteCommission, promoDiscount, levelType, mainLevelAmount, subLevelAmount, totalAmount;
        float rating;
    }

    static class Txn {
        int customerId;
        String transactionType, transactionAmount, transactionDate, transactionNotes, transactionNotesAr,
                transactionMode;
    }

    /** Fills what the data file leaves out of its seeded jobs. */
    void prepare() {
        for (Job job : jobs) {
            Jobs.complete(this, job);
        }
    }

    User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    Provider provider(int id) {
        for (Provider p : providers) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Service service(int id) {
        for (Category c : categories) {
            for (Service s : c.services) {
                if (s.id == id) {
                    return s;
                }
            }
        }
        return null;
    }

    Job job(int id) {
        for (Job j : jobs) {
            if (j.id == id) {
                return j;
            }
        }
        return null;
    }

    List<Job> jobsOf(int customerId, List<Integer> statuses) {
        List<Job> list = new ArrayList<>();
        for (Job j : jobs) {
            if (j.customerId == customerId && statuses.contains(j.serviceStatus)) {
                list.add(j);
            }
        }
        return list;
    }

    double usdRatio() {
        for (Currency c : currency) {
            if (c.shortName.equals("USD")) {
                return c.conversionRatio;
            }
        }
        return 1;
    }

    /** Numeric text without a needless ".0": 50.0 gives "50", 12.5 gives "12.5". */
    static String amount(double value) {
        double rounded = Math.round(value * 100) / 100.0;
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
