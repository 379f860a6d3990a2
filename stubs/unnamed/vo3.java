package unnamed;

/**
 * Stand-in for the telemetry details, as to3 built them.
 */
public final class vo3 {
    public final long session;

    public vo3(to3 builder) {
        this.session = builder.c;
    }
}
