/*
 * Supplies the header list the HTTP library adds to requests. The list is rebuilt on every call,
 * so a bundle version stored through Utils.setCurrentVersion appears in the very next request.
 */
package app.fenronex.http;

import app.fenronex.utils.Utils;

import com.garrolia.HeaderProvider;
import com.garrolia.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Headers sent with every request: the platform and the app and JS-bundle versions.
 */
public class DefaultHeadersProvider implements HeaderProvider {

    @Override
    public List<NameValuePair> getHeaders() {
        List<NameValuePair> headers = new ArrayList<>();
        headers.add(new NameValuePair("platform", "android"));
        // This value is "" when the package info can't be read.
        headers.add(new NameValuePair("app_version", Utils.getAppDetails().getString("version")));
        headers.add(new NameValuePair("bundle_version", String.valueOf(Utils.getCurrentVersion())));
        return headers;
    }
}
