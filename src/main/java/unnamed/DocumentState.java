package unnamed;

/**
 * The type of MainActivity.documentState, which nothing reads.
 */
public final class DocumentState {
}
