package QAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import QAPI.plugin.functions.IFunction;
import QAPI.plugin.functions.QFormulaContext;
import QAPI.plugin.functions.QValueList;

/**
 * Stand-in for the host program's API: a named matrix with one cell per combination of its
 * categories' items, and the formulas placed in it.
 */
public class MatrixView extends TableView {

	protected Map<List<Node>, QCell> cells = new HashMap<List<Node>, QCell>();

	protected Map<Node, Integer> axes = new HashMap<Node, Integer>();

	protected MatrixView(Model model, String name) {
		super(model, name);
	}

	public boolean getIsMatrixView() {
		return true;
	}

	public Node getCategory(String name) {
		for (Node cat : categories) {
			if (cat.getName().equals(name))
				return cat;
		}
		return null;
	}

	public boolean canCreateCategory(String name) {
		return getCategory(name) == null;
	}

	/**
	 * Adds a new last category with one default item.
	 */
	public Node createCategory(String name) {
		Node cat = new Node(name, null);
		cat.createChildItem(name + "1");
		linkCategory(cat);
		return cat;
	}

	/**
	 * Adds a category, possibly one of another matrix, as the last one.
	 */
	public void linkCategory(Node cat) {
		categories.add(cat);
		cat.tables.add(this);
	}

	public void deleteCategory(Node cat) {
		if (categories.remove(cat))
			cat.tables.remove(this);
	}

	public void setCategoryAxis(Node cat, int axis) {
		axes.put(cat, axis);
	}

	/**
	 * Places a copy of the function as a formula of this matrix and registers its context.
	 */
	public QFormulaContext addFormula(IFunction function, QValueList... arguments) {
		QFormulaContext formula = new QFormulaContext(this, function.copy(), arguments);
		model.formulas.add(formula);
		formula.getFunction().registerFormulaContext(formula);
		return formula;
	}

	/**
	 * Every cell, with the first category varying fastest.
	 */
	public Range getRange() {
		List<List<Node>> keys = new ArrayList<List<Node>>();
		keys.add(new ArrayList<Node>());
		for (Node cat : categories) {
			List<List<Node>> longer = new ArrayList<List<Node>>();
			for (Node item : cat.items) {
				for (List<Node> key : keys) {
					List<Node> next = new ArrayList<Node>(key);
					next.add(item);
					longer.add(next);
				}
			}
			keys = longer;
		}
		List<QCell> ret = new ArrayList<QCell>();
		for (List<Node> key : keys) {
			if (!cells.containsKey(key))
				cells.put(key, new QCell(key.toArray(new Node[0])));
			ret.add(cells.get(key));
		}
		return new Range(this, ret);
	}

	/**
	 * The cells whose items include every item named, the names separated by ":".
	 */
	public Range getRange(String itemNames) {
		List<QCell> ret = new ArrayList<QCell>();
		for (QCell cell : getRange().cells) {
			if (Arrays.asList(cell.getName().split(":")).containsAll(Arrays.asList(itemNames.split(":"))))
				ret.add(cell);
		}
		return new Range(this, ret);
	}

}
