/*
 * Places each function as a formula in the Output matrix, runs the model's calculation and checks
 * the numbers or error values that come out. Regression tests share Input data from fill, which
 * lies exactly on y = 1 + 2*x1 - 3*x2, so the expected coefficients are known exactly. The dyna
 * tests calculate on the Swing event thread, read the value at once, and then queue an empty task
 * to wait for whatever that calculation queued there. regrOver builds a separate model for each
 * error layout.
 */
package it.unitn.luca.statfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import QAPI.MatrixView;
import QAPI.Model;
import QAPI.Node;
import QAPI.QCellIterator;
import QAPI.QValue;
import QAPI.plugin.functions.QFormulaContext;
import QAPI.plugin.functions.QRangeValueList;
import QAPI.plugin.functions.QValueFactory;
import QAPI.plugin.functions.QValueList;

/**
 * The functions placed as formulas in a model and calculated, as the host runs them.
 */
public class FunctionsTest {

	/**
	 * JUnit 4 creates a new FunctionsTest for each test method, so every test starts from an empty
	 * model that holds only Input and Output.
	 */
	Model model = new Model();

	MatrixView input = model.createMatrix("Input");

	MatrixView output = model.createMatrix("Output");

	@Test
	public void nd2AndNd2Rho() {
		QFormulaContext independent = output.addFormula(new ND2Function(), number(0), number(0), number(0));
		QFormulaContext correlated = output.addFormula(new ND2Function(), number(0), number(0), number(0.5));
		QFormulaContext rho = output.addFormula(new ND2RhoFunction(), number(0), number(0), number(1.0 / 3));
		model.calculate();
		// Expects 0.25 at (0,0) with rho 0 and 1/3 with rho 0.5, and expects ND2Rho given the
		// probability 1/3 at (0,0) to give back rho 0.5.
		assertEquals(0.25, value(independent), 1e-6);
		assertEquals(1.0 / 3, value(correlated), 1e-5);
		assertEquals(0.5, value(rho), 1e-4);
	}

	@Test
	public void nd2AndNd2RhoErrors() {
		// Each case is wrong in its own way: a rho of 1.5 is beyond 1, and a probability of 1.2 is
		// beyond 1. The probability 0.9 is expected to be outside what ND2Rho can reach at (0,0).
		QFormulaContext badRho = output.addFormula(new ND2Function(), number(0), number(0), number(1.5));
		QFormulaContext badProb = output.addFormula(new ND2RhoFunction(), number(0), number(0), number(1.2));
		QFormulaContext outRange = output.addFormula(new ND2RhoFunction(), number(0), number(0), number(0.9));
		model.calculate();
		assertError("#BadRho", badRho.getValue().firstValue());
		assertError("#badprob", badProb.getValue().firstValue());
		assertError("#outrange", outRange.getValue().firstValue());
	}

	@Test
	public void regrGivesCoefficientsAndErrors() {
		// With var first there are three variables var1..var3 (y, x1, x2) and six observations
		// obs1..obs6.
		QValueList data = input("var", "obs", 6);
		QFormulaContext[] coeff = new QFormulaContext[3], sd = new QFormulaContext[3];
		for (int col = 0; col < 3; col++) {
			// The expectations below show that stat 1 gives the coefficient, stat 2 gives its
			// standard deviation, and the third argument picks the coefficient from 1 to 3.
			coeff[col] = output.addFormula(new RegrFunction(), data, number(1), number(col + 1));
			sd[col] = output.addFormula(new RegrFunction(), data, number(2), number(col + 1));
		}
		model.calculate();
		// The fit is exact, so the expected values are the intercept 1, then 2 and -3, and each
		// standard deviation is 0 within rounding.
		double[] expected = { 1, 2, -3 };
		for (int col = 0; col < 3; col++) {
			assertEquals(expected[col], value(coeff[col]), 1e-9);
			assertEquals(0, value(sd[col]), 1e-6);
		}
	}

