package de.talnolor.maps.pojo;

/**
 * The overlay layer that draws the transport network. Read from the map configuration JSON.
 */
public class NetworkHaitiLayer extends HaitiLayer {
}
