/*
 * Plants exactly one Timber tree: XlogPrinter when the app's debug flag is on, FabricsEventLogger
 * for production builds, and ChunkedLogcatPrinter otherwise. It reads
 * MainApplication.getInstance(), so it must run after onCreate has set that instance and the debug
 * flag.
 */
package app.logging.setup;

import app.logging.setup.printer.ChunkedLogcatPrinter;
import app.logging.setup.printer.FabricsEventLogger;
import app.logging.setup.printer.XlogPrinter;
import app.fenronex.MainApplication;
import app.fenronex.utils.LocaleHelper;
import timber.log.Timber;

public class LoggerSetup {

    public static void install() {
        if(MainApplication.getInstance().isDebugEnabled()) {
            Timber.plant(new XlogPrinter());
        } else if (LocaleHelper.isProductionBuild()){
            Timber.plant(new FabricsEventLogger());
        } else {
            Timber.plant(new ChunkedLogcatPrinter());
        }
    }

}
