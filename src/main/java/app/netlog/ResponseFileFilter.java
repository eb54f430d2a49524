/*
 * Accepts files whose name contains _RES. with matching case, so 42_RES.json and 42_RES.bin pass
 * while 42_RES_H.txt does not.
 */
package app.netlog;

import java.io.File;
import java.io.FileFilter;

import kotlin.text.StringsKt;

public final class ResponseFileFilter implements FileFilter {
    public static final ResponseFileFilter instance = new ResponseFileFilter();

    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        return StringsKt.contains(name, "_RES.", false);
    }
}
