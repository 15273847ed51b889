// Stand-in for the platform's form data model: header fields and entry rows of one data entity.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class DataModel implements IDataModel {
    private final DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();

    public DataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /** 字段所在的分录，单据头字段为 null */
    private String entryOf(String key) {
        for (IDataEntityProperty property : dataEntity.getDynamicObjectType().getProperties()) {
            if (property instanceof EntryProp && ((EntryProp) property).getItemType().getProperties().containsKey(key)) {
                return property.getName();
            }
        }
        return null;
    }

    private DynamicObject owner(String key, int row) {
        String entry = entryOf(key);
        return entry == null ? dataEntity : dataEntity.getDynamicObjectCollection(entry).get(row);
    }

    @Override
    public Object getValue(String key, int row) {
        return owner(key, row).get(key);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        // No property-changed event reaches plug-ins here, unlike the platform, whose setValue
        // calls propertyChanged on the form's plug-ins.
        owner(key, row).set(key, value);
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = entryOf(key);
        setValue(key, value, entry == null ? 0 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public int getEntryCurrentRowIndex(String entry) {
        return currentRows.getOrDefault(entry, 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entry, int row) {
        currentRows.put(entry, row);
    }

    @Override
    public int createNewEntryRow(String entry) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entry);
        rows.addNew();
        setEntryCurrentRowIndex(entry, rows.size() - 1);
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entry) {
        dataEntity.getDynamicObjectCollection(entry).clear();
        currentRows.remove(entry);
    }
}
