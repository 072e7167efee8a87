/*
 * Returns the name of a range as text: the first cell's name, joined by two dots to the last
 * cell's name when the range holds more than one cell.
 */
package it.unitn.luca.statfunction;

import QAPI.QCell;
import QAPI.QCellIterator;
import QAPI.plugin.functions.AbstractQFunction;
import QAPI.plugin.functions.QRangeValueList;
import QAPI.plugin.functions.QType;
import QAPI.plugin.functions.QValueFactory;
import QAPI.plugin.functions.QValueList;

public class GetNameFunction extends AbstractQFunction {

	public QType returnType() {
		return QType.cValueType;
	}

	public QType[] argumentTypes() {
		return new QType[] { QType.cValueListType };
	}

	public QValueList evaluate(QValueList[] argumentValues) {
		QValueList valueList = argumentValues[0];
		String value = null;
		String end = null;
		if (valueList instanceof QRangeValueList) {
			Util.QRangeWalker(valueList);

			QRangeValueList list = (QRangeValueList) valueList;
			QCellIterator iterator = list.getCellIterator();
			while (iterator.hasNext()) {
				QCell cell = iterator.nextCell();
				if (value == null)
					value = cell.getName();
				else 
					end = cell.getName();
			}
			// A one-cell range leaves end null, so only that cell's own name is returned.
			if (end != null) {
				value += "..";
				value += end;
			}
		} else {
			// Any argument that is not a range yields an empty string rather than an error value.
			value = "";
		}
		return QValueFactory.createSingletonValueList(value);
	}
}
