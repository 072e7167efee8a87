package QAPI;

import java.util.List;

/**
 * Stand-in for the host program's API: walks a list of cells once.
 */
public class QCellIterator {

	protected List<QCell> cells;

	protected int next = 0;

	public QCellIterator(List<QCell> cells) {
		this.cells = cells;
	}

	public boolean hasNext() {
		return next < cells.size();
	}

	/**
	 * Gives null once every cell has been read.
	 */
	public QCell nextCell() {
		return hasNext() ? cells.get(next++) : null;
	}

}
