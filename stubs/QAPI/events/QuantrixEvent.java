package QAPI.events;

/**
 * Stand-in for the host program's API: an event that a model tells its listeners.
 */
public class QuantrixEvent {

	protected QuantrixEventType type;

	public QuantrixEvent(QuantrixEventType type) {
		this.type = type;
	}

	public QuantrixEventType getType() {
		return type;
	}

}
