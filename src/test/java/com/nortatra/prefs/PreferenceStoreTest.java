package com.nortatra.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    @Test
    public void valuesRoundTripThroughTheCachedBhelStore() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore store = PreferenceStore.getInstance(app);
        assertSame(store, PreferenceStore.getInstance("bhel", app));

        store.putString("store_test_string", "https://alpha.example/1");
        store.putBoolean("store_test_flag", true);
        store.putInt("store_test_int", 2);

        assertEquals("https://alpha.example/1", store.getString("store_test_string", null));
        assertEquals(true, store.getBoolean("store_test_flag", false));
        assertEquals(2, store.getInt("store_test_int", 0));
    }
}
