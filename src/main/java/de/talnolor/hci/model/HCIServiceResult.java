package de.talnolor.hci.model;

/** Base of the per-method result objects (the class follows the frame's meth). */
public abstract class HCIServiceResult {
}
