// Stand-in for ExoPlayer's SlidingPercentile: a weighted percentile over the newest samples up to a total weight.
package com.google.android.exoplayer2.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class SlidingPercentile {
    private final int maxWeight;
    /** Oldest first, each {weight, value}. */
    private final ArrayDeque<float[]> samples = new ArrayDeque<>();
    private int totalWeight;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    /** Adds a sample; the oldest samples lose weight until the total fits maxWeight again. */
    public void addSample(int weight, float value) {
        samples.addLast(new float[] {weight, value});
        totalWeight += weight;
        while (totalWeight > maxWeight) {
            float[] oldest = samples.peekFirst();
            int excess = totalWeight - maxWeight;
            if (oldest[0] <= excess) {
                samples.removeFirst();
                totalWeight -= (int) oldest[0];
            } else {
                oldest[0] -= excess;
                totalWeight -= excess;
            }
        }
    }

    /** The smallest value whose cumulative weight reaches the percentile (0..1); NaN with no samples. */
    public float getPercentile(float percentile) {
        List<float[]> sorted = new ArrayList<>(samples);
        sorted.sort((x, y) -> Float.compare(x[1], y[1]));
        float target = percentile * totalWeight;
        int weight = 0;
        for (float[] sample : sorted) {
            weight += (int) sample[0];
            if (weight >= target) return sample[1];
        }
        return sorted.isEmpty() ? Float.NaN : sorted.get(sorted.size() - 1)[1];
    }
}
