package QAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host program's API: a view of a model with ordered categories. A plain
 * TableView is no matrix.
 */
public class TableView {

	protected Model model;

	protected String name;

	protected List<Node> categories = new ArrayList<Node>();

	public TableView(Model model, String name) {
		this.model = model;
		this.name = name;
	}

	public Model getModel() {
		return model;
	}

	public String getName() {
		return name;
	}

	public boolean getIsMatrixView() {
		return false;
	}

	public int getCategoryCount() {
		return categories.size();
	}

	public Node[] getCategories() {
		return categories.toArray(new Node[0]);
	}

}
