package QAPI.events;

/**
 * Stand-in for the host program's API: the calculation events.
 */
public enum QuantrixEventType {
	cModelWillRecalculateAll, cModelWillCalculate, cModelDidCalculate
}
