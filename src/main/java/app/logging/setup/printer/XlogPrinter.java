/*
 * Timber tree that forwards every message to XLog, which writes to logcat, the console and daily
 * log files. The static configure sets XLog's global state, so each construction reinitializes
 * XLog. The minimum level comes from the app's debug flag at configure time: Integer.MIN_VALUE
 * lets every level through, and Integer.MAX_VALUE blocks all of them. Output gains thread info,
 * two stack frames from outside timber, and a border from FenronexFormatter, while the interceptor
 * drops the listed tags.
 */
package app.logging.setup.printer;

import android.os.Environment;

import app.logging.impl.formatter.FenronexFormatter;
import app.fenronex.MainApplication;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter;
import com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter;
import com.elvishew.xlog.formatter.message.xml.DefaultXmlFormatter;
import com.elvishew.xlog.formatter.stacktrace.DefaultStackTraceFormatter;
import com.elvishew.xlog.formatter.thread.DefaultThreadFormatter;
import com.elvishew.xlog.interceptor.BlacklistTagsFilterInterceptor;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.io.File;
import timber.log.Timber;

public class XlogPrinter extends Timber.Tree {

    /**
     * Configuring in the constructor means XLog is ready before Timber delivers the first message
     * to this tree.
     */
    public XlogPrinter() {
        configure();
    }

    public static void configure() {
        // The "app.fenronex" tag is only XLog's default; log overrides it with each message's
        // Timber tag.
        LogConfiguration globalConfig = new LogConfiguration.Builder()
                .logLevel(MainApplication.getInstance().isDebugEnabled() ? Integer.MIN_VALUE : Integer.MAX_VALUE)
                .tag("app.fenronex")
                .enableThreadInfo()
                .enableStackTrace("timber", 2)
                .enableBorder()
                .jsonFormatter(new DefaultJsonFormatter())
                .xmlFormatter(new DefaultXmlFormatter())
                .throwableFormatter(new DefaultThrowableFormatter())
                .threadFormatter(new DefaultThreadFormatter())
                .stackTraceFormatter(new DefaultStackTraceFormatter())
                .borderFormatter(new FenronexFormatter())
                .addInterceptor(new BlacklistTagsFilterInterceptor("blacklist1", "blacklist2", "blacklist3"))

                .build();

        // Files go into "appslog" under external storage, named by date and never backed up; files
        // last modified more than 3,600,000 ms (one hour) ago are deleted.
        XLog.init(globalConfig, new AndroidPrinter(), new ConsolePrinter(),
                new FilePrinter.Builder(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator
                                + "appslog"
                                + File.separator
                ).fileNameGenerator(new DateFileNameGenerator())
                        .backupStrategy(new NeverBackupStrategy())
                        .cleanStrategy(new FileLastModifiedCleanStrategy(60 * 60 * 1000))
                        .flattener(new ClassicFlattener())
                        .build());

    }

    @Override
    protected void log(int level, String tag, String printString, Throwable t) {
        // Timber passes Android log levels, and they go to XLog unchanged along with the
        // throwable.
        XLog.tag(tag).log(level, printString,t);
    }
}
