package de.rendavia.mticket;

import de.rendavia.mticket.model.resource.Resource;

import java.io.File;

/**
 * Told when a shop resource (image, template file) has been loaded, and when the resource
 * service is done.
 */
public interface ResourceListener {

    void onResourceLoaded(Resource resource, File file);

    void onResourceServiceFinished(boolean success);
}
