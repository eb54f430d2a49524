/*
 * Holds an id and a package name, with a getter only for the id.
 */
package de.rendavia.mticket.model.initparameters;

public class InitParametersBase {

    public String id;
    public String package_name;

    public final String getId() {
        return id;
    }
}
