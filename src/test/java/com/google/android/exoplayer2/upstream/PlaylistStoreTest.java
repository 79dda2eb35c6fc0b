/*
 * Loads playlists through ParsingLoadable over a DataSource that counts its opens, and checks when
 * a second load is served without reading the source. A playlist ending in #EXT-X-ENDLIST is read
 * once, and a later load of the same URI returns the same text with zero bytes loaded. A live
 * playlist is read again, URIs differing only in a slash are kept apart, and a read error makes
 * load() throw.
 */
package com.google.android.exoplayer2.upstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistStoreTest {
    /**
     * LIVE has no #EXT-X-ENDLIST; PLAYLIST is the same text with it appended.
     */
    private static final String LIVE = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n";
    private static final String PLAYLIST = LIVE + "#EXT-X-ENDLIST\n";
    /**
     * Turns the whole stream into a string, so results compare directly with the source text.
     */
    private static final ParsingLoadable.Parser<String> PARSER = (u, stream) -> new String(stream.readAllBytes());

    /** A data source over the playlist that counts how often it is opened. */
    static class CountingSource implements DataSource {
        /**
         * Number of open() calls; it shows whether a load reached the source or was answered
         * without it.
         */
        int opens;
        /**
         * Mutable so a test can serve the live text instead.
         */
        String text = PLAYLIST;
        private ByteArrayInputStream in;

        @Override
        public long open(DataSpec dataSpec) {
            opens++;
            in = new ByteArrayInputStream(text.getBytes());
            // text.length() equals the byte count here because the playlists are ASCII.
            return text.length();
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            // Returns -1 at the end of the text, which ends the read.
            return in.read(buffer, offset, readLength);
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void secondLoadIsReadFromTheStore() throws Exception {
        CountingSource source = new CountingSource();
        Uri uri = Uri.parse("http://127.0.0.1/vod/index.m3u8");

        ParsingLoadable<String> first = new ParsingLoadable<>(source, uri, 4, PARSER);
        first.load();
        assertEquals(1, source.opens);
        assertEquals(PLAYLIST, first.getResult());
        // A load that reads the source reports every byte of the playlist as loaded.
        assertEquals(PLAYLIST.length(), first.bytesLoaded());

        ParsingLoadable<String> second = new ParsingLoadable<>(source, uri, 4, PARSER);
        second.load();
        // Opens stay at 1 and no bytes are loaded, yet the result is the same text, so it came
        // from the store.
        assertEquals(1, source.opens);
        assertEquals(PLAYLIST, second.getResult());
        assertEquals(0, second.bytesLoaded());
    }

    @Test
    public void aLivePlaylistIsReadAgainOnReload() throws Exception {
        CountingSource source = new CountingSource();
        source.text = LIVE;
        Uri uri = Uri.parse("http://127.0.0.1/live/now.m3u8");
        new ParsingLoadable<>(source, uri, 4, PARSER).load();
        new ParsingLoadable<>(source, uri, 4, PARSER).load();
        assertEquals(2, source.opens);
    }

    @Test
    public void pathsDifferingInSlashesKeepTheirOwnPlaylists() throws Exception {
        CountingSource source = new CountingSource();
        new ParsingLoadable<>(source, Uri.parse("http://127.0.0.1/v/1.m3u8"), 4, PARSER).load();
        // "/v/1.m3u8" and "/v1.m3u8" differ only by a slash; each load opens the source, giving 2.
        new ParsingLoadable<>(source, Uri.parse("http://127.0.0.1/v1.m3u8"), 4, PARSER).load();
        assertEquals(2, source.opens);
    }

    @Test
    public void aReadErrorFailsTheLoad() {
        CountingSource source = new CountingSource() {
            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                // End of stream becomes an IOException, so the text can never be read to
                // completion and load() must throw it.
                int read = super.read(buffer, offset, readLength);
                if (read < 0) throw new IOException("connection reset");
                return read;
            }
        };
        ParsingLoadable<String> load = new ParsingLoadable<>(source, Uri.parse("http://127.0.0.1/vod/cut.m3u8"), 4, PARSER);
        assertThrows(IOException.class, load::load);
    }
}
