// The example: does React Native's part for TlxPlaces under Robolectric, outside the normal test run (see README.md).
package no.brarobex.places;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

/**
 * Robolectric supplies the Android runtime. run takes its input from the system properties
 * addresses and calls, each split on semicolons with the spaces around them trimmed.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Promise that only records its outcome; a call that settles neither way leaves all three
     * fields null.
     */
    public static class Result implements Promise {
        public Object value;
        public String code;
        public String message;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            // The throwable is dropped; only code and message are kept.
            reject(code, message);
        }

        @Override
        public String toString() {
            // A non-null code means rejected. Otherwise the value prints through String.valueOf,
            // so a call that resolved nothing prints as null.
            return code == null ? String.valueOf(value) : "rejected " + code + ": " + message;
        }
    }

    // Starts the module as a React Native app does, with the addresses that the device's geocoder answers.
    public static NativeModule start(Application application, String... addressLines) throws Exception {
        NativeModule module = new PlacesPackage().createNativeModules(new ReactApplicationContext(application)).get(0);
        List<Address> addresses = new ArrayList<>();
        for (String line : addressLines) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, line);
            addresses.add(address);
        }
        // Read with get(null), so geoCoder is static and every module in the process shares the
        // geocoder given these answers.
        Field geoCoder = PlacesModule.class.getDeclaredField("geoCoder");
        geoCoder.setAccessible(true);
        shadowOf((Geocoder) geoCoder.get(null)).setFromLocation(addresses);
        return module;
    }

    // Calls a @ReactMethod by name off the main thread, as React Native does, then runs the main looper's listeners.
    public static Result call(NativeModule module, String name, String... args) throws Exception {
        Method method = Arrays.stream(module.getClass().getMethods())
                .filter(m -> m.getName().equals(name) && m.isAnnotationPresent(ReactMethod.class))
                .findFirst().orElseThrow();
        Result result = new Result();
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Missing trailing arguments become null, which parseDouble rejects for a double
            // parameter. For example, getAddressByCoordinates with 59.91 and 10.75 gets two
            // doubles, and the Promise slot gets result.
            String arg = i < args.length ? args[i] : null;
            values[i] = types[i] == Promise.class ? result : types[i] == double.class ? Double.parseDouble(arg) : arg;
        }
        FutureTask<Object> task = new FutureTask<>(() -> method.invoke(module, values));
        new Thread(task).start();
        // Blocks until the method returns; an exception it throws comes back wrapped in
        // ExecutionException.
        task.get();
        // Runs what the module posted to the main looper, so any result settled there is in result
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NativeModule module = start(application, System.getProperty("addresses", "").split("\\s*;\\s*"));
        for (String line : System.getProperty("calls", "").split("\\s*;\\s*")) {
            // Each call is written as name | arg | arg, for example loadImage | Oslo.
            String[] words = line.split("\\s*\\|\\s*");
            System.out.println(line + " -> " + call(module, words[0], Arrays.copyOfRange(words, 1, words.length)));
        }
    }
}
