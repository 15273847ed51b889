// Stand-in for the platform's form data model.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
    DynamicObject getDataEntity();

    Object getValue(String key, int row);

    void setValue(String key, Object value, int row);

    /** 分录字段设置到当前行 */
    void setValue(String key, Object value);

    int getEntryCurrentRowIndex(String entry);

    void setEntryCurrentRowIndex(String entry, int row);

    /** 新增一行并设为当前行，返回行号 */
    int createNewEntryRow(String entry);

    void deleteEntryData(String entry);
}
