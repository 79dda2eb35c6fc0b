package com.google.android.exoplayer2.upstream;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistStoreTest {
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n";

    /** A data source over the playlist that counts how often it is opened. */
    static class CountingSource implements DataSource {
        int opens;
        private ByteArrayInputStream in;

        @Override
        public long open(DataSpec dataSpec) {
            opens++;
            in = new ByteArrayInputStream(PLAYLIST.getBytes());
            return PLAYLIST.length();
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) {
            return in.read(buffer, offset, readLength);
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void secondLoadIsReadFromTheStore() throws Exception {
        CountingSource source = new CountingSource();
        Uri uri = Uri.parse("http://127.0.0.1/live/index.m3u8");
        o.a_2<String> parser = (u, stream) -> new String(stream.readAllBytes());

        o<String> first = new o<>(source, uri, 4, parser);
        first.load();
        assertEquals(1, source.opens);
        assertEquals(PLAYLIST, first.d());
        assertEquals(PLAYLIST.length(), first.e());

        o<String> second = new o<>(source, uri, 4, parser);
        second.load();
        assertEquals(1, source.opens);
        assertEquals(PLAYLIST, second.d());
        assertEquals(0, second.e());
    }
}
