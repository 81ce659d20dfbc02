/*
 * Assigns each input point to its nearest centroid. In setup, each map task loads the current
 * centroids once from the path named in the configuration. Then map parses each line as a point,
 * finds the closest centroid by a linear scan, and emits that centroid as the key with the point
 * as the value. The reducer therefore gets every point of a cluster together. The driver and the
 * tests reuse readCentroids to read both the initial file and a round's output folder.
 */
package ca.lannenix.bigdata.mr.kmeans;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

/**
 * A KMeansMapper sends each point to the centroid nearest to it
 */
public class KMeansMapper extends Mapper<LongWritable, Text, KMeansCentroid, KMeansPoint> {

    /**
     * Null until setup runs, which Hadoop does before any call to map in the task.
     */
    private List<KMeansCentroid> centroids = null;

    /**
     * Reads the lines "label x,y,..." of every file under the path as centroids.
     */
    public static List<KMeansCentroid> readCentroids(Configuration conf, Path path) throws IOException {

        List<KMeansCentroid> centroids = new ArrayList<KMeansCentroid>();
        FileSystem fs = path.getFileSystem(conf);

        // A plain file path lists as that single file, so a single centroid file works as well as
        // a round's output folder. An empty file adds no lines.
        for (FileStatus status : fs.listStatus(path)) {

            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(fs.open(status.getPath()), StandardCharsets.UTF_8))) {

                String line = null;
                while ((line = reader.readLine()) != null) {

                    // Centroids are kept in listing order, which decides ties in map.
                    centroids.add(new KMeansCentroid().parse(line));

                } // while

            }

        } // for

        return centroids;

    } // readCentroids


    @Override
    protected void setup(Context context) throws IOException, InterruptedException {

        Configuration conf = context.getConfiguration();
        centroids = readCentroids(conf, new Path(conf.get(KMeansDriver.CENTROIDS)));

    } // setup


    @Override
    protected void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {

        KMeansPoint point = new KMeansPoint().parse(value.toString());
        KMeansCentroid nearest = null;
        // The value 0.0 is never compared against, because the null check claims the first
        // centroid.
        double nearestDistance = 0.0;

        for (KMeansCentroid centroid : centroids) {

            double distance = centroid.distance(point);
            // The strict less-than sends a tie to the earlier centroid. For example, the point
            // 1.5,1 is 0.5 from both 1,1 and 2,1, so it goes to whichever comes first.
            if (null == nearest || distance < nearestDistance) {
                nearest = centroid;
                nearestDistance = distance;
            }

        } // for

        context.write(nearest, point);

    } // map

} // class KMeansMapper
