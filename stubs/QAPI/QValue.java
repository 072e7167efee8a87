package QAPI;

/**
 * Stand-in for the host program's API: a number, a string or an error value that keeps its text
 * or code.
 */
public class QValue {

	protected Object value;

	protected boolean error;

	public QValue(Object value, boolean error) {
		this.value = value;
		this.error = error;
	}

	public Double getNumberValue() {
		return (value instanceof Number) ? ((Number) value).doubleValue() : Double.NaN;
	}

	public String getStringValue() {
		return (value == null) ? null : value.toString();
	}

	public boolean isError() {
		return error;
	}

	public String toString() {
		return (error ? "error " : "") + value;
	}

}
