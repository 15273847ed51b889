// Stand-in for the Qing modeler response type: a node of the model tree holding other nodes.
package com.kingdee.bos.qing.modeler.api.response;

import java.util.ArrayList;
import java.util.List;

public class FolderNode extends AbstractNode {
    private final List<AbstractNode> children = new ArrayList<>();

    public FolderNode(String id, String name, String type) {
        super(id, name, type);
    }

    public List<AbstractNode> getChildren() {
        return children;
    }
}
