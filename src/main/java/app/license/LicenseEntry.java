package app.license;

/**
 * One library of res/xml/open_source_licenses.xml, under the licence it is published with. With
 * checkDependency set, it is listed only when it is among the used libraries, with that version.
 */
public class LicenseEntry {
    public String name;
    public String version;
    public boolean checkDependency;
    public License license;
}
