package unnamed;

/**
 * Stand-in for a Flutter method channel between the host and the Dart side.
 */
public final class PlaybackEventSink {
    public final HostActivity host;
    public final String name;
    public c01 handler;

    public PlaybackEventSink(HostActivity host, String name) {
        this.host = host;
        this.name = name;
        host.channels.put(name, this);
    }

    public void setMethodCallHandler(c01 handler) {
        this.handler = handler;
    }

    /** Sends a call to the Dart side, which answers nothing back. */
    public void invokeMethod(String method, Object arguments) {
        if (host.dartSide != null) host.dartSide.M(new t80(method, arguments), null);
    }
}
