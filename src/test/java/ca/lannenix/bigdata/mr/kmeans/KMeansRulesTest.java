/*
 * Unit tests, without a job, of the rules the clustering relies on: weighted averaging, the text
 * and Writable forms, Euclidean distance, partitioning by label, and equality of centroids by
 * label alone.
 */
package ca.lannenix.bigdata.mr.kmeans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.hadoop.io.DataInputBuffer;
import org.apache.hadoop.io.DataOutputBuffer;
import org.apache.hadoop.io.Text;
import org.junit.Test;

/**
 * Tests the rules that the clustering rests on
 */
public class KMeansRulesTest {

    @Test
    public void calculateWeightsEachPointByItsCount() {

        KMeansPoint sumOfTwo = new KMeansPoint().parse("4,6");
        // A count of 2 marks this point as the sum of two points. So calculate gives (4+5,
        // 6+0)/(2+1) = 3,2, not the plain mean of the two vectors.
        sumOfTwo.setNumber(2);
        KMeansPoint single = new KMeansPoint().parse("5,0");

        KMeansCentroid centroid = KMeansCentroid.calculate(new Text("0"), Arrays.asList(sumOfTwo, single));

        assertArrayEquals(new double[] {3.0, 2.0}, centroid.getVector(), 0.0);
        // The inputs must come out unchanged, so calculate must not add into a point it is given.
        assertArrayEquals(new double[] {4.0, 6.0}, sumOfTwo.getVector(), 0.0);

    } // calculateWeightsEachPointByItsCount


    @Test
    public void centroidSurvivesTextAndWritable() throws Exception {

        // The text form is the label, a space, then comma-separated coordinates, which is the
        // format readCentroids parses.
        KMeansCentroid centroid = new KMeansCentroid().parse("7 1.5,-2.0");
        assertEquals("7 1.5,-2.0", new KMeansCentroid().parse(centroid.toString()).toString());

        DataOutputBuffer out = new DataOutputBuffer();
        centroid.write(out);
        DataInputBuffer in = new DataInputBuffer();
        in.reset(out.getData(), out.getLength());
        KMeansCentroid read = new KMeansCentroid();
        read.readFields(in);

        assertEquals("7", read.getLabel());
        assertArrayEquals(new double[] {1.5, -2.0}, read.getVector(), 0.0);

    } // centroidSurvivesTextAndWritable


    @Test
    public void distanceIsEuclideanWithinOneDimension() {

        // The 3-4-5 triangle gives an exact distance of 5.
        assertEquals(5.0, new KMeansPoint().parse("0,0").distance(new KMeansPoint().parse("3,4")), 0.0);

        try {
            new KMeansPoint().parse("0,0").distance(new KMeansPoint().parse("1,2,3"));
            // AssertionError is an Error, not a RuntimeException, so the catch below does not
            // swallow it when no exception occurs.
            throw new AssertionError("points of different dimensions have no distance");
        } catch (RuntimeException expected) {
        }

    } // distanceIsEuclideanWithinOneDimension


    @Test
    public void labelPicksTheReducer() {

        KMeansPartitioner partitioner = new KMeansPartitioner();
        KMeansPoint point = new KMeansPoint().parse("1,1");

        // A label below the reducer count maps to itself, and label 5 with 3 reducers wraps to 2.
        assertEquals(1, partitioner.getPartition(new KMeansCentroid().parse("1 0,0"), point, 3));
        assertEquals(2, partitioner.getPartition(new KMeansCentroid().parse("5 0,0"), point, 3));

    } // labelPicksTheReducer


    @Test
    public void centroidsOrderAndGroupByLabelAlone() {

        // Ordering, equality and hash use the label only. As a result, the mapper's key groups all
        // points of a cluster in one reduce call whatever its coordinates, while the reducer still
        // sees the starting point.
        KMeansCentroid a = new KMeansCentroid().parse("0 9,9");
        KMeansCentroid b = new KMeansCentroid().parse("1 0,0");

        assertTrue(a.compareTo(b) < 0);
        assertEquals(a, new KMeansCentroid().parse("0 1,1"));
        assertEquals(a.hashCode(), new KMeansCentroid().parse("0 1,1").hashCode());
        assertTrue(!a.equals(new KMeansCentroid().parse("2 9,9")));

    } // centroidsOrderAndGroupByLabelAlone

} // class KMeansRulesTest
