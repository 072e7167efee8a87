package example;

import javax.swing.SwingUtilities;

import QAPI.MatrixView;
import QAPI.Model;
import QAPI.Node;
import QAPI.plugin.functions.QFormulaContext;
import QAPI.plugin.functions.QRangeValueList;
import QAPI.plugin.functions.QValueFactory;
import QAPI.plugin.functions.QValueList;
import it.unitn.luca.statfunction.DynaFunction;
import it.unitn.luca.statfunction.GetNameFunction;
import it.unitn.luca.statfunction.ND2Function;
import it.unitn.luca.statfunction.ND2RhoFunction;
import it.unitn.luca.statfunction.RegrFunction;

/**
 * Example that plays the host's part: it builds a model with an Input matrix, places the five
 * functions as formulas, calculates once and prints each formula's value.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Model model = new Model();
		MatrixView input = model.createMatrix("Input");
		Node var = input.createCategory("var");
		Node obs = input.createCategory("obs");
		for (String name : new String[] { "y", "x1", "x2" })
			var.createChildItem(name);
		var.getChildAt(0).delete();
		for (int ob = 1; ob <= 8; ob++)
			obs.createChildItem("o" + ob);
		obs.getChildAt(0).delete();
		for (int ob = 1; ob <= 8; ob++) {
			double x1 = ob, x2 = (ob * ob) % 5, noise = (ob % 2 == 0) ? 0.1 : -0.1;
			input.getRange("x1:o" + ob).getCellIterator().nextCell().setValue(x1);
			input.getRange("x2:o" + ob).getCellIterator().nextCell().setValue(x2);
			input.getRange("y:o" + ob).getCellIterator().nextCell().setValue(1 + 2 * x1 - 3 * x2 + noise);
		}

		MatrixView output = model.createMatrix("Output");
		QValueList all = new QRangeValueList(input.getRange());
		QFormulaContext[] formulas = {
				output.addFormula(new ND2Function(), number(0), number(0), number(0.5)),
				output.addFormula(new ND2RhoFunction(), number(0), number(0), number(1.0 / 3)),
				output.addFormula(new RegrFunction(), all, number(1), number(2)),
				output.addFormula(new RegrFunction(), all, number(2), number(2)),
				output.addFormula(new DynaFunction(), text("ACME"), text("price")),
				output.addFormula(new GetNameFunction(), new QRangeValueList(input.getRange("x1"))) };

		model.calculate();
		// dyna fills its cache and calculates again on the Swing event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		for (QFormulaContext formula : formulas)
			System.out.println(formula.getFunction().name() + " = " + formula.getValue().firstValue());
	}

	static QValueList number(double value) {
		return QValueFactory.createSingletonValueList(value);
	}

	static QValueList text(String value) {
		return QValueFactory.createSingletonValueList(value);
	}

}
