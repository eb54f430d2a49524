package de.talnolor.hci.model;

/** Base of the per-method request objects (the class follows the frame's meth). */
public abstract class HCIServiceRequest {
}