	@Test
	public void regrRefitsAfterEachCalculationStart() {
		QValueList data = input("var", "obs", 6);
		QFormulaContext slope = output.addFormula(new RegrFunction(), data, number(1), number(2));
		model.calculate();
		// The var1 cells hold y. Writing 3*ob there makes y = 3*x1, so the x1 coefficient can only
		// become 3 if the second calculation fits the data again rather than keeping the first
		// fit.
		QCellIterator cells = input.getRange("var1").getCellIterator();
		for (int ob = 0; ob < 6; ob++)
			cells.nextCell().setValue(3.0 * ob);
		model.calculate();
		assertEquals(3, value(slope), 1e-9);
		((RegrFunction) slope.getFunction()).unregisterFormulaContext(slope);
		slope.getFunction().registerFormulaContext(slope);
		cells = input.getRange("var1").getCellIterator();
		for (int ob = 0; ob < 6; ob++)
			cells.nextCell().setValue(4.0 * ob);
		model.calculate();
		assertEquals(4, value(slope), 1e-9);
	}

	@Test
	public void regrErrors() {
		// The first argument is a number rather than a range, which should give "#noRng". Stat 3
		// should give "#undef coeff".
		QFormulaContext noRange = output.addFormula(new RegrFunction(), number(1), number(1), number(1));
		QFormulaContext undef = output.addFormula(new RegrFunction(), input("var", "obs", 6), number(3), number(1));
		model.calculate();
		assertError("#noRng", noRange.getValue().firstValue());
		assertError("#undef coeff", undef.getValue().firstValue());
		// Three cases, each in its own model: 3 observations against 3 variables, categories named
		// a and b, and obs created before var.
		assertError("#obs<=vars", regrOver("var", "obs", 3).getValue().firstValue());
		assertError("Source range has no categories named obs and/or var", regrOver("a", "b", 6).getValue().firstValue());
		assertError("row category created before col", regrOver("obs", "var", 6).getValue().firstValue());
	}

	@Test
	public void reshapeGivesVarStatAndOtherCategories() throws Exception {
		QValueList data = input("var", "obs", 6);
		// Input gets a third category, scenario, with 2 items. Output starts with a, b and c,
		// which reshape is expected to replace.
		Node scenario = category(input, "scenario", 2);
		category(output, "a", 1);
		category(output, "b", 1);
		category(output, "c", 1);
		RegrFunction regr = (RegrFunction) output.addFormula(new RegrFunction(), data, number(1), number(1)).getFunction();
		// The second pass checks that reshaping again gives the same layout: Input's own var Node,
		// then stat with beta and errstdbeta, then scenario. obs is not carried over.
		for (int run = 0; run < 2; run++) {
			regr.reshape(null, null);
			Node[] cats = output.getCategories();
			assertEquals(3, cats.length);
			assertEquals(input.getCategory("var"), cats[0]);
			assertEquals("stat", cats[1].getName());
			assertEquals(2, cats[1].getItemCount());
			assertEquals("beta", cats[1].getItemAt(0).getName());
			assertEquals("errstdbeta", cats[1].getItemAt(1).getName());
			assertEquals(scenario, cats[2]);
		}
	}

	@Test
	public void dynaFillsItsCacheAfterTheCalculation() throws Exception {
		QFormulaContext dyna = output.addFormula(new DynaFunction(), text("ACME"), text("price"));
		// The value is read inside the same event-thread task as the calculation, before any task
		// queued by it can run, so it must still be "#DYNA_CALC".
		assertError("#DYNA_CALC", onEventThread(model::calculate, dyna));
		// Event-thread tasks run in order, so once this empty task finishes, everything queued
		// during the calculation has run and the value must be filled.
		waitForEventThread();
		QValue filled = dyna.getValue().firstValue();
		assertFalse(filled.isError());
		assertTrue(filled.getNumberValue() >= 0 && filled.getNumberValue() <= 100);
	}

	@Test
	public void dynaErrorsAndFullRecalculation() throws Exception {
		QFormulaContext empty = output.addFormula(new DynaFunction(), text(""), text("price"));
		QFormulaContext dyna = output.addFormula(new DynaFunction(), text("ACME"), text("price"));
		onEventThread(model::calculate, dyna);
		waitForEventThread();
		assertTrue(empty.getValue().firstValue().isError());
		// An empty symbol is expected to give an error value whose kept code reads as the number
		// 3.
		assertEquals(3, empty.getValue().firstValue().getNumberValue(), 0);
		assertFalse(dyna.getValue().firstValue().isError());
		((DynaFunction) dyna.getFunction()).unregisterFormulaContext(dyna);
		dyna.getFunction().registerFormulaContext(dyna);
		assertError("#DYNA_CALC", onEventThread(model::recalculateAll, dyna));
		waitForEventThread();
	}

