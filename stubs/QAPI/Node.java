package QAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host program's API: a category, which has items, or an item of a category.
 */
public class Node {

	protected String name;

	protected Node category;

	protected List<Node> items = new ArrayList<Node>();

	protected List<TableView> tables = new ArrayList<TableView>();

	protected Node(String name, Node category) {
		this.name = name;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public boolean getIsCategory() {
		return category == null;
	}

	public boolean getIsItem() {
		return category != null;
	}

	public Node getCategory() {
		return category;
	}

	public int getItemCount() {
		return items.size();
	}

	public Node getItemAt(int i) {
		return items.get(i);
	}

	public Node getChildAt(int i) {
		return items.get(i);
	}

	public Node createChildItem(String name) {
		Node item = new Node(name, this);
		items.add(item);
		return item;
	}

	/**
	 * Takes an item out of its category.
	 */
	public void delete() {
		category.items.remove(this);
	}

	/**
	 * The matrices that hold this category.
	 */
	public TableView[] getTables() {
		return tables.toArray(new TableView[0]);
	}

}
