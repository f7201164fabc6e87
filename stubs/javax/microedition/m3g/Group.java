/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * A node with children. A duplicated Group gets duplicates of its children.
 */
public class Group extends Node {

    private Vector children = new Vector();

    public Group() {
    }

    void duplicated() {
        super.duplicated();
        Vector originals = children;
        children = new Vector();
        for (int i = 0; i < originals.size(); i++) {
            addChild((Node) ((Node) originals.elementAt(i)).duplicate());
        }
    }

    /**
     * @throws IllegalArgumentException if the child already has another parent
     */
    public void addChild(Node child) {
        if (child.parent == this) {
            return;
        }
        if (child.parent != null) {
            throw new IllegalArgumentException("node already has a parent");
        }
        children.addElement(child);
        child.parent = this;
    }

    /**
     * A node that is not a child of this group is ignored.
     */
    public void removeChild(Node child) {
        if (children.removeElement(child)) {
            child.parent = null;
        }
    }

    public Object3D find(int id) {
        Object3D found = super.find(id);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = ((Node) children.elementAt(i)).find(id);
        }
        return found;
    }
}
