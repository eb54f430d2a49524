package app.data.model;

/**
 * A connection exported by the server: the key it keeps the export under and the exported text.
 */
public class ExportResult {

    public final String key;
    public final String content;

    public ExportResult(String key, String content) {
        this.key = key;
        this.content = content;
    }
}
