// Stand-in for the platform's page cache of a form.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class PageCache {
    private final Map<String, String> values = new HashMap<>();

    public void putBigObject(String key, String value) {
        values.put(key, value);
    }

    public String getBigObject(String key) {
        return values.get(key);
    }
}
