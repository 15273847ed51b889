// Stand-in for the platform's main entity type (a form or bill type registered by the host).
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends DynamicObjectType {
    public MainEntityType(String name, Object... properties) {
        super(name, properties);
    }

    /** 单据头与分录的全部字段 */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new HashMap<>();
        for (IDataEntityProperty property : getProperties()) {
            fields.put(property.getName(), property);
            if (property instanceof EntryProp) {
                ((EntryProp) property).getItemType().getProperties().forEach(p -> fields.put(p.getName(), p));
            }
        }
        return fields;
    }
}
