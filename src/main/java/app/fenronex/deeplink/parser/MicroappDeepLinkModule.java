package app.fenronex.deeplink.parser;

import com.airbnb.deeplinkdispatch.DeepLinkModule;

/**
 * The annotation processor generates MicroappDeepLinkModuleLoader from this module.
 */
@DeepLinkModule
public class MicroappDeepLinkModule {
}
