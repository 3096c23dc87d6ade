package com.stripe.android;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.firebase.geofire.*;
import com.google.firebase.database.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ZzScratchStubsCheck {
    static List<String> log = new ArrayList<>();
    @Test public void a() throws Exception {
        Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        System.out.println("SCRATCH app=" + app);
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("x/y").setValue(1.0);
        root.child("loc/a/l").setValue(Arrays.asList(25.32, 51.53));
        root.child("loc/b/l").setValue(Arrays.asList(26.32, 51.53));
        GeoQuery q = new GeoFire(root.child("loc")).queryAtLocation(new GeoLocation(25.3215, 51.531), 5);
        q.addGeoQueryEventListener(new GeoQueryEventListener() {
            public void onKeyEntered(String k, GeoLocation l) { log.add("in " + k); }
            public void onKeyExited(String k) { log.add("out " + k); }
            public void onKeyMoved(String k, GeoLocation l) { log.add("moved " + k); }
            public void onGeoQueryReady() { log.add("ready"); }
            public void onGeoQueryError(DatabaseError e) { }
        });
        root.child("loc/a/l").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { log.add("l=" + s.getValue()); }
            public void onCancelled(DatabaseError e) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        root.child("loc/a/l").setValue(Arrays.asList(25.33, 51.53));
        shadowOf(Looper.getMainLooper()).idle();
        root.child("loc/a").setValue(null);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCRATCH " + log);
        log.clear();
    }
    @Test public void b() throws Exception {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("x").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { log.add("x=" + s.getValue()); }
            public void onCancelled(DatabaseError e) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCRATCH b " + log);
    }
}
