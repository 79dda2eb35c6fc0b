/*
 * Annotation whose value paths are joined to each of the eight host prefixes. One path such as
 * "/offer" therefore matches under both https and http on all four hosts.
 */
package app.fenronex.deeplink.deeplinkspec;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Web links on the app's link hosts.
 */
@DeepLinkSpec(prefix = {"https://alpha.example", "https://beta.example", "https://gamma.example",
        "https://delta.example", "http://alpha.example", "http://beta.example",
        "http://gamma.example", "http://delta.example"})
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface WebLinkPrefix {
    // CLASS retention keeps the annotation out of reach of runtime reflection. DeepLinkDispatch's
    // processor reads it at compile time.
    String[] value();
}
