package com.eldero.kuwei.util.json;

/**
 * This interface contains one method called toJSONString that will return a JSONText from implementing Class.
 *
 */

public interface JSONString {
    /**
     * Returns this object's own JSON text.
     */
    public String toJSONString();
}
