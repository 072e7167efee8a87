package QAPI;

/**
 * Stand-in for the host program's API: the cell of one item of each category of a matrix.
 */
public class QCell extends QValue {

	protected Node[] items;

	protected QCell(Node[] items) {
		super(null, false);
		this.items = items;
	}

	public Node[] getItems() {
		return items;
	}

	/**
	 * The items' names joined with ":".
	 */
	public String getName() {
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			names[i] = items[i].getName();
		}
		return String.join(":", names);
	}

	public String getStringRepresentation() {
		return getStringValue();
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
