package app.common;

/**
 * Which optional parts the HCI server adds to its answers, from the HCI_CONFIG_*_ENABLED
 * settings, and the HCI extension to request (null for none).
 */
public class ConfigFlags {
    public boolean ecoEnabled;
    public boolean plstEnabled;
    public boolean polyEnabled;
    public boolean tariffEnabled;
    public boolean gisDescriptionEnabled;
    public String hciExtension;
}
