package QAPI;

import java.util.List;

/**
 * Stand-in for the host program's API: some cells of one matrix.
 */
public class Range {

	protected MatrixView matrix;

	protected List<QCell> cells;

	public Range(MatrixView matrix, List<QCell> cells) {
		this.matrix = matrix;
		this.cells = cells;
	}

	public MatrixView getMatrixView() {
		return matrix;
	}

	public int getCellCount() {
		return cells.size();
	}

	public QTableViewCellIterator getCellIterator() {
		return new QTableViewCellIterator(cells);
	}

}
