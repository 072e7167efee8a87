package QAPI.plugin.functions;

/**
 * Stand-in for the host program's API: plain defaults for what a function does not write itself.
 */
public abstract class AbstractQFunction implements IFunction {

	public String name() {
		return getClass().getSimpleName();
	}

	public IFunction copy() {
		return this;
	}

	public void registerFormulaContext(QFormulaContext context) {
	}

}
