// Stand-in for FaceUnity Nama 8.x (com.faceunity.core.model.prop.PropContainer): the props the renderer would draw,
// kept as a list (nothing is rendered here).
package com.faceunity.core.model.prop;

import java.util.ArrayList;

public class PropContainer {
    private final ArrayList<Prop> props = new ArrayList<>();

    public synchronized void addProp(Prop prop) {
        if (prop != null && !props.contains(prop)) props.add(prop);
    }

    public synchronized void removeProp(Prop prop) {
        props.remove(prop);
    }

    public synchronized void removeAllProp() {
        props.clear();
    }

    public synchronized ArrayList<Prop> getAllProp() {
        return new ArrayList<>(props);
    }
}
