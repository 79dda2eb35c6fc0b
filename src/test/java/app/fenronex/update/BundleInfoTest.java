package app.fenronex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundleInfoTest {

    @Test
    public void jsonRoundTripKeepsEveryField() {
        BundleInfo info = new BundleInfo();
        info.setVersion(7);
        info.setUrl("http://127.0.0.1/app.zip");
        info.setMd5("abc");
        info.setMandatory(true);

        BundleInfo back = BundleInfo.fromJson(info.toJson());
        assertEquals(7, back.getVersion(), 0);
        assertEquals("http://127.0.0.1/app.zip", back.getUrl());
        assertEquals("abc", back.getMd5());
        assertTrue(BundleInfo.fromJson(info.toJson()).toJson().contains("\"isMandatory\":true"));
    }

    @Test
    public void parsingStopsAtTheFirstMissingKey() {
        BundleInfo info = BundleInfo.fromJson("{\"isMandatory\":false,\"version\":3}");
        assertEquals(3, info.getVersion(), 0);
        assertNull(info.getUrl());
        assertNull(info.getMd5());
    }
}