	@Test
	public void getNameGivesFirstAndLastCellNames() {
		input("var", "obs", 6);
		// The var2 range holds var2:obs1 to var2:obs6 in obs order. The expected name is the first
		// and last cell names joined with "..".
		QFormulaContext name = output.addFormula(new GetNameFunction(), new QRangeValueList(input.getRange("var2")));
		model.calculate();
		assertEquals("var2:obs1..var2:obs6", name.getValue().firstValue().getStringValue());
	}

	@Test
	public void getNameOfNoRangeAndOfAnEmptyRange() {
		input("var", "obs", 6);
		// A plain number is expected to give "". A range that matches no cell, since no cell name
		// contains "none", gives a null string.
		QFormulaContext plain = output.addFormula(new GetNameFunction(), number(1));
		QFormulaContext empty = output.addFormula(new GetNameFunction(), new QRangeValueList(input.getRange("none")));
		model.calculate();
		assertEquals("", plain.getValue().firstValue().getStringValue());
		assertNull(empty.getValue().firstValue().getStringValue());
	}

	QValueList input(String first, String second, int observations) {
		return fill(input, first, second, observations);
	}

	/**
	 * Three variables and the observations, filled with y = 1 + 2*x1 - 3*x2 in the variables'
	 * order whatever the categories' order.
	 */
	static QValueList fill(MatrixView mat, String first, String second, int observations) {
		// If "obs" comes first it gets the observations and the second category gets 3 items,
		// otherwise the other way round. For example ("var","obs",6) gives var1..var3 and
		// obs1..obs6.
		category(mat, first, first.equals("obs") ? observations : 3);
		category(mat, second, first.equals("obs") ? 3 : observations);
		// The first category varies fastest. With var first, each observation's three cells are
		// next to each other and get y, x1 and x2 in turn. With obs first, the same writes run
		// down the obs items instead.
		QCellIterator cells = mat.getRange().getCellIterator();
		for (int ob = 0; ob < observations; ob++) {
			// For ob = 0..5, x2 = ob² mod 5 gives 0,1,4,4,1,0, which keeps x2 from being a linear
			// function of x1. y is then 1,0,-7,-5,6,11.
			double x1 = ob, x2 = (ob * ob) % 5;
			for (double val : new double[] { 1 + 2 * x1 - 3 * x2, x1, x2 })
				cells.nextCell().setValue(val);
		}
		return new QRangeValueList(mat.getRange());
	}

	/**
	 * regr placed in a model of its own over an Input matrix of the given categories, calculated.
	 */
	static QFormulaContext regrOver(String first, String second, int observations) {
		MatrixView mat = new Model().createMatrix("Input");
		QFormulaContext regr = mat.addFormula(new RegrFunction(), fill(mat, first, second, observations), number(1), number(1));
		mat.getModel().calculate();
		return regr;
	}

	static Node category(MatrixView mat, String name, int items) {
		Node cat = mat.createCategory(name);
		// Numbering starts at 2 because createCategory already made the item name+"1".
		for (int i = 2; i <= items; i++)
			cat.createChildItem(name + i);
		return cat;
	}

	/**
	 * Runs a calculation on the Swing event thread and gives the formula's value before dyna's
	 * updateCache runs there.
	 */
	static QValue onEventThread(Runnable calculation, QFormulaContext formula) throws Exception {
		// A one-element array lets the lambda hand its value out, since it cannot assign a local
		// variable.
		QValue[] ret = new QValue[1];
		// invokeAndWait blocks until the task ends and throws if it is called from the event
		// thread, so callers must run on the test thread.
		SwingUtilities.invokeAndWait(() -> {
			calculation.run();
			ret[0] = formula.getValue().firstValue();
		});
		return ret[0];
	}

	static void waitForEventThread() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	static void assertError(String text, QValue value) {
		assertTrue(value.isError());
		assertEquals(text, value.getStringValue());
	}

	static double value(QFormulaContext formula) {
		return formula.getValue().firstValue().getNumberValue();
	}

	static QValueList number(double value) {
		return QValueFactory.createSingletonValueList(value);
	}

	/**
	 * A String argument selects the text overload of createSingletonValueList.
	 */
	static QValueList text(String value) {
		return QValueFactory.createSingletonValueList(value);
	}

}
