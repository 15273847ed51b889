// Stand-in for the platform's metadata service: the entity types the host registered.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;

/**
 * Types are registered by name; an unknown number throws KDBizException.
 */
public class MetadataServiceHelper {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static MainEntityType getDataEntityType(String number) {
        MainEntityType type = TYPES.get(number);
        if (type == null) {
            throw new KDBizException("实体不存在：" + number);
        }
        return type;
    }
}
