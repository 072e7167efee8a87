package QAPI.events;

/**
 * Stand-in for the host program's API: what a model tells of its calculations.
 */
public interface QuantrixEventListener {

	void notify(QuantrixEvent event);

}
