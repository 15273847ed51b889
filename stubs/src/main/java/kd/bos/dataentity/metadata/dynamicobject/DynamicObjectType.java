// Stand-in for the platform's dynamic object type: a name and its properties.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    /** 普通属性以名称给出，其他属性（基础资料、分录）以属性对象给出 */
    public DynamicObjectType(String name, Object... properties) {
        this.name = name;
        for (Object property : properties) {
            this.properties.add(property instanceof IDataEntityProperty ? (IDataEntityProperty) property
                : new DynamicProperty((String) property));
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }
}
