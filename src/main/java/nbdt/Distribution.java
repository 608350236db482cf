/*
 * Draws num integer keys between 0 and universe-1 from a uniform, normal, beta or power-law
 * source, optionally cuts them down to sorted unique values, and splits the range into per-node
 * slices. The constructor fills elements, then removeDublicateData shrinks the count, and
 * getRangeKeys reads only the first getNumOfElements entries.
 */
package nbdt;

import cern.jet.random.AbstractDistribution;
import cern.jet.random.Beta;
import cern.jet.random.Distributions;
import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

public class Distribution
{
	public int elements[];
	private int numOfElements;
	private int universe;
	private boolean dublicateData;

	public static final int UNIFORM = 1;
	public static final int NORMAL = 2;
	public static final int BETA = 3;
	public static final int POWLAW = 4;

	/**
	 * An unknown type leaves every element at zero.
	 */
	Distribution(int type, int num, int universe, boolean dublicateData)
	{
		this.numOfElements = num;
		this.universe = universe;
		this.elements = new int[this.numOfElements];
		
		if ( type == UNIFORM )
			uniformDistribution(num);
		else if (type == NORMAL)
			normalDistribution(num);
		else if (type == BETA)
			betaDistribution(num);
		else if (type == POWLAW)
			powLawDistribution(num);

		if ( !dublicateData )
			removeDublicateData();

		System.out.println("NumOfElements = " + numOfElements); /* DEBUG */
	}

	private void uniformDistribution(int n)
	{
		/* UNIFORM */
		Random random = new Random();
		// nextInt excludes its bound, so values run from 0 to universe-2, and universe must be at
		// least 2.
		for ( int i=0; i < n; i++ )
			this.elements[i] = random.nextInt(this.universe-1);
	}

	private void normalDistribution(int n)
	{
		Random random = new Random();

		double tmp[] = new double[numOfElements];
		double min = 0, max = 0;

		/* NORMAL */
		for ( int i=0; i < n; i++ )
		{
			tmp[i] = random.nextGaussian();

			if ( tmp[i] < min )
				min = tmp[i];

			if ( tmp[i] > max )
				max = tmp[i];
		}

		// min and max both start at 0, so max becomes the full spread; for example, samples -2 and
		// 1 give a spread of 3, mapping -2 to 0 and 1 to universe-1.
		max += -1*min; // for pos and neg values

		for ( int i=0; i < n; i++ )
			this.elements[i] = (int)(((tmp[i]+-1*min)/max)*(universe-1));
	}

	private void betaDistribution(int n)
	{
		double alpha = 2.0;
		double beta = 4.0;

		RandomEngine engine = new MersenneTwister();

		/* BETA */
		AbstractDistribution betaDist = new Beta(alpha, beta, engine);

		for ( int i=0; i < n; i++ )
		{
			this.elements[i] = (int)(betaDist.nextDouble()*(universe-1)); // Scale range from 0-1 towards universe
			System.out.println(" "+this.elements[i]);
		}
	}

	private void powLawDistribution(int n)
	{
		double xi = 0.5, xt = 1.0;
		RandomEngine engine = new MersenneTwister();

		for ( int i=0; i < n; i++ )
		{
			this.elements[i] = (int)(Distributions.nextPowLaw( xi, xt, engine)*(universe-1)); // Scale range towards universe
			System.out.println(" "+Distributions.nextPowLaw( xi, xt, engine));
		}
	}

	private void removeDublicateData()
	{
		int j =0;
		int[] tmp = new int[ this.numOfElements ];

		for (int i=0; i<this.numOfElements; i++)
		{
			tmp[i] = this.elements[i];
			this.elements[i] = 0;
		}

		// Sorting puts equal keys side by side, so a value is kept only when it differs from the
		// last kept one; 5,3,5,1 becomes 1,3,5 with a count of 3. The array keeps its length, and
		// the slots past the count stay zero.
		Arrays.sort(tmp);

		this.elements[0] = tmp[0];
		for (int i=1; i<this.numOfElements; i++)
		{
			if ( this.elements[j] != tmp[i] )
			{
				this.elements[++j] = tmp[i];
				System.out.println(" "+this.elements[j]);
			}
		}

		this.numOfElements = j+1;
	}

	public Vector<Integer> getRangeKeys(int nodeNumber)
	{
		// Node k gets keys from (k-1)*lnk to k*lnk-1, where lnk is the rounded natural log of
		// universe; with universe 100, lnk is 5 and node 2 gets 5 to 9.
		int lnk = (int)Math.round( Math.log( this.universe ) );
		Vector<Integer> elems = new Vector<Integer>();

		for (int i=0; i<this.numOfElements; i++)
		{
			if ( this.elements[i] >= (nodeNumber-1)*lnk && this.elements[i] <= nodeNumber*lnk-1 )
				elems.add( new Integer(this.elements[i]) );
		}

		return elems;
	}

	public int getNumOfElements()
	{
		return this.numOfElements;
	}
}
