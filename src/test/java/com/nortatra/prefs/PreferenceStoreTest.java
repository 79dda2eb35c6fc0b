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

        store.putString("referring_link", "https://alpha.example/1");
        store.putBoolean("ss", false);
        store.putInt("app_update_index", 2);

        assertEquals("https://alpha.example/1", store.getString("referring_link", null));
        assertEquals(false, store.getBoolean("ss", true));
        assertEquals(2, store.getInt("app_update_index", 0));
        assertEquals("https://alpha.example/1",
                app.getSharedPreferences("bhel", 0).getString("referring_link", null));
    }
}
