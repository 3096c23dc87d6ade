package backend;

import java.util.concurrent.atomic.AtomicInteger;

/** Test-only: the server answers one path otherwise than the stand-in does, as a real server may. */
public final class ServerAnswers {

    private ServerAnswers() {
    }

    /** From now on every request to the path gets this status and message; counts those requests. */
    public static AtomicInteger answer(Backend backend, String path, int status, String message) {
        AtomicInteger requests = new AtomicInteger();
        synchronized (backend) {
            backend.route(path, req -> {
                requests.incrementAndGet();
                return new Backend.Reply(status, Backend.message(message));
            });
        }
        return requests;
    }
}
