/*
 * Pairs a cluster label with a point that serves as the cluster's centre, and is used as a Hadoop
 * key. calculate adds up a group of points, weighting each by its count, and divides by the total
 * count to get the mean. Ordering, equality and hashing look only at the label, so records with
 * the same label compare equal whatever their vectors. The text form is the label, one space, then
 * comma-separated coordinates; parse reads it and toString writes it.
 */
package ca.lannenix.bigdata.mr.kmeans;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.WritableComparable;

/**
 * A KMeansCentroid object contains centroid for a cluster
 *
 */
public class KMeansCentroid implements WritableComparable<KMeansCentroid> {

    
    /**
     * Calculates the average of many points.
     */
    public static KMeansCentroid calculate(Text label, Iterable<KMeansPoint> points) {
    
        // Stays null until the first point arrives; on an empty iterable the returned centroid
        // holds a null point.
        KMeansPoint result = null;
        Iterator<KMeansPoint> iterator = points.iterator();
        while(iterator.hasNext()) {
            
            KMeansPoint point = iterator.next();
            double[] vector = point.getVector();
            // A point's number is how many raw points it already sums, so partial sums are
            // weighted correctly.
            int count = (int) point.getNumber();
            
            // The copy matters because add writes into the result's array in place; without it the
            // first input point's own array would be overwritten.
            double[] temp = Arrays.copyOf(vector, vector.length);
            if (null == result) {
                result = new KMeansPoint();
                result.setVector(temp);
                result.setNumber(count);
            } else {
                result.add(temp, count);
            }
            
        } // while
        
        if (null != result) {
            
            // Divides each summed coordinate by the total count, e.g. sums [4,6] over count 2 give
            // [2,3].
            result.compress();
            
        }
        
        return new KMeansCentroid(label, result);
        
    }
    
    private Text text = new Text();
    private KMeansPoint point = new KMeansPoint();
    
    public KMeansCentroid() {
        
    } // Constructor

    
    public KMeansCentroid(Text label, KMeansPoint point) {
    
        // Keeps the given objects themselves, not copies.
        this.text = label;
        this.point = point;
        
    } // Constructor
    
    
    public KMeansCentroid parse(String value) {
        
        // Only the first space splits the label from the coordinates: for "3 1.0,2.0" the label is
        // "3" and the point is (1.0,2.0); with no space, substring throws.
        int index = value.indexOf(" ");
        
        text.set(value.substring(0, index));
    
        point.parse(value.substring(index + 1, value.length()));
    
        return this;
        
    }
    
    public void readFields(DataInput in) throws IOException {
        
        // Must read in the same order that write uses: label first, then point.
        text.readFields(in);
        point.readFields(in);
        
    } // readFields
    
    
    public void write(DataOutput out) throws IOException {
        
        text.write(out);
        point.write(out);
        
    } // write

    
    public Text getText() {
        
        return this.text;
    
    }
    
    public String getLabel() {
        
        return this.text.toString();
        
    }
    
    
    public KMeansPoint getPoint() {
        
        return this.point;
        
    }
    
    public double[] getVector() {
        
        return getPoint().getVector();
        
    }
    
    
    public int compareTo(KMeansCentroid c) {
    
        // Uses Text's byte-wise order, so label "10" sorts before "9".
        return text.compareTo(c.getText());
        
    } // compareTo
    
    
    public boolean equals(Object o) {
        
        if (o instanceof KMeansCentroid) {
            KMeansCentroid c = (KMeansCentroid) o;
            return text.equals(c.getText());
        } else {
            return false;
        }
        
    } // equals
    
    
    public int hashCode() {
        
        return text.hashCode();
        
    }
    
    
    public int getDimensions() {
        
        return point.getDimensions();
        
    } //getDimensions
    
    
    public double distance(KMeansCentroid centroid) {
        
        return getPoint().distance(centroid.getPoint());
        
    }
    
    public double distance(KMeansPoint point) {
        
        return getPoint().distance(point);
        
    }
    
    public String toString() {
        
        StringBuffer sb = new StringBuffer();
        sb.append(getText().toString());
        sb.append(" ");
        sb.append(getPoint());
        return sb.toString();
        
    }
    
} // class KMeansCentroid
