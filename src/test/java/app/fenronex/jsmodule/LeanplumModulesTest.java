/*
 * Calls UserInfoModule and LeanPlumModule through Js.run and Js.call with JSON argument arrays,
 * then checks the results in three places: messages logged under the "Leanplum" tag, the
 * "user_name" preference, and JS events. A listener records the first argument of every JS event
 * into events while it is registered, and stop() removes it again.
 */
package app.fenronex.jsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.fenronex.config.ExperimentVariables;
import app.fenronex.console.Phone;

import com.facebook.react.bridge.ReactContext;
import com.nortatra.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** UserInfoModule and LeanPlumModule; the Leanplum stand-in logs what it gets. */
@RunWith(RobolectricTestRunner.class)
public class LeanplumModulesTest {

    /**
     * Holds args[0] of each JS event in arrival order; the final assertion compares the whole
     * list, so both the count and the order of events matter.
     */
    private final List<Object> events = new ArrayList<>();
    private final ReactContext.JSEventListener listener = (module, method, args) -> events.add(args[0]);

    @After
    public void stop() {
        // Listeners are registered through a static method on ReactContext, so without this
        // removal a later test's events would still be appended here.
        ReactContext.removeJSEventListener(listener);
    }

    /**
     * Returns the i-th message logged under the tag; if fewer were logged, get throws, so a
     * missing line fails the test instead of passing silently.
     */
    private static String leanplum(int i) {
        return ShadowLog.getLogsForTag("Leanplum").get(i).msg;
    }

    @Test
    public void updateUserInfoSavesTheNameAndWhenAskedTellsLeanplum() throws Exception {
        Phone.idle();
        // Clearing here makes index 0 of the tag's log the first line caused by the calls below.
        ShadowLog.clear();
        // The second argument is false, so the name must be stored under "user_name" but nothing
        // may be logged under the Leanplum tag.
        Js.run("UserInfoModule", "updateUserInfo", "[{\"name\": \"Asha\"}, false, true]");
        assertEquals("Asha", PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).getString("user_name", null));
        assertTrue(ShadowLog.getLogsForTag("Leanplum").isEmpty());
        // With the second flag true, two Leanplum lines are expected in order: first the
        // attributes (including city=Pune), then "content update".
        Js.run("UserInfoModule", "updateUserInfo", "[{\"name\": \"Ravi\", \"city\": \"Pune\"}, true, true]");
        assertTrue(leanplum(0).contains("city=Pune"));
        assertEquals("content update", leanplum(1));
    }

    @Test
    public void leanPlumModuleJobs() throws Exception {
        // The experiment variable is a static field, so it is set just for this lookup and reset
        // to null right after, which keeps it from reaching other tests.
        ExperimentVariables.exp_string_1 = "blue";
        assertEquals("blue", Js.call("LeanPlumModule", "getVariableValue", "[\"exp_string_1\"]"));
        ExperimentVariables.exp_string_1 = null;
        // An unknown variable name must be rejected (a Js.Rejected result) rather than resolved
        // with null.
        assertTrue(Js.call("LeanPlumModule", "getVariableValue", "[\"exp_nothing\"]") instanceof Js.Rejected);
        assertEquals("success", Js.call("LeanPlumModule", "forceUpdate", "[]"));

        // The log is cleared and the listener added only now, so the calls above it affect neither
        // leanplum(i) indexes nor events.
        ShadowLog.clear();
        ReactContext.addJSEventListener(listener);
        Js.run("LeanPlumModule", "updateUserId", "[\"u42\"]");
        Js.run("LeanPlumModule", "logEvent", "[\"tap\", {\"x\": 1}]");
        Js.run("LeanPlumModule", "setUserAttributes", "[{\"a\": 1}, false]");
        Js.run("LeanPlumModule", "setUserAttributesWithUserId", "[\"u7\", {\"b\": 2}, false]");
        assertEquals("user id u42", leanplum(0));
        // The JSON number 1 comes back as 1.0 because bridge numbers reach Java as doubles: {"x":
        // 1} is logged as {x=1.0}.
        assertEquals("track tap {x=1.0}", leanplum(1));
        // Index 2 belongs to setUserAttributes, so index 3 is the line from
        // setUserAttributesWithUserId.
        assertTrue(leanplum(3).startsWith("user u7 attributes"));
        // None of the four calls above passed true as the last flag, and none of them may emit a
        // JS event.
        assertEquals(List.of(), events);
        Js.run("LeanPlumModule", "setUserAttributes", "[{\"a\": 1}, true]");
        Js.run("LeanPlumModule", "setUserAttributesWithUserId", "[\"u7\", {\"b\": 2}, true]");
        Js.run("LeanPlumModule", "forceContentUpdate", "[]");
        // Each of the two true-flag calls and forceContentUpdate must emit exactly one
        // "ab_updated", giving three in total.
        assertEquals(List.of("ab_updated", "ab_updated", "ab_updated"), events);
    }
}
