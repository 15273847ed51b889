// Stand-in for the platform's business data service: an in-memory store of saved data entities.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    /** 宿主保存数据 */
    public static void save(DynamicObject... objects) {
        for (DynamicObject object : objects) {
            STORE.computeIfAbsent(object.getDynamicObjectType().getName(), k -> new ArrayList<>()).add(object);
        }
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(MetadataServiceHelper.getDataEntityType(entityName));
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return stored(entityName).filter(o -> String.valueOf(o.getPkValue()).equals(String.valueOf(pk))).findFirst()
            .orElseThrow(() -> new KDBizException("数据不存在：" + entityName + " " + pk));
    }

    /** 第一个满足全部条件的对象，只带所选属性（分录字段写作 分录.字段） */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        return stored(entityName).filter(o -> Stream.of(filters).allMatch(f -> f.test(o))).findFirst()
            .map(o -> select(o, selectProperties)).orElse(null);
    }

    private static Stream<DynamicObject> stored(String entityName) {
        return STORE.getOrDefault(entityName, List.of()).stream();
    }

    private static DynamicObject select(DynamicObject source, String selectProperties) {
        DynamicObject target = new DynamicObject(source.getDynamicObjectType());
        target.set("id", source.getPkValue());
        for (String property : selectProperties.split(",")) {
            String[] path = property.trim().split("\\.");
            if (path.length == 1) {
                target.set(path[0], source.get(path[0]));
                continue;
            }
            DynamicObjectCollection from = source.getDynamicObjectCollection(path[0]);
            DynamicObjectCollection to = target.getDynamicObjectCollection(path[0]);
            for (int i = 0; i < from.size(); i++) {
                (i < to.size() ? to.get(i) : to.addNew()).set(path[1], from.get(i).get(path[1]));
            }
        }
        return target;
    }
}
