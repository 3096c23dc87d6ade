package backend;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Test-only: what the app sends to an endpoint of the stand-in server. */
public final class Requests {

    private Requests() {
    }

    /** From now on, the fields of each request to the path (the endpoint still answers as before). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> record(Backend backend, String path) throws ReflectiveOperationException {
        Field routes = Backend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        Backend.Route route = ((Map<String, Backend.Route>) routes.get(backend)).get(path);
        Map<String, String> fields = new ConcurrentHashMap<>();
        backend.route(path, req -> {
            fields.putAll(req.fields);
            return route.handle(req);
        });
        return fields;
    }
}
