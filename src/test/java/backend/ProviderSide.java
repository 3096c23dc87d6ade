package backend;

/** Test-only: plays the provider app's part on the stand-in server (accepting a scheduled booking). */
public final class ProviderSide {

    private ProviderSide() {
    }

    public static void accept(Backend backend, int bookingId) {
        synchronized (backend) {
            backend.store.job(bookingId).serviceStatus = 13;
        }
    }
}
