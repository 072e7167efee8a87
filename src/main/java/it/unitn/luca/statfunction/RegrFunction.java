/*
 * Provides a spreadsheet function regr that fits a linear regression to a whole matrix range and
 * returns one coefficient, or its standard deviation, per call. The fitted Regression sits in a
 * field shared by all calls. updateCacheNew rebuilds it when none exists or when the requested
 * variable is 1, and model events clear it at the start of each calculation. The range needs
 * categories named var and obs. reshape rebuilds the calling matrix into a stat-by-var layout
 * linked to the input matrix.
 */
package it.unitn.luca.statfunction;

import QAPI.MatrixView;
import QAPI.Node;
import QAPI.QCell;
import QAPI.QCellIterator;
import QAPI.events.QuantrixEvent;
import QAPI.events.QuantrixEventListener;
import QAPI.events.QuantrixEventType;
import QAPI.plugin.functions.AbstractQFunction;
import QAPI.plugin.functions.IFunction;
import QAPI.plugin.functions.QFormulaContext;
import QAPI.plugin.functions.QRangeValueList;
import QAPI.plugin.functions.QType;
import QAPI.plugin.functions.QValueFactory;
import QAPI.plugin.functions.QValueList;

import flanagan.analysis.Regression;

public class RegrFunction extends AbstractQFunction implements
		QuantrixEventListener {

	protected Regression thisregr;

	protected long calculationRunTimestamp;

	protected boolean isListeningToModel = false;

	protected Node colcateg, rowcateg;

	protected Node[] othercateg;

	protected String colcategname = "var";

	protected String rowcategname = "obs";

	protected String inputmatname = "Input";

	public String name() {
		return "regr";
	}

	public QType returnType() {
		return QType.cValueType;
	}

	QType[] cArgTypes = { QType.cValueListType, QType.cValueType,
			QType.cValueType };

	public QType[] argumentTypes() {
		return cArgTypes;
	}

	private static String[] argNames = { "YXXmat", "#stat", "#var" };

	public String[] getArgumentNames() {
		return argNames;
	}

	public static String[] argDocs = {
			"2 dim range containing matrix of indep + dep vars: must be whole matrix!!!",
			"#ref to stat categ", "#ref to var categ" };

	QFormulaContext context;

	public String[] getArgumentDocs() {

		return argDocs;
	}

	public QValueList evaluate(QValueList[] argumentValues) {
		QValueList X = argumentValues[0];
		Double row = argumentValues[1].firstValue().getNumberValue();
		Double col = argumentValues[2].firstValue().getNumberValue();
		// The names are reset on every call because updateCacheNew and reshape find categories by
		// these fields.
		rowcategname = "obs";
		colcategname = "var";
		double beta;
		// it has to be a range of a matrix
		if (X instanceof QRangeValueList) {
			this.inputmatname = ((QRangeValueList) X).getMatrixView().getName();

			// The fit is made on the first call after the field was cleared, and again whenever
			// col is 1.
			if ((thisregr == null) || (col == 1)) {
				try {
					updateCacheNew((QRangeValueList) X);
				} catch (Exception e) {
					return QValueFactory.createErrorValueList(e.getMessage());
				}
			}
			beta = Double.NaN;
			// Row 1 selects the coefficient and row 2 its standard deviation, both indexed from 1,
			// so col 3 reads element 2. Any other row leaves beta NaN and returns #undef coeff.
			if (row==1) beta = thisregr.getCoeff()[col.intValue()-1];
			else if (row==2) beta = thisregr.getCoeffSd()[col.intValue()-1];
			if (Double.isNaN(beta)) return QValueFactory.createErrorValueList("#undef coeff");
			return QValueFactory.createSingletonValueList(beta);
		} else
			return QValueFactory.createErrorValueList("#noRng");

	}

	public IFunction copy() {
		return new RegrFunction();
	}

	public void ensureListening() {
		if (!(isListeningToModel)) {
			context.getModel().addListener(this);
			isListeningToModel = true;
		}
	}

	public void registerFormulaContext(QFormulaContext context) {
		this.context = context;
		if (context.getModel() != null)
			ensureListening();
	}

	public void unregisterFormulaContext(QFormulaContext context) {
		context.getModel().removeListener(this);
		this.context = null;
		isListeningToModel = false;
	}

	/******************************************************************************************************************************************
	 * Create a regression object from scratch: queries a range for a dataset (obs x variables) and fits the linear regression
	 * NB the range needs to be the full original one... it has to include a category for observations
	
	 ***************************************************************************************************************************************** */
	public void updateCacheNew(QRangeValueList XX) throws Exception {
		QCellIterator iteratorXX = XX.getCellIterator();
		// The items of the first cell give the number of categories in the range and the position
		// each one holds.
		QCell cell = iteratorXX.nextCell();
		int nrDim = cell.getItems().length;
		colcateg = null;
		rowcateg = null;
		othercateg = null;
		int othercnt = 0;
		// With two dimensions there is no array for extra categories, so any name other than var
		// or obs is rejected at once.
		if (nrDim > 2)
			othercateg = new Node[nrDim - 2];
		int rowpos = -1;
		int colpos = -1;
		for (int i = 0; i < nrDim; i++) {
			Node curcat = cell.getItems()[i].getCategory();
			System.out.println(curcat.getName());
			// we need one obs categ and one for vars, all the others
			// are collected as other categories
			if (curcat.getName().equals(colcategname)) {
				colcateg = curcat;
				colpos = i;
			} else if (curcat.getName().equals(rowcategname)) {
				rowcateg = curcat;
				rowpos = i;
			} else {
				if (othercateg == null)
					throw new Exception("Source range has no categories named "
							+ rowcategname + " and/or " + colcategname);
				else
					othercateg[othercnt] = curcat;
				othercnt += 1;
			}
		}
		if ((colcateg == null) || (rowcateg == null))
			throw new Exception("Source range has no categories named "
					+ rowcategname + " and/or " + colcategname);
		else {
			// var must appear earlier than obs in the item list, and the reading loop below treats
			// var as the faster-changing index.
			if (rowpos < colpos)
				throw new Exception("row category created before col");
			// A fit needs more observations than variables: 4 obs items with 4 var items fail with
			// #obs<=vars.
			if (rowcateg.getItemCount() <= colcateg.getItemCount()) {
				throw new Exception("#obs<=vars");
			}

			Node obsCateg = this.rowcateg;
			Node varCateg = this.colcateg;

			double[] vecY = new double[obsCateg.getItemCount()];
			double[][] matX = new double[varCateg.getItemCount() - 1][obsCateg
					.getItemCount()];

			double val = 0.0;
			// Cells are read in iterator order with var advancing fastest: with 3 vars the
			// sequence fills vecY[0], matX[0][0], matX[1][0], vecY[1], and so on. The first var
			// item is the dependent variable and the rest become rows of matX.
			for (int ob = 0; ob < obsCateg.getItemCount(); ob++) {
				for (int var = 0; var < varCateg.getItemCount(); var++) {
					// The first cell was already read above to inspect the categories, so it is
					// used here without advancing the iterator.
					if (var == 0 && ob == 0)
						val = cell.getNumberValue();
					else {
						cell = iteratorXX.nextCell();
						val = cell.getNumberValue();
					}
					try {
						if (var == 0) {
							vecY[ob] = val;
						} else
							matX[var - 1][ob] = val;
					} catch (Exception e) {
						throw new Exception("invalid matrix");
					}
				}
			}

			// Stored in the shared field, so later calls in the same run reuse this fit unless col
			// is 1.
			this.thisregr = new Regression(matX, vecY);
			thisregr.linear();
		}
	}

	/******************************************************************************
	 * reshapes the regr. range into correct design
	 *****************************************************************************/
	public void reshape(Node colcateg, Node[] othercateg) throws Exception {
		// Rebuilds the calling matrix around the input matrix named by inputmatname: stat goes on
		// axis 0, the input's var category on axis 1, and each other input category on axis 2.
		MatrixView mat = context.getMatrix();
		System.out.println(mat.getName());
		Node cat0 = mat.getCategories()[0];
		MatrixView matinput = context.getModel().getMatrixNamed(inputmatname);
		

		// set cats
		if (colcateg == null) {
			colcateg = matinput.getCategory(colcategname);
			rowcateg = matinput.getCategory(rowcategname);
			int nrDim = matinput.getCategoryCount();
			othercateg = new Node[nrDim - 2];
			int othercnt = 0;
			for (int i = 0; i < nrDim; i++) {
				Node curcat = matinput.getCategories()[i];
				if (!curcat.getName().equals(colcateg.getName())
						&& !curcat.getName().equals(rowcateg.getName())) {
					othercateg[othercnt] = curcat;
					System.out.println("Other cat: " + curcat.getName());
					othercnt += 1;
				}
			}
		}

		// clean up existing!!!
		for (int cat = mat.getCategoryCount() - 1; cat >= 0; cat--) {
			if (cat > 0) {
				Node cr = mat.getCategories()[cat];
				System.out.println(cr.getName());
				System.out.println(cr.getTables()[0].getName());
				mat.deleteCategory(cr);
			}
		}
		// try to reshape
		if (!mat.canCreateCategory(colcateg.getName()))
			mat.deleteCategory(colcateg);
		mat.linkCategory(matinput.getCategory(colcategname)); // put it as first
		// category
		if (!cat0.getName().equals(colcategname))
			mat.deleteCategory(cat0);
		Node stat = mat.createCategory("stat");
		stat.createChildItem("beta");
		stat.createChildItem("errstdbeta");
		stat.getChildAt(0).delete();

		mat.setCategoryAxis(stat, 0);
		mat.setCategoryAxis(mat.getCategory(this.colcategname), 1);
		for (int i = 0; i < othercateg.length; i++) {
			mat.linkCategory(othercateg[i]);
			mat.setCategoryAxis(othercateg[i], 2);
		}

	}

	public void notify(QuantrixEvent event) {
		QuantrixEventType type = event.getType();
		// Both start-of-calculation events drop the fit, so the first regr call of each run refits
		// from current data.
		if (type == QuantrixEventType.cModelWillRecalculateAll) {
			this.calculationRunTimestamp = System.currentTimeMillis();
			this.thisregr = null;
		} else if (type == QuantrixEventType.cModelWillCalculate) {
			calculationRunTimestamp = System.currentTimeMillis();
			this.thisregr = null;
		} else if (type == QuantrixEventType.cModelDidCalculate) {
			this.calculationRunTimestamp = System.currentTimeMillis();
		}
	}

}
