/**
 * Base-2 logarithm helpers: log2, log2(log2 x), and 2 raised to 2^x.
 */
class MyMath {

	public static double loglog(int x) {
		return log(log(x));
	}
	
	public static int expexp(int x) {
		return (int) (Math.pow(2,Math.pow(2, x)));
	}
	
	public static double log(double x) {
		return (Math.log(x)/Math.log(2));
	}
	
}
