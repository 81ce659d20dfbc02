/*
 * Defines a single counter constant, ADJUSTED, usable as a Hadoop job counter.
 */
package ca.lannenix.bigdata.mr.kmeans;

public enum  KMeansCounters {

    ADJUSTED;

}
