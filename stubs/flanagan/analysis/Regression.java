package flanagan.analysis;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

/**
 * Small replacement of the flanagan numerics library's Regression, with only the members that
 * this project calls; commons-math3 fits y = c0 + c1*x1 + ... by least squares.
 */
public class Regression {

	protected double[][] obsX;

	protected double[] y;

	protected double[] coeff, coeffSd;

	/**
	 * x holds one row per variable and one column per observation; every row must have as many
	 * observations as y.
	 */
	public Regression(double[][] x, double[] y) {
		this.y = y;
		obsX = new double[y.length][x.length];
		for (int var = 0; var < x.length; var++) {
			if (x[var].length != y.length)
				throw new IllegalArgumentException("variable " + var + " has " + x[var].length
						+ " observations, y has " + y.length);
			for (int ob = 0; ob < y.length; ob++) {
				obsX[ob][var] = x[var][ob];
			}
		}
	}

	public void linear() {
		OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
		ols.newSampleData(y, obsX);
		coeff = ols.estimateRegressionParameters();
		coeffSd = ols.estimateRegressionParametersStandardErrors();
	}

	public double[] getCoeff() {
		return coeff;
	}

	public double[] getCoeffSd() {
		return coeffSd;
	}

}
