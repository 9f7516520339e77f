/*
 * Serializable wrapper around the node list, so the whole list can be stored and restored as one
 * object; toString prints the nodes.
 */
package com.lorrera.data;

import java.io.Serializable;
import java.util.List;

/**
 * The nodes the live view was playing, saved by NodeMemoryStore.
 */
public class Ke224cNodeMemory implements Serializable {
    public List<Ke224cPlayNode> fke224cnodeList;

    @Override
    public String toString() {
        return "Ke224cNodeMemory{" + fke224cnodeList + "}";
    }
}
