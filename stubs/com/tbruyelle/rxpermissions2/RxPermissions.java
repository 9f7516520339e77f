// Stand-in for RxPermissions (0.9 API): emits the current Android permission state and asks the system for the missing ones.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One Permission per name, in order. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> states = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                boolean granted = ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
                states.add(new Permission(p, granted,
                        !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, p)));
                if (!granted) {
                    missing.add(p);
                }
            }
            if (!missing.isEmpty()) {
                // The emitted states are taken before this system dialog is answered, so a missing
                // permission is emitted as not granted even if the user then allows it, unlike
                // RxPermissions, which emits each Permission after the user answers.
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
            }
            return Observable.fromIterable(states);
        });
    }

    /** true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    /** Each upstream item (e.g. a click) becomes a request(permissions) answer. */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return upstream -> upstream.flatMap(t -> request(permissions));
    }
}
