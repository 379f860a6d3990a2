/*
 * Chainable sink for string and boolean values, where each write returns the sink and may throw
 * IOException.
 */
package unnamed;

import java.io.IOException;

public interface fu1 {
    fu1 b(String value) throws IOException;

    fu1 c(boolean value) throws IOException;
}
