package unnamed;

/**
 * Stand-in for a protobuf field annotation type.
 */
public @interface ok2 {
}
