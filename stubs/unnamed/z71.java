package unnamed;

/**
 * Stand-in for a telemetry log entry around an event.
 */
public final class z71 {
    public final ay event;

    public z71(ay event) {
        this.event = event;
    }
}
