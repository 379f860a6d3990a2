package unnamed;

/**
 * Stand-in for the telemetry details builder; c is the scanner session.
 */
public final class to3 {
    public long c;
}
