package app.fenronex.deeplink.parser;

import com.airbnb.deeplinkdispatch.DeepLinkModule;

/**
 * The annotation processor generates WebLinkDeepLinkModuleLoader from this module.
 */
@DeepLinkModule
public class WebLinkDeepLinkModule {
}
