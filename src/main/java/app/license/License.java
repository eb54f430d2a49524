package app.license;

/**
 * A licence named in res/xml/open_source_licenses.xml: its name and the URL of its text.
 */
public class License {
    public String name;
    public String url;
}
