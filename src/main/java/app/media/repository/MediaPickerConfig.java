package app.media.repository;

import java.io.Serializable;

/**
 * How a video list picks: one video or several (then with a Done bar), up to a count.
 */
public class MediaPickerConfig implements Serializable {
    private boolean multiSelect;
    private boolean showVideos = true;
    private boolean showFolders = true;
    private int maxCount = 1;

    public MediaPickerConfig setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public MediaPickerConfig setShowVideos(boolean showVideos) {
        this.showVideos = showVideos;
        return this;
    }

    public MediaPickerConfig setShowFolders(boolean showFolders) {
        this.showFolders = showFolders;
        return this;
    }

    public MediaPickerConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /** The Done bar is for confirming a selection of several videos. */
    public boolean showsBottomBar() {
        return multiSelect;
    }
}
