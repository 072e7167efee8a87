package it.unitn.luca.statfunction;

import flanagan.math.Matrix;

/**
 * Holds one cached matrix calculation: inputData goes in, outputData comes out, and isError is set
 * when the input cannot be built.
 */
public class CalcEntry {
	// purpose: dual values cache (1 output, 1 input for QMatrix)
	// reason: to cache output of calculations
	protected String name;
	protected boolean isCalc = false;
	protected boolean isError = false;
	protected Matrix inputData, outputData;
	protected int ntimes=1;// dummy: nr of times dyna calcs should be done

	public CalcEntry(String name) {
		this.name=name;
	}

	
	/**
	 * If the input array cannot be turned into a Matrix, the message is printed and isError is set
	 * instead of throwing.
	 */
	public CalcEntry(String dummyName,double[][] inData,int nTimes) {
		try {
			inputData = new Matrix(inData);
			this.ntimes=nTimes;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			isError = true;
		}
	}

	/**
	 * Every pass recomputes the same square of inputData, so only the last product is kept. An
	 * ntimes of zero leaves outputData unset and prints nothing.
	 */
	protected void doCalc() {
		for (int i=0;i<ntimes;i++){
			outputData = inputData.times(inputData);
		}
		isCalc = true;
		if (outputData == null)
			return;
		for (int i = 0; i < outputData.getNrow(); i++) {
			String result = "";
			for (int j = 0; j < outputData.getNcol(); j++) {
				result += " | " + outputData.getElement(i, j);
			}
			System.out.println(result);
		}
	}

}
