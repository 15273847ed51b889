// Stand-in for the Qing modeler response type: the kind of a model field.
package com.kingdee.bos.qing.modeler.api.response;

public enum FieldType {
    dimension, metric
}
