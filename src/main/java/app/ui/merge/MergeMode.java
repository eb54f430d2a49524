package app.ui.merge;

/**
 * Which side wins where local and remote data both changed: ours (local) or theirs (remote).
 */
public enum MergeMode {
    TAKE_OURS,
    TAKE_THEIRS
}
