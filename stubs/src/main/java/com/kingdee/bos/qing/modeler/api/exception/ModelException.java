// Stand-in for the Qing modeler API exception.
package com.kingdee.bos.qing.modeler.api.exception;

public class ModelException extends Exception {
    public ModelException(String message) {
        super(message);
    }
}
