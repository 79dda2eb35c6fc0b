/*
 * Downloads one FetchTask over HttpURLConnection into a temporary file beside its target, then
 * moves it into place on success. The task is registered in RequestQueue while it runs and is
 * removed again on failure or cancel. Its state decides the outcome: a cancel seen after a read,
 * or found while an IOException is handled, turns the result into CANCELLED. Other errors end as
 * FAILED, with the exception in the Response.
 */
package com.elvatra.internal;

import com.elvatra.RequestState;
import com.elvatra.Response;
import com.elvatra.request.FetchTask;
import com.elvatra.utils.RequestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Runs one request on the calling thread: writes the body into the temporary file, then renames
 * it to the task's file. A cancel is seen between reads.
 */
public class RequestExecutor {

    private final FetchTask task;

    public RequestExecutor(FetchTask task) {
        this.task = task;
    }

    public Response execute() {
        // For name "a.zip" and path "/d" this is "/d/a.zip.temp"; the finished file becomes
        // "/d/a.zip".
        File temp = new File(RequestUtils.resolvePath(task.getName(), task.getPath()));
        HttpURLConnection connection = null;
        RequestQueue.getInstance().add(task);
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(task.getConnectTimeout());
            connection.setReadTimeout(task.getReadTimeout());
            connection.setRequestProperty("User-Agent", task.getUserAgent());
            // addRequestProperty keeps every value of a header rather than replacing the earlier
            // one.
            for (Map.Entry<String, List<String>> header : task.getHeaders().entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299, e.g. 404 or 304, is turned into an IOException so the
            // catch below marks the task FAILED.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + task.getUrl());
            }
            temp.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                int read;
                // A cancel stops the loop before the next read, and progress is reported once for
                // each buffer written.
                while (task.getState() != RequestState.CANCELLED && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    task.notifyProgress();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                in.close();
            }
            if (task.getState() == RequestState.CANCELLED) {
                return cancelled(temp);
            }
            if (!temp.renameTo(new File(task.getPath(), task.getName()))) {
                throw new IOException("cannot rename " + temp);
            }
            task.complete();
            return new Response(RequestState.COMPLETED, null);
        } catch (IOException e) {
            // If the task was cancelled by the time the error arrives, it is reported as CANCELLED
            // rather than FAILED.
            if (task.getState() == RequestState.CANCELLED) {
                return cancelled(temp);
            }
            task.setState(RequestState.FAILED);
            task.notifyFailure();
            RequestUtils.cleanUp(temp.getPath(), task.getRequestId());
            RequestQueue.getInstance().remove(task);
            return new Response(RequestState.FAILED, e);
        } finally {
            // Runs on every return path, including the cancel and failure ones.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // The cancel removed the temporary file; this removes what was written after that.
    private Response cancelled(File temp) {
        RequestUtils.cleanUp(temp.getPath(), task.getRequestId());
        RequestQueue.getInstance().remove(task);
        return new Response(RequestState.CANCELLED, null);
    }
}
