/*
 * Calls the library classes directly and compares their results with worked values: the
 * statistical functions, HierachyMgr's conversions between flat and per-dimension indexes, Util's
 * lookups of settings and positions, and DynaCalc running CalcEntry and RegressionEntry objects.
 * The error tests check for sentinel return values or for exact exception messages through
 * assertThrows.
 */
package it.unitn.luca.statfunction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.junit.Test;

import QAPI.MatrixView;
import QAPI.Model;
import QAPI.Node;
import QAPI.TableView;

/**
 * The library classes, called as a caller would.
 */
public class LibraryTest {

	@Test
	public void statFunctions() {
		assertEquals(0.975, StatFunctions.nc(1.96), 1e-4);
		assertEquals(0.398942, StatFunctions.ndf(0), 1e-6);
		assertEquals(4, StatFunctions.hi(2));
	}

	@Test
	public void statFunctionsBranches() {
		// tails of nc
		assertEquals(6.2210e-16, StatFunctions.nc(-8), 1e-17);
		assertEquals(1, StatFunctions.nc(8), 1e-15);
		// ND2 for a perfect correlation, with a*b*rho > 0, and for the remaining sign case
		assertEquals(StatFunctions.nc(0.5), StatFunctions.ND2(0.5, 1, 1), 1e-12);
		assertEquals(0.682689, StatFunctions.ND2(1, 1, -1), 1e-5);
		assertEquals(0.745204, StatFunctions.ND2(1, 1, 0.5), 1e-5);
		assertEquals(0.061179, StatFunctions.ND2(-1, 0.5, -0.5), 1e-5);
	}

	@Test
	public void hierarchyBothOrders() throws Exception {
		HierachyMgr lastFastest = new HierachyMgr(new int[] { 2, 3, 4 }, false);
		HierachyMgr firstFastest = new HierachyMgr(new int[] { 2, 3, 4 }, true);
		// For dimensions {2,3,4} with the last varying fastest, the strides are 12,4,1, so
		// 1*12+1*4+1 = 17. With the first varying fastest, the strides are 1,2,6, so 1+2*2+2*6 =
		// 17.
		assertArrayEquals(new int[] { 1, 1, 1 }, lastFastest.flat2hierarchy(17));
		assertArrayEquals(new int[] { 1, 2, 2 }, firstFastest.flat2hierarchy(17));
		assertEquals(17, lastFastest.hierarchy2flat(new int[] { 1, 1, 1 }));
		assertEquals(17, firstFastest.hierarchy2flat(new int[] { 1, 2, 2 }));
	}

	@Test
	public void hierarchyErrors() {
		HierachyMgr mgr = new HierachyMgr(new int[] { 2, 3, 4 }, false);
		// 2*3*4 = 24 gives flat indexes 0..23, so 24 is one past the end.
		assertThrows("flat index too large", () -> mgr.flat2hierarchy(24));
		assertThrows("nr of dimension mismatch", () -> mgr.hierarchy2flat(new int[] { 1, 1 }));
		// Dimension 1 has 3 items, so index 3 is out of range.
		assertThrows("index for dim 1 too large", () -> mgr.hierarchy2flat(new int[] { 1, 3, 1 }));
	}

	@Test
	public void utilSettingsAndPositions() throws Exception {
		Model model = new Model();
		model.createMatrix("Input");
		MatrixView settings = model.createMatrix("Settings");
		Node setting = settings.createCategory("setting");
		Node count = setting.createChildItem("count");
		setting.createChildItem("label");
		settings.getRange("setting1").getCellIterator().nextCell().setValue(0.25);
		settings.getRange("count").getCellIterator().nextCell().setValue(-2.9);
		settings.getRange("label").getCellIterator().nextCell().setValue("abc");
		assertEquals("abc", Util.getSettingStr(settings, "label"));
		// -2.9 is expected to come back as -2, that is truncated toward zero, where flooring would
		// give -3.
		assertEquals(-2, Util.getSettingInt(settings, "count"));
		assertEquals(0.25, Util.getSettingDouble(settings, "setting1"), 0);
		// Settings is the second matrix created, after Input.
		assertEquals(1, Util.getTableViewPosInModel(settings));
		assertEquals(0, Util.getCategPosInTableView(settings, setting));
		// count is index 1 because createCategory already made setting1 as item 0.
		assertEquals(1, Util.getItemPosInCategory(count));
	}

	@Test
	public void utilSentinelsAndErrors() throws Exception {
		Model model = new Model();
		MatrixView mat = model.createMatrix("Settings");
		Node setting = mat.createCategory("setting");
		setting.createChildItem("count");
		Node other = model.createMatrix("Other").createCategory("other");
		// A missing name is expected to give "error" or Integer.MIN_VALUE rather than throw.
		assertEquals("error", Util.getSettingStr(mat, "missing"));
		assertEquals(Integer.MIN_VALUE, Util.getSettingInt(mat, "missing"));
		assertEquals(Integer.MIN_VALUE, Util.getSettingDouble(mat, "missing"), 0);
		// other belongs to another matrix, so it has no position in mat.
		assertEquals(-1, Util.getCategPosInTableView(mat, other));
		assertThrows("tableview is not a matrix", () -> Util.getTableViewPosInModel(new TableView(model, "View")));
		assertThrows("node is not a category", () -> Util.getCategPosInTableView(mat, setting.getItemAt(0)));
		assertThrows("node is not an item", () -> Util.getItemPosInCategory(setting));
	}

	@Test
	public void dynaCalcSquaresAndFits() {
		// The same data as FunctionsTest.fill, lying exactly on y = 1 + 2*x1 - 3*x2.
		double[][] x = { { 0, 1, 2, 3, 4, 5 }, { 0, 1, 4, 4, 1, 0 } };
		double[] y = new double[6];
		for (int ob = 0; ob < 6; ob++)
			y[ob] = 1 + 2 * x[0][ob] - 3 * x[1][ob];
		CalcEntry square = new CalcEntry("square", new double[][] { { 1, 2 }, { 3, 4 } }, 2);
		RegressionEntry fit = new RegressionEntry("fit", x, y);
		DynaCalc calc = new DynaCalc();
		calc.addEntry("square", square);
		calc.addEntry("fit", fit);
		calc.addEntry("none", new CalcEntry("none", new double[][] { { 1 } }, 0));
		calc.calc();
		assertTrue(calc.staleEntries.isEmpty());
		// The square of {{1,2},{3,4}} is {{7,10},{15,22}}.
		assertEquals(22, square.outputData.getElement(1, 1), 0);
		assertEquals(15, square.outputData.getElement(1, 0), 0);
		for (int i = 0; i < 3; i++)
			assertEquals(new double[] { 1, 2, -3 }[i], fit.outputData.getElement(0, i), 1e-9);
		assertFalse(square.isError || fit.isError);
	}

	@Test
	public void calcEntriesFlagInputThatCannotBeBuilt() {
		// Each constructor is expected to set isError rather than throw. The matrix here is ragged
		// or empty, and "short" has 3 observations against 2 y values.
		assertTrue(new CalcEntry("ragged", new double[][] { { 1, 2 }, { 3 } }, 1).isError);
		assertTrue(new CalcEntry("empty", new double[0][0], 1).isError);
		assertTrue(new RegressionEntry("short", new double[][] { { 1, 2, 3 } }, new double[] { 1, 2 }).isError);
	}

	static void assertThrows(String message, Callable<?> call) {
		try {
			call.call();
			// fail throws AssertionError, which is not an Exception, so it escapes the catch and
			// fails the test. A call that throws with another message fails on assertEquals.
			fail("no exception: " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

}
