package QAPI;

import java.util.List;

/**
 * Stand-in for the host program's API: walks the cells of a Range.
 */
public class QTableViewCellIterator extends QCellIterator {

	public QTableViewCellIterator(List<QCell> cells) {
		super(cells);
	}

}
