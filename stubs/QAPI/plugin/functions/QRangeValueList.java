package QAPI.plugin.functions;

import QAPI.MatrixView;
import QAPI.QCellIterator;
import QAPI.Range;

/**
 * Stand-in for the host program's API: a range of a matrix given as a function's argument.
 */
public class QRangeValueList extends QValueList {

	protected Range range;

	public QRangeValueList(Range range) {
		super(null);
		this.range = range;
	}

	public MatrixView getMatrixView() {
		return range.getMatrixView();
	}

	/**
	 * Starts afresh on each call.
	 */
	public QCellIterator getCellIterator() {
		return range.getCellIterator();
	}

}
