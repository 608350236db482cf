/*
 * Generates numOfElements integer keys scaled to a universe, drawn from a uniform, normal, beta or
 * power-law source, and unless duplicates are allowed, sorts them and keeps one of each. The
 * constructor fills elements in one pass and may then compact it. After that, numOfElements counts
 * only the kept prefix, which is what getRangeKeys and getNumOfElements read. getRangeKeys buckets
 * keys into consecutive ranges of width ceil(ln universe), one per node number starting at 1.
 */
import cern.jet.random.AbstractDistribution;
import cern.jet.random.Beta;
import cern.jet.random.Distributions;
import cern.jet.random.engine.MersenneTwister;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

public class Distribution {
	
	/**
	 * Only the first numOfElements slots are meaningful; after duplicate removal the remaining
	 * slots hold 0.
	 */
	public int[] elements;
	private int numOfElements;
	private int universe;
	private boolean dublicateData;
	
	public static final int UNIFORM=1;
	public static final int NORMAL=2;
	public static final int BETA=3;
	public static final int POWLAW=4;
	
	Distribution(int dist,int numOfElements,int universe,boolean dublicateData){
		this.numOfElements =numOfElements;
		this.universe = universe;
		elements = new int[numOfElements];
		
		// A dist value outside the four constants leaves every key 0.
		if(dist == UNIFORM){
			uniformDistribution(numOfElements);
		}else if(dist == NORMAL){
			normalDistribution(numOfElements);
		}else if(dist == BETA){
			betaDistribution(numOfElements);
		}else if(dist == POWLAW){
			powLawDistribution(numOfElements);
		}
		
		if(!dublicateData)
			removeDublicateData();
		
		System.out.println("NumOfElements = " + this.numOfElements);
	}
	
	private void uniformDistribution(int numOfElements){
		Random r=new Random();
		// nextInt(universe - 1) gives 0 to universe - 2 and throws unless universe is at least 2.
		for(int i=0;i<numOfElements;i++)
			elements[i]=r.nextInt(universe - 1);
	}
	
	private void normalDistribution(int numOfElements){
		Random r=new Random();
		double[] tmp = new double[this.numOfElements];
		double min = 0, max = 0, delta;
		//calculate Gaussian variables
		for(int i=0;i<numOfElements;i++){
			tmp[i] = r.nextGaussian();
			if(tmp[i] < min)
				min = tmp[i];
			if(tmp[i] > max)
				max = tmp[i];
		}
		//normalize (0,1)
		delta = -1*min + max;
		for(int i=0;i<numOfElements;i++)
			elements[i] = (int) (((-1*min + tmp[i])/ delta) * (universe - 1));
	}
	
	private void betaDistribution(int numOfElements){
		
		double alpha = 2, beta =  4 ;
		MersenneTwister randomEngine = new MersenneTwister();
		AbstractDistribution gen = new Beta(alpha, beta, randomEngine);
		for(int i=0;i<numOfElements;i++){
			elements[i] = (int) (gen.nextDouble() * (universe - 1));
			System.out.println(" " + elements[i]);
		}
	}
	
	private void powLawDistribution(int numOfElements){
		
		double alpha = 0.5, cutoff =  1.0 ;
		MersenneTwister randomEngine = new MersenneTwister();
		for(int i=0;i<numOfElements;i++){
			elements[i] = (int) (Distributions.nextPowLaw(alpha, cutoff, randomEngine) * (universe - 1));
			System.out.println(" " + Distributions.nextPowLaw(alpha, cutoff, randomEngine));
		}
	}
	
	private void removeDublicateData(){
		int j=0;
		
		int tmp[] = new int[numOfElements];
		// Example: 5, 3, 5, 1 sorts to 1, 3, 5, 5 and compacts to 1, 3, 5, with numOfElements 3.
		for(int i=0;i<numOfElements;i++){
			tmp[i] = elements[i];
			elements[i] = 0;
		}
		
		Arrays.sort(tmp);
		elements[0] = tmp[0];
		for(int i=1;i<numOfElements;i++){
			if(elements[j] != tmp[i]){
				j++;
				elements[j] = tmp[i];
				System.out.println(" " + elements[j]);
			}
		}
		numOfElements = j + 1;
	}
	
	public Vector<Integer> getRangeKeys(int nodeNumber){
		int i = 0;
		// Uses the natural log: universe 1000 gives ceil(6.91) = 7, so node 2 collects keys 7 to
		// 13.
		int log = (int) Math.ceil(Math.log(universe));
		Vector<Integer> result = new Vector<Integer>();
		
		while(i<numOfElements){
			if(elements[i] >= (nodeNumber - 1) * log && elements[i] <= nodeNumber * log -1){
				result.add(new Integer(elements[i]));
			}
			i++;
		}
		return result;
	}
	
	public int getNumOfElements(){
		return numOfElements;
	}
}
