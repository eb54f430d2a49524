/*
 * Groups a list of Resource entries with a hash for the bundle as a whole; the getters return both
 * fields as they are, null included.
 */
package de.rendavia.mticket.model.resource;

import de.rendavia.mticket.model.BaseModel;

import java.util.List;

public class ResourceBundle extends BaseModel {
    
    public List<Resource> resources;
    public String hash;

    public final List<Resource> getResources() {
        return this.resources;
    }

    public final String getHash() {
        return this.hash;
    }
}
