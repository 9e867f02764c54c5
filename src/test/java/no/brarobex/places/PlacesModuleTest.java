package no.brarobex.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlacesModuleTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private NativeModule module;

    @Before
    public void start() throws Exception {
        module = Example.start(application, "Karl Johans gate 1, 0154 Oslo", "Slottsplassen 1, 0010 Oslo");
    }

    private Object resolved(String method, String... args) throws Exception {
        Example.Result result = Example.call(module, method, args);
        assertNull(result.message, result.code);
        return result.value;
    }

    @Test
    public void packageStartsTheModuleAndItsDatabase() throws Exception {
        assertEquals(1, new PlacesPackage().createNativeModules(new ReactApplicationContext(application)).size());
        assertEquals("TlxPlaces", module.getName());
        resolved("clearCache");
        assertTrue(application.getDatabasePath("places-db").exists());
    }
}
