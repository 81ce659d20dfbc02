package ca.lannenix.bigdata.mr.kmeans;

import org.apache.hadoop.mapreduce.Partitioner;

/**
 * A KMeansPartitioner will send records to the Reducer based on their centroid values
 */
public class KMeansPartitioner extends Partitioner<KMeansCentroid, KMeansPoint>  {

    /**
     * The <u>getPartition</u> will assign an int value to each Mapper's output record and send it to the Reducer
     * that has this int value as its number
     * 
     * @param key, An object containing a cluster label and its centroid
     * @param value, A point that is inside the cluster and associated with the centroid found in key
     * @param numReducers, The total number of Reducers available
     * @return an int value assigned to a record
     */
    @Override
    public int getPartition(KMeansCentroid key, KMeansPoint value, int numReducers) {
        
        // Labels must parse as integers; a negative label gives a negative partition, and a
        // non-numeric one throws NumberFormatException.
        return Integer.parseInt(key.getLabel()) % numReducers;
        
    }

} // class KMeansPartitioner
