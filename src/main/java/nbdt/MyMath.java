/*
 * Base-2 logarithm helpers and their inverse tower; expexp(3) gives 2^8 = 256.
 */
package nbdt;

class MyMath
{
	/*	log(log(n)) */
	public static double loglog(int n)
	{
		return log( log(n) );
	}

	public static int expexp(int h)
	{
		return (int)Math.pow(2,Math.pow(2,h));
	}

	/* Log base 2 */
	public static double log(double n)
	{
		return Math.log(n)/Math.log(2);
	}
}
