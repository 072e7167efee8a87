package QAPI;

import java.util.ArrayList;
import java.util.List;

import QAPI.events.QuantrixEvent;
import QAPI.events.QuantrixEventListener;
import QAPI.events.QuantrixEventType;
import QAPI.plugin.functions.QFormulaContext;

/**
 * Stand-in for the host program's API: an in-memory model of named matrices, the formulas placed
 * in them and the listeners told of each calculation.
 */
public class Model {

	protected List<MatrixView> matrices = new ArrayList<MatrixView>();

	protected List<QFormulaContext> formulas = new ArrayList<QFormulaContext>();

	protected List<QuantrixEventListener> listeners = new ArrayList<QuantrixEventListener>();

	public MatrixView createMatrix(String name) {
		MatrixView mat = new MatrixView(this, name);
		matrices.add(mat);
		return mat;
	}

	public MatrixView getMatrixNamed(String name) {
		for (MatrixView mat : matrices) {
			if (mat.getName().equals(name))
				return mat;
		}
		return null;
	}

	public int getMatrixCount() {
		return matrices.size();
	}

	public MatrixView getMatrixAt(int i) {
		return matrices.get(i);
	}

	public void addListener(QuantrixEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(QuantrixEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners that a calculation starts, evaluates each formula, then tells them that
	 * it has ended.
	 */
	public void calculate() {
		tell(QuantrixEventType.cModelWillCalculate);
		for (QFormulaContext formula : new ArrayList<QFormulaContext>(formulas)) {
			formula.evaluate();
		}
		tell(QuantrixEventType.cModelDidCalculate);
	}

	public void recalculateAll() {
		tell(QuantrixEventType.cModelWillRecalculateAll);
		calculate();
	}

	protected void tell(QuantrixEventType type) {
		for (QuantrixEventListener listener : new ArrayList<QuantrixEventListener>(listeners)) {
			listener.notify(new QuantrixEvent(type));
		}
	}

}
