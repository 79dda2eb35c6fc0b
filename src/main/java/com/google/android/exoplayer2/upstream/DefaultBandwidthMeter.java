package com.google.android.exoplayer2.upstream;

import android.os.Handler;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.SlidingPercentile;

/**
 * A {@link BandwidthMeter} that estimates the bitrate from the transfers it is notified of. Each
 * bandwidth sample is reported to the {@link BandwidthMeter.EventListener} on the provided
 * {@link Handler}.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

  /** Handler on which {@link #b} is notified. */
  private final Handler a;
  private final BandwidthMeter.EventListener b;
  /** Bitrate samples, weighted by the square root of their byte counts. */
  private final SlidingPercentile c;
  private final Clock d;

  /** Number of transfers in progress. */
  private int e;
  /** Current bitrate estimate, or -1 while there is none. */
  private long j;
  /** Elapsed time of all samples so far, in milliseconds. */
  private long h;
  /** Bytes transferred in the current sample. */
  private long g;
  /** Start time of the current sample, as given by {@link #d}. */
  private long f;
  /** Bytes transferred in all samples so far. */
  private long i_3;

  /**
   * Instantiates a new bandwidth meter with default values.
   */
  public DefaultBandwidthMeter() {
    this(null, null);
  }

  /**
   * Instantiates a new bandwidth meter with default values and a listener for sampled bitrate
   * estimates.
   *
   * @param eventHandler A handler for events.
   * @param listener A listener of events.
   */
  public DefaultBandwidthMeter(Handler eventHandler, BandwidthMeter.EventListener listener) {
    this(eventHandler, listener, 2000);
  }

  /**
   * See {@link #DefaultBandwidthMeter(Handler, BandwidthMeter.EventListener)}. The
   * instance will be constructed with a {@link SlidingPercentile} constructed with the provided
   * {@code maxWeight}.
   *
   * @param eventHandler A handler for events.
   * @param listener A listener of events.
   * @param maxWeight The maximum weight for the sliding window.
   */
  public DefaultBandwidthMeter(Handler eventHandler, BandwidthMeter.EventListener listener,
                            int maxWeight) {
    this(eventHandler, listener, maxWeight, Clock.DEFAULT);
  }

  public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener, int maxWeight,
                                 Clock clock) {
    this.a = eventHandler;
    this.b = eventListener;
    this.c = new SlidingPercentile(maxWeight);
    this.d = clock;
    j = -1L;
  }

  @Override
  public synchronized long getBitrateEstimate() {
    return j;
  }

  @Override
  public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
    // Concurrent transfers share one sample, so the start time is taken only when the first of
    // them begins.
    if (e == 0) {
      f = d.elapsedRealtime();
    }
    e++;
  }

  @Override
  public synchronized void onBytesTransferred(Object source, int bytes) {
    g += bytes;
  }

  @Override
  public synchronized void onTransferEnd(Object source) {
    // Throws if a transfer ends without a matching start.
    Assertions.checkState(e > 0);
    long nowMs = d.elapsedRealtime();
    int sampleElapsedMs = (int) (nowMs - f);
    h += sampleElapsedMs;
    i_3 += g;
    if (sampleElapsedMs > 0) {
      // The division is done on longs before the float conversion. For example, 250000 bytes over
      // 1000 ms gives 250000 * 8000 / 1000 = 2000000 bits per second.
      float bitsPerSecond = g * 8000 / sampleElapsedMs;
      // Each sample is weighted by the square root of its bytes, so 250000 bytes weighs 500.
      // Larger transfers count more, but less than in proportion to their size.
      c.addSample((int) Math.sqrt(g), bitsPerSecond);
      // No estimate is published until 2000 ms or 524288 bytes have been sampled in total. Until
      // then the estimate stays -1.
      if (h >= 2000
          || i_3 >= 524288) {
        float bitrateEstimateFloat = c.getPercentile(0.5f);
        j = Float.isNaN(bitrateEstimateFloat) ? -1L : (long) bitrateEstimateFloat;
      }
    }
    // The listener gets every sample, including zero-length ones that did not change the estimate.
    a(sampleElapsedMs, g, j);
    // Prepare to read the next sample.
    e--;
    // If other transfers are still running, the next sample starts at this end time.
    if (e > 0) {
      f = nowMs;
    }
    g = 0;
  }

  private void a(final int elapsedMs, final long bytes, final long bitrate) {
    // Events need both a handler and a listener, so the no-argument constructor reports nothing.
    if (a != null && b != null) {
      a.post(new Runnable() {
        @Override
        public void run() {
          b.onBandwidthSample(elapsedMs, bytes, bitrate);
        }
      });
    }
  }

}
