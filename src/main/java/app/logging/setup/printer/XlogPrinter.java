package app.logging.setup.printer;

import android.os.Environment;

import app.logging.impl.formatter.FenronexFormatter;
import app.fenronex.MainApplication;

import com.elvishew.xlog.e;

import java.io.File;
import timber.log.Timber;

public class XlogPrinter extends Timber.Tree {

    /**
     * Every construction reruns the global setup, and configure can also be called directly.
     */
    public XlogPrinter() {
        configure();
    }

    public static void configure() {
        // Reads the debug flag through MainApplication, so its instance must be set before this
        // runs.
        com.elvishew.xlog.a_2 globalConfig = new com.elvishew.xlog.a_2.a_3()
                .a(MainApplication.getInstance().isDebugEnabled() ? Integer.MIN_VALUE : Integer.MAX_VALUE)
                .a("app.fenronex")
                .a()
                .a("timber", 2)
                .d()
                .a(new com.elvishew.xlog.formatter.b.a.a_2())
                .a(new com.elvishew.xlog.formatter.b.d.a_2())
                .a(new com.elvishew.xlog.formatter.b.c.a_2())
                .a(new com.elvishew.xlog.formatter.d.a_2())
                .a(new com.elvishew.xlog.formatter.c.a_2())
                .a(new FenronexFormatter())
                .a(new com.elvishew.xlog.b.b_2("blacklist1", "blacklist2", "blacklist3"))

                .f();

        // Files go under <external storage>/appslog/, and the trailing separator ends the path.
        // The 60 * 60 * 1000 passed below is one hour in milliseconds.
        e.a(globalConfig, new com.elvishew.xlog.d.a_2(), new com.elvishew.xlog.d.b_2(),
                new com.elvishew.xlog.d.a.a_2.a_3(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator
                                + "appslog"
                                + File.separator
                ).a(new com.elvishew.xlog.d.a.c.b_2())
                        .a(new com.elvishew.xlog.d.a.a.c_2())
                        .a(new com.elvishew.xlog.d.a.b.b_2(60 * 60 * 1000))
                        .a(new com.elvishew.xlog.a.a_2())
                        .a());

    }

    @Override
    protected void log(int level, String tag, String printString, Throwable t) {
        // Forwards level, message and throwable under the entry's own tag.
        e.a(tag).a(level, printString,t);
    }
}
