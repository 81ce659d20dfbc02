/*
 * Holds a vector of doubles and a count of how many points it stands for, so it can be either one
 * point or a running sum. parse sets a count of one, add accumulates coordinates and counts in
 * place, and compress divides by the count to turn a sum into a mean and resets the count to one.
 * Distance is Euclidean, equality and hashing use only the vector, and serialization writes the
 * vector and then the count.
 */
package ca.lannenix.bigdata.mr.kmeans;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import org.apache.hadoop.io.ArrayPrimitiveWritable;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Writable;

/**
 * Represents a point, or the sum of a number of points
 *
 */
public class KMeansPoint implements Writable  {

    private ArrayPrimitiveWritable vector = null;
    private IntWritable number = null;
    
    public KMeansPoint() {
        
        vector = new ArrayPrimitiveWritable();
        number = new IntWritable(0);
    
    }

    
    public KMeansPoint parse(String value) {
    
        String[] coords = value.split(",");
        double[] temp = new double[coords.length];
        
        for(int i = 0, j = temp.length; i < j; i++) {
        
            // For "1.5,2,3" this yields [1.5, 2.0, 3.0] with count 1; a non-numeric token throws
            // NumberFormatException.
            temp[i] = Double.valueOf(coords[i]);
            
        }
        
        vector.set(temp);
        number.set(1);
        
        return this;
        
    }
    
    public double[] getVector() {
        
        return (double[]) vector.get();

    }
    
    public void setVector(double[] temp) {
        
        vector.set(temp);
        
    }
    
    public void readFields(DataInput in) throws IOException {
        
        vector.readFields(in);
        number.readFields(in);
        
    }
    
    public void write(DataOutput out) throws IOException {
    
        vector.write(out);
        number.write(out);
        
    }
    
    public int getDimensions() {
        
        return getVector().length;
        
    }
    
    
    public double distance(KMeansPoint point) {
    
        double sum = 0.0;
        double[] thisVector = getVector();
        double[] otherVector = point.getVector();
        
        if (thisVector.length != otherVector.length) {
            
            // Points of different dimensions cannot be compared, so this throws instead of
            // returning a distance.
            throw new RuntimeException();
        
        } else {
            
            for(int i = 0, j = thisVector.length; i < j; i++) {
                
                double thisCoordinate = thisVector[i];
                double otherCoordinate = otherVector[i];
                // Squared differences are summed and then square-rooted: (0,0) to (3,4) gives
                // sqrt(9+16) = 5.
                sum += Math.pow(thisCoordinate - otherCoordinate, 2);
                
            }
            
        }
        
        return Math.sqrt(sum);
        
    }

    
    // Add many points together
    public void add(double[] otherVector, int nums) {
        
        double[] thisVector = getVector();
        
        for ( int i = 0, j = thisVector.length; i < j; i++ ) {
            
            // Mutates this point's array directly, and the loop runs over this vector's length, so
            // otherVector must be at least as long. Example: [1,2] with count 1 plus [3,4] with 1
            // gives [4,6] with count 2.
            thisVector[i] = thisVector[i] + otherVector[i];
            
        }
        
        number.set(number.get() + nums);
        
        setVector(thisVector);
        
    }
    
    
    // Calculate avg of all points
    public void compress() {
    
        double[] thisVector = getVector();
        // With a count of zero, double division gives infinity or NaN rather than throwing.
        double currentNumber = number.get();
        
        for(int i = 0, j = thisVector.length; i < j; i++) {
        
            thisVector[i] = thisVector[i] / currentNumber;
            
        }
    
        // Reset to one so the mean counts as a single point if it is summed again.
        number.set(1);
        setVector(thisVector);
        
    }
    
    public String toString() {
        
        double[] thisVector = getVector();
        
        StringBuffer sb = new StringBuffer();
        for (int i = 0, j = thisVector.length; i < j; i++) {
            
            sb.append(thisVector[i]);
            // No trailing comma, so the output is the format parse accepts.
            if (i < thisVector.length - 1) {
                sb.append(",");
            }
            
        }
        
        return sb.toString();
        
    }
    
    
    public double getNumber() {
        
        return number.get();
        
    } // getNumber
    
    
    public boolean equals(Object o) {
        
        if (o instanceof KMeansPoint) {
            
            KMeansPoint p = (KMeansPoint) o;
            // The count is ignored, so a sum and a single point with equal coordinates are equal.
            return Arrays.equals(getVector(), p.getVector());
        
        } else {
            
            return false;
            
        }
        
    } // equals
    
    public int hashCode() {
        
        return Arrays.hashCode(getVector());
        
    }

    
    public void setNumber(int i) {
    
        number.set(i);
        
    } // setNumber
    
} // class KMeansPoint
