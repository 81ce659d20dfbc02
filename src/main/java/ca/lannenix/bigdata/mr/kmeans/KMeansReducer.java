/*
 * Turns each cluster's points into the next centroid under the same label. When that centroid
 * differs from the key it started from, the reducer counts it as ADJUSTED. The driver uses that
 * count to decide whether to run another round.
 */
package ca.lannenix.bigdata.mr.kmeans;

import java.io.IOException;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapreduce.Reducer;

/**
 * A KMeansReducer moves a cluster's centroid to the average of the cluster's points
 */
public class KMeansReducer extends Reducer<KMeansCentroid, KMeansPoint, KMeansCentroid, NullWritable> {

    @Override
    protected void reduce(KMeansCentroid key, Iterable<KMeansPoint> values, Context context)
            throws IOException, InterruptedException {

        // Reusing the key's label keeps each cluster's label stable from round to round.
        KMeansCentroid centroid = KMeansCentroid.calculate(key.getText(), values);

        // The key still holds the centroid that this round started from.
        if (!centroid.getPoint().equals(key.getPoint())) {
            context.getCounter(KMeansCounters.ADJUSTED).increment(1);
        }

        context.write(centroid, NullWritable.get());

    } // reduce

} // class KMeansReducer
