package app.logging.setup;

import app.logging.setup.printer.ChunkedLogcatPrinter;
import app.logging.setup.printer.FabricsEventLogger;
import app.logging.setup.printer.XlogPrinter;
import app.fenronex.MainApplication;
import app.fenronex.utils.LocaleHelper;

public class LoggerSetup {

    /**
     * Exactly one printer is installed. Debug mode beats the production check. MainApplication's
     * instance must already be set, since it is read here.
     */
    public static void install() {
        if(MainApplication.getInstance().isDebugEnabled()) {
            d.a.a_2.a(new XlogPrinter());
        } else if (LocaleHelper.isProductionBuild()){
            d.a.a_2.a(new FabricsEventLogger());
        } else {
            d.a.a_2.a(new ChunkedLogcatPrinter());
        }
    }

}
