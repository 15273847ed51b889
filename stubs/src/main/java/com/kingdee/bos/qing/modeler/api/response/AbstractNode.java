// Stand-in for the Qing modeler response type: a node of the model tree.
package com.kingdee.bos.qing.modeler.api.response;

public abstract class AbstractNode {
    private final String id;
    private final String name;
    private final String type;

    protected AbstractNode(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
