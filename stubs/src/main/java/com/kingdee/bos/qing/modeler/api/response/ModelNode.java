// Stand-in for the Qing modeler response type: a leaf of the model tree (a model).
package com.kingdee.bos.qing.modeler.api.response;

public class ModelNode extends AbstractNode {
    public ModelNode(String id, String name, String type) {
        super(id, name, type);
    }
}
