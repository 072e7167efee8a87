/*
 * Exposes a spreadsheet function ND2 that takes two variable values and a correlation coefficient,
 * checks the coefficient and passes the three numbers to StatFunctions.ND2.
 */
package it.unitn.luca.statfunction;

import QAPI.plugin.functions.AbstractQFunction;
import QAPI.plugin.functions.QFormulaContext;
import QAPI.plugin.functions.QType;
import QAPI.plugin.functions.QValueFactory;
import QAPI.plugin.functions.QValueList;

public class ND2Function extends AbstractQFunction {

	public String name() {
		return "ND2";
	}

	private static String[] argNames = { "x1", "x2", "rho" };

	public String[] getArgumentNames() {
		return argNames;
	}

	public static String[] argDocs = { "value of 1st variable",
			"value of 2nd variable",
			"correlation coefficient" };

	public String[] getArgumentDocs() {
		return argDocs;
	}

	public QType returnType() {
		return QType.cValueType;
	}

	QType[] cArgTypes = { QType.cValueType, QType.cValueType, QType.cValueType };

	QFormulaContext context;

	public QType[] argumentTypes() {
		return cArgTypes;
	}

	public QValueList evaluate(QValueList[] argumentValues) {
		// Only the first value of each argument list is read; any further values in a range are
		// ignored.
		double x1 = argumentValues[0].firstValue().getNumberValue();
		double x2 = argumentValues[1].firstValue().getNumberValue();
		double rho = argumentValues[2].firstValue().getNumberValue();
		// Only rho from -1 to 1 inclusive is passed on; -1.2 or 1.01 gives the #BadRho error value
		// instead of a number.
		if ((rho < -1) || (rho > 1)) {
			return QValueFactory.createSingletonValueList(QValueFactory
					.createErrorValue("#BadRho"));
		} else {
			return QValueFactory.createSingletonValueList(StatFunctions.ND2(x1,
					x2, rho));
		}

	}

}
