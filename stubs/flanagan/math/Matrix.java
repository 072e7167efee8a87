package flanagan.math;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Small replacement of the flanagan numerics library's Matrix, with only the members that this
 * project calls; commons-math3 does the work. Input that is no matrix (ragged or empty) throws.
 */
public class Matrix {

	protected RealMatrix matrix;

	public Matrix(double[][] data) {
		this(new Array2DRowRealMatrix(data));
	}

	protected Matrix(RealMatrix matrix) {
		this.matrix = matrix;
	}

	public Matrix times(Matrix other) {
		return new Matrix(matrix.multiply(other.matrix));
	}

	public int getNrow() {
		return matrix.getRowDimension();
	}

	public int getNcol() {
		return matrix.getColumnDimension();
	}

	public double getElement(int i, int j) {
		return matrix.getEntry(i, j);
	}

}
