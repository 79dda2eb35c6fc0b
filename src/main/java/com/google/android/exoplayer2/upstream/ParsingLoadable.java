package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.PlaylistStoreHolder;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * {@link Loader.Loadable} implementation that uses a {@link Parser} to parse the data produced by a
 * {@link DataSource}. A finished playlist (one with #EXT-X-ENDLIST) is kept in the store returned by
 * {@code PlaylistStoreHolder.getInstance().getStore()} under the key {@link #storeKey(Uri)}, and later loads with the same key are parsed from
 * the stored copy. A live playlist, which the server keeps extending, is read anew on each load.
 */
public final class ParsingLoadable<T> implements Loader.Loadable {

    /**
     * Performs the parsing of the loaded data.
     */
    public interface Parser<T> {
        T parse(Uri uri, InputStream inputStream) throws IOException;
    }

    public final DataSpec dataSpec;
    public final int type;
    private final DataSource dataSource;
    private final Parser<? extends T> parser;

    private volatile T result;
    private volatile boolean isCanceled;
    private volatile long bytesLoaded;

    /**
     * @param dataSource The data source to read the data.
     * @param uri        The URI to read.
     * @param type       Stored in {@link #type}.
     * @param parser     Parses the data produced by the data source.
     */
    public ParsingLoadable(DataSource dataSource, Uri uri, int type,
                           Parser<? extends T> parser) {
        this(dataSource, new DataSpec(uri, 3), type, parser);
    }

    /**
     * @param dataSource The data source to read the data.
     * @param dataSpec   Defines the data to be read.
     * @param type       Stored in {@link #type}.
     * @param parser     Parses the data produced by the data source.
     */
    public ParsingLoadable(DataSource dataSource, DataSpec dataSpec, int type,
                           Parser<? extends T> parser) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        this.type = type;
        this.parser = parser;
    }

    /**
     * Returns the parsed result.
     */
    public final T getResult() {
        return result;
    }

    /**
     * Returns the total number of bytes loaded from the data source.
     */
    public long bytesLoaded() {
        return bytesLoaded;
    }

    // Loadable implementation.

    @Override
    public final void cancelLoad() {
        isCanceled = true;
    }

    @Override
    public final boolean isLoadCanceled() {
        return isCanceled;
    }

    @Override
    public final void load() throws IOException {
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
        ByteArrayInputStream t = null;
        try {
            // Parse the cached copy if there is one.
            boolean isCache = false;
            // The stored copy is looked up by the key derived from the path, not the full URI.
            // URIs differing only in query or host share one entry.
            if (isStored(dataSpec.uri)) {
                // If the store returns null here, the data is loaded from the data source instead.
                byte[] bytes = PlaylistStoreHolder.getInstance().getStore().get(storeKey(dataSpec.uri));
                if (null != bytes) {
                    isCache = true;
                    t = new ByteArrayInputStream(bytes);
                    result = parser.parse(dataSpec.uri, t);
                    Log.d("ParsingLoadable", "using cached data " + dataSpec.uri.getPath() + "  ---> " + new String(bytes));
                }
            }

            if (!isCache) {
                // The data source is opened only when no stored copy was used. The stream is still
                // closed in the finally block either way.
                inputStream.open();
                Log.d("ParsingLoadable", "dataSource.getUri() " + dataSpec.uri);
                // The parser is given the text read and re-encoded with the default charset, not
                // the raw bytes. The same text has already been stored if the playlist is finished.
                String data = readAndStore(inputStream, dataSpec.uri);
                t = new ByteArrayInputStream(data.getBytes());
                result = parser.parse(dataSpec.uri, t);
                Log.d("ParsingLoadable", "saving data into cache  " + dataSpec.uri.getPath() + "  ---> " + data);
            }
        } finally {
            // Only bytes read from the data source are counted, so a load served from the stored
            // copy reports none.
            bytesLoaded = inputStream.bytesRead();
            Util.closeQuietly(inputStream);
            Util.closeQuietly(t);
        }
    }

    /**
     * Returns whether data for the uri is in the cache.
     */
    private boolean isStored(Uri uri) {
        if (null != uri && !TextUtils.isEmpty(uri.getPath())) {
            if (PlaylistStoreHolder.getInstance().getStore() != null) {
                return PlaylistStoreHolder.getInstance().getStore().contains(storeKey(uri));
            }
        }
        return false;
    }

    /**
     * Reads the stream line by line, stores the text of a finished playlist in the cache and
     * returns it.
     */
    private String readAndStore(InputStream inputStream, Uri uri) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            // Every line, including the last, ends with "\n" regardless of the original line
            // endings.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // An empty key means nothing is stored, and so does a live playlist.
            if (!TextUtils.isEmpty(storeKey(uri)) && sb.indexOf("#EXT-X-ENDLIST") >= 0) {
                if (PlaylistStoreHolder.getInstance().getStore() != null) {
                    PlaylistStoreHolder.getInstance().getStore().put(storeKey(uri), sb.toString().getBytes());
                }
            }
        } catch (Exception e) {
            // Read errors are printed and rethrown, so nothing read up to that point is stored or
            // parsed.
            e.printStackTrace();
            throw e;
        } finally {
            if (reader != null) {
                Util.closeQuietly(reader);
            }
        }

        return sb.toString();
    }

    String storeKey(Uri uri) {
        String key = "";
        // The whole path, so "/Live/Index.m3u8", "/live/index.m3u8" and "/live/indexm3u8" are
        // three keys.
        if (null != uri && !TextUtils.isEmpty(uri.getPath())) {
            key = uri.getPath();
        }
        return key;
    }
}
