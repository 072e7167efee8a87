package QAPI.plugin.functions;

/**
 * Stand-in for the host program's API: a spreadsheet function that the host places as formulas.
 */
public interface IFunction {

	String name();

	QValueList evaluate(QValueList[] argumentValues);

	IFunction copy();

	void registerFormulaContext(QFormulaContext context);

}
