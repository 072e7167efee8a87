package QAPI.plugin.functions;

import QAPI.MatrixView;
import QAPI.Model;

/**
 * Stand-in for the host program's API: a function placed as a formula in a matrix, with its
 * argument lists and its last value.
 */
public class QFormulaContext {

	protected MatrixView matrix;

	protected IFunction function;

	protected QValueList[] arguments;

	protected QValueList value;

	public QFormulaContext(MatrixView matrix, IFunction function, QValueList[] arguments) {
		this.matrix = matrix;
		this.function = function;
		this.arguments = arguments;
	}

	public Model getModel() {
		return matrix.getModel();
	}

	public MatrixView getMatrix() {
		return matrix;
	}

	public IFunction getFunction() {
		return function;
	}

	public QValueList getValue() {
		return value;
	}

	/**
	 * Every calculation evaluates each formula, so nothing more is marked here.
	 */
	public void forceRecalc() {
	}

	public void evaluate() {
		value = function.evaluate(arguments);
	}

}
