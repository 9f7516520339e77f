package com.lorrera.data;

/**
 * EventBus event posted after a node was deleted on the cloud; the device lists reload on it.
 */
public class Ke224cDeletePlayNodeEvent {
}
