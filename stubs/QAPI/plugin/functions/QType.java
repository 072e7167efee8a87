package QAPI.plugin.functions;

/**
 * Stand-in for the host program's API: the kinds of a function's arguments and result.
 */
public enum QType {
	cValueType, cValueListType
}
