/*
 * Contract for whatever hands out the app's shared JsModuleHost; MainApplication implements it.
 */
package app.fenronex;

import app.fenronex.jsmodule.JsModuleHost;

public interface JsModuleProvider {
    JsModuleHost getJsModule();
}
