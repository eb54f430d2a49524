package de.talnolor.trm;

/**
 * Which location of a screen a banner request refers to. trmFormat() is the SDK's location
 * modifier: 3 sets the destination, 4 the departure, any other value neither.
 */
public enum TrmLocationType {
	NONE(0),
	DESTINATION(3),
	DEPARTURE(4);

	private final int trmFormat;

	TrmLocationType(int trmFormat) {
		this.trmFormat = trmFormat;
	}

	public int trmFormat() {
		return trmFormat;
	}
}
