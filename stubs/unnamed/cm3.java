package unnamed;

/**
 * Stand-in for the telemetry error codes of the document scanner.
 */
public enum cm3 {
    UNKNOWN_ERROR, LOW_MEMORY, GOOGLE_PLAY_SERVICES_VERSION_TOO_OLD
}
