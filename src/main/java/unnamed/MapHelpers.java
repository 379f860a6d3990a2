package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapHelpers {
    /**
     * Builds a map whose entries keep the given order.
     */
    public static Map mapOf(KeyValue... entries) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (KeyValue entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }
}
