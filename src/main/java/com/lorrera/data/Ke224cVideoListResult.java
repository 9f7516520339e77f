/*
 * Serializable holder for a list of TVideoFile records; the list may be null, since
 * RemoteAKe224cPlay passes its records argument through unchanged.
 */
package com.lorrera.data;

import com.Player.Source.TVideoFile;

import java.io.Serializable;
import java.util.List;

/**
 * The record files that one camera's search found. Sent as the "vedioList" extra.
 */
public class Ke224cVideoListResult implements Serializable {
    public List<TVideoFile> multiData;
}
