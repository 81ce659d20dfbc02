/*
 * Writes small point and centroid files to a temporary folder and runs the whole driver
 * in-process. One test checks that two clusters converge on their means; the other checks that a
 * failing round yields exit code 1.
 */
package ca.lannenix.bigdata.mr.kmeans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the driver with Hadoop's local job runner
 */
public class KMeansDriverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private int run(String points, String centroids) throws Exception {

        File pointsFile = folder.newFile();
        Files.write(pointsFile.toPath(), points.getBytes("UTF-8"));
        File centroidsFile = folder.newFile();
        Files.write(centroidsFile.toPath(), centroids.getBytes("UTF-8"));

        return ToolRunner.run(new KMeansDriver(), new String[] {pointsFile.getPath(), centroidsFile.getPath(),
            new File(folder.getRoot(), "out").getPath()});

    } // run


    @Test
    public void clustersUntilNoCentroidMoves() throws Exception {

        // Both starting centroids lie in the lower group. In round 1, label 0 gets 1,1 and 1,2 and
        // moves to 1,1.5, while label 1 takes 2,1 and the upper group and moves to 6.75,6.5. In
        // round 2, 2,1 switches to label 0, giving 4/3,4/3 and 25/3,25/3. Round 3 moves nothing.
        assertEquals(0, run("1,1\n1,2\n2,1\n8,8\n8,9\n9,8\n", "0 1,1\n1 2,1\n"));

        // The round folders are numbered 1 to n, so the entry count names the last round.
        String[] rounds = new File(folder.getRoot(), "out").list();
        assertTrue(rounds.length > 1);
        List<KMeansCentroid> last = KMeansMapper.readCentroids(new Configuration(),
            new Path(new File(folder.getRoot(), "out/" + rounds.length).getPath()));

        assertEquals(2, last.size());
        for (KMeansCentroid centroid : last) {

            // Label 0 must end at the mean of the lower three points and label 1 at the mean of
            // the upper three.
            double mean = "0".equals(centroid.getLabel()) ? 4.0 / 3 : 25.0 / 3;
            assertArrayEquals(new double[] {mean, mean}, centroid.getVector(), 1e-9);

        } // for

    } // clustersUntilNoCentroidMoves


    @Test
    public void failedRoundExitsNonZero() throws Exception {

        // The second point has three coordinates, while the only centroid has two. Measuring their
        // distance throws, as KMeansRulesTest shows, so the first round fails.
        assertEquals(1, run("1,1\n1,2,3\n", "0 1,1\n"));

    } // failedRoundExitsNonZero

} // class KMeansDriverTest
