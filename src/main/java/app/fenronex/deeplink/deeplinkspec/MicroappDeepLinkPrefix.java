package app.fenronex.deeplink.deeplinkspec;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Deep links of the app's own scheme: the value "/open" gives fenronex://open.
 */
@DeepLinkSpec(prefix = {"fenronex:/"})
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface MicroappDeepLinkPrefix {
    String[] value();
}
