/*
 * Exposes a spreadsheet function ND2Rho that takes two variable values and a cumulative joint
 * probability and returns the coefficient computed by StatFunctions.ND2Rho, turning bad input and
 * one special result into error values.
 */
package it.unitn.luca.statfunction;

import QAPI.plugin.functions.AbstractQFunction;
import QAPI.plugin.functions.QFormulaContext;
import QAPI.plugin.functions.QType;
import QAPI.plugin.functions.QValueFactory;
import QAPI.plugin.functions.QValueList;

public class ND2RhoFunction extends AbstractQFunction {

	public String name() {
		return "ND2Rho";
	}

	private static String[] argNames = { "x1", "x2", "jointProb" };

	public String[] getArgumentNames() {
		return argNames;
	}

	public static String[] argDocs = { "value of 1st variable",
			"value of 2nd variable",
			"cumulative joint probability Pr(X1<x1,X2<x2)" };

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
		double x1 = argumentValues[0].firstValue().getNumberValue();
		double x2 = argumentValues[1].firstValue().getNumberValue();
		double jointProb = argumentValues[2].firstValue().getNumberValue();
		// Probabilities outside 0 to 1 inclusive are refused as #badprob before any computation.
		if ((jointProb < 0) || (jointProb > 1)) {
			return QValueFactory.createSingletonValueList(QValueFactory
					.createErrorValue("#badprob"));
		} else {
			double rho = StatFunctions.ND2Rho(x1, x2, jointProb);
			// A result of exactly 9999 from StatFunctions.ND2Rho is reported as #outrange instead
			// of being returned as a coefficient.
			if (rho==9999) {
				return QValueFactory.createSingletonValueList(QValueFactory
					.createErrorValue("#outrange"));
			}
			else {
			  return QValueFactory.createSingletonValueList(rho);
			}
		}

	}

}
