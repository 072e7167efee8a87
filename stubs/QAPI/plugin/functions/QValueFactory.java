package QAPI.plugin.functions;

import QAPI.QValue;

/**
 * Stand-in for the host program's API: makes numbers, strings and error values.
 */
public class QValueFactory {

	public static QValue createValue(double value) {
		return new QValue(value, false);
	}

	/**
	 * An error value keeps its text or its code.
	 */
	public static QValue createErrorValue(Object textOrCode) {
		return new QValue(textOrCode, true);
	}

	public static QValueList createSingletonValueList(QValue value) {
		return new QValueList(value);
	}

	public static QValueList createSingletonValueList(double value) {
		return new QValueList(createValue(value));
	}

	public static QValueList createSingletonValueList(String value) {
		return new QValueList(new QValue(value, false));
	}

	public static QValueList createErrorValueList(String text) {
		return new QValueList(createErrorValue(text));
	}

}
