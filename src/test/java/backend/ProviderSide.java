package backend;

import com.AC247.user.HomeTestCase;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/** Test-only: plays the provider app's part on the stand-in server and in Firebase. */
public final class ProviderSide {

    private ProviderSide() {
    }

    /** Accepts a scheduled booking. */
    public static void accept(Backend backend, int bookingId) {
        synchronized (backend) {
            backend.store.job(bookingId).serviceStatus = 13;
        }
    }

    /**
     * Accepts the request the customer app wrote to providers/<id>/trips: files the job on the
     * server under the requested service and pickup, then writes its booking_id and
     * accept_status "yes" to the customer's trips node.
     */
    public static void acceptRequest(Backend backend, String providerId) {
        Map<?, ?> request = (Map<?, ?>) HomeTestCase.firebase("providers/" + providerId + "/trips");
        String customerId = text(request, "cus_id");
        Store.Job job;
        synchronized (backend) {
            job = Jobs.newJob(backend, Integer.parseInt(customerId), Integer.parseInt(providerId),
                    Integer.parseInt(text(request, "sub_service").split(":")[0]));
            job.serviceStatus = 1;
            job.jobType = "normal";
            job.customerLocation = text(request, "user_pickup");
            job.customerLat = text(request, "pickup_lat");
            job.customerLon = text(request, "pickup_lng");
            job.dropLocation = text(request, "user_drop");
            job.dropLat = text(request, "drop_lat");
            job.dropLon = text(request, "drop_lon");
            job.totalDistance = text(request, "distance");
            job.paymentType = text(request, "paymode");
            job.specialInstruction = text(request, "special_ins");
            Jobs.complete(backend.store, job);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("booking_id", String.valueOf(job.id));
        answer.put("accept_status", "yes");
        FirebaseDatabase.getInstance().getReference().child("users/" + customerId + "/trips").updateChildren(answer);
    }

    private static String text(Map<?, ?> request, String key) {
        Object value = request.get(key);
        return value == null ? "" : value.toString();
    }
}
