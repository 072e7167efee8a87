package QAPI.plugin.functions;

import QAPI.QValue;

/**
 * Stand-in for the host program's API: a function's argument or result.
 */
public class QValueList {

	protected QValue first;

	public QValueList(QValue first) {
		this.first = first;
	}

	public QValue firstValue() {
		return first;
	}

}
