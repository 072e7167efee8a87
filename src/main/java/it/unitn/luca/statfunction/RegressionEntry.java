package it.unitn.luca.statfunction;

import flanagan.analysis.Regression;
import flanagan.math.Matrix;

public class RegressionEntry extends CalcEntry {
	// to do calculation, create entry and pass input data -> then doCalc()
	// Ys is univariate!!! 

	protected Regression myregr;

	/**
	 * If the data is rejected, isError is set and myregr stays null.
	 */
	public RegressionEntry(String name,double[][] inputX, double[] inputY) {
		super(name);
		try {
			myregr=new Regression(inputX,inputY);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			isError=true;
		}
	}
	
	@Override
	protected void doCalc(){
		myregr.linear();
		double[] coeffs=myregr.getCoeff();
		double[][] tmp=new double[1][coeffs.length];
		tmp[0]=coeffs;
		this.outputData=new Matrix(tmp);
	}
}
