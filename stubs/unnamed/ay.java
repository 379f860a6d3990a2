package unnamed;

/**
 * Stand-in for a telemetry event (number) with its details p.
 */
public final class ay {
    public final int number;
    public vo3 p;

    public ay(int number) {
        this.number = number;
    }
}
