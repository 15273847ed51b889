// Stand-in for the platform's data entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType {
    DataEntityPropertyCollection getProperties();
}
