/*
 * Runs k-means as a chain of MapReduce jobs, one per round, until no centroid moves. Each round
 * maps the points in args[0] to their nearest centroids and reduces each cluster to a new
 * centroid. The reducers' output folder becomes the centroid path for the next round. The loop
 * stops when the ADJUSTED counter from the reducers reaches zero, or returns 1 as soon as a round
 * fails.
 */
package ca.lannenix.bigdata.mr.kmeans;

import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

/**
 * A KMeansDriver runs one MapReduce job a round, each round starting from the centroids of the
 * one before, until no centroid moves
 */
public class KMeansDriver extends Configured implements Tool {

    /**
     * The configuration key of the path that holds the round's current centroids.
     */
    public static final String CENTROIDS = "kmeans.centroids";

    public static void main(String[] args) throws Exception {

        System.exit(ToolRunner.run(new KMeansDriver(), args));

    } // main


    /**
     * Arguments: points, initial centroids, output folder. Round n writes under output/n.
     */
    public int run(String[] args) throws Exception {

        Path centroids = new Path(args[1]);
        // One reducer a cluster, so that label n reaches reducer n.
        int reducers = KMeansMapper.readCentroids(getConf(), centroids).size();
        // Starts at 1 so that the first round always runs; afterwards it holds the number of
        // reducers whose centroid moved in the last round.
        long adjusted = 1;

        for (int round = 1; adjusted > 0; round++) {

            // Rounds count from 1, so with output "out" the folders are out/1, out/2 and so on.
            Path output = new Path(args[2], String.valueOf(round));
            Job job = Job.getInstance(getConf(), "k-means round " + round);
            // The path travels in the job configuration, so each mapper can load the centroids in
            // its setup.
            job.getConfiguration().set(CENTROIDS, centroids.toString());

            job.setJarByClass(KMeansDriver.class);
            job.setMapperClass(KMeansMapper.class);
            job.setReducerClass(KMeansReducer.class);
            job.setPartitionerClass(KMeansPartitioner.class);
            job.setMapOutputKeyClass(KMeansCentroid.class);
            job.setMapOutputValueClass(KMeansPoint.class);
            job.setOutputKeyClass(KMeansCentroid.class);
            job.setOutputValueClass(NullWritable.class);
            // This stays fixed at the size of the initial centroid file for every round.
            job.setNumReduceTasks(reducers);
            FileInputFormat.addInputPath(job, new Path(args[0]));
            FileOutputFormat.setOutputPath(job, output);

            // If a round fails, the method stops at once, and the folders of earlier rounds stay
            // in place.
            if (!job.waitForCompletion(true)) {
                return 1;
            }

            // The counter is read only after the job has completed, so it holds the sum over all
            // reducers of this round.
            adjusted = job.getCounters().findCounter(KMeansCounters.ADJUSTED).getValue();
            // The next round reads the whole folder, because readCentroids opens every file listed
            // under a path.
            centroids = output;

        } // for

        return 0;

    } // run

} // class KMeansDriver
