/*
 * Copies a DynamicObject into a new plain Java object by reflection. convert walks the object's
 * type properties and maps each underscore name to a camel-case field found through findField.
 * convertValue turns nested objects, entry collections and enum codes into their Java forms,
 * recursing back into convert. Null or unmatched properties leave the target's field at its
 * default.
 */
package kd.scmc.scmdi.common.utils.mapper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import com.google.common.base.CaseFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 将数据对象转换为同名（驼峰）字段的 Java 对象
 */
public class DynamicDataMapper {

    /**
     * 转换数据对象：非空属性写入驼峰命名的同名字段，数据对象、分录、枚举逐层转换，没有对应字段的属性跳过
     *
     * @param dynamicObject 数据对象
     * @param type 目标类型
     * @return 目标类型的新实例
     */
    public static <T> T convert(DynamicObject dynamicObject, Class<T> type) {
        try {
            // The target needs a no-argument constructor; reflective failures come out wrapped in
            // IllegalStateException.
            T target = type.getDeclaredConstructor().newInstance();
            for (IDataEntityProperty property : dynamicObject.getDynamicObjectType().getProperties()) {
                Object value = dynamicObject.get(property.getName());
                // For example, metric_entity_identity looks for a field named
                // metricEntityIdentity.
                Field field = findField(type, CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, property.getName()));
                if (value == null || field == null) {
                    continue;
                }
                field.setAccessible(true);
                // The converted value must fit the field's type, or Field.set throws
                // IllegalArgumentException.
                field.set(target, convertValue(value, field));
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object convertValue(Object value, Field field) {
        Class<?> fieldType = field.getType();
        if (value instanceof DynamicObjectCollection) {
            // A collection field must be declared with a type argument such as List<X>. Each row
            // becomes a new X, and the field receives an ArrayList.
            Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            List<Object> items = new ArrayList<>();
            for (DynamicObject item : (DynamicObjectCollection) value) {
                items.add(convert(item, itemType));
            }
            return items;
        }
        if (value instanceof DynamicObject) {
            return convert((DynamicObject) value, fieldType);
        }
        // Enum constants match by name ignoring case, so "dimension" gives
        // FieldTypeEnum.DIMENSION. An unmatched string sets the field to null.
        if (fieldType.isEnum() && value instanceof String) {
            for (Object constant : fieldType.getEnumConstants()) {
                if (((Enum<?>) constant).name().equalsIgnoreCase((String) value)) {
                    return constant;
                }
            }
            return null;
        }
        return value;
    }

    /**
     * Walks up the superclass chain, so the nearest declaration wins when names repeat. Returns
     * null once Object has been passed without a match.
     */
    private static Field findField(Class<?> type, String name) {
        // 继承来的字段在父类中查找
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        return null;
    }
}
