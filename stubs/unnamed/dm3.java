package unnamed;

/**
 * Stand-in for the telemetry event types.
 */
public enum dm3 {
    ON_DEVICE_DOCUMENT_SCANNER_UI_CREATE
}
