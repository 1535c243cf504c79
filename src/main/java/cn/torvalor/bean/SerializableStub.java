/*
 * An empty Serializable class with a public no-argument constructor and no state.
 */
package cn.torvalor.bean;

import java.io.Serializable;

public class SerializableStub implements Serializable {
    public SerializableStub() {
    }
}
