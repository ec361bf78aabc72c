package app.model;

import java.util.Objects;

/**
 * One video of a folder: its media-store id, name, path, size in bytes and duration in ms (a
 * decimal string). Two items are equal when they are the same media-store video, selected or not.
 */
public class VideoItem {
    private final String id;
    private final String name;
    private final String path;
    private final String filePath;
    private final long size;
    private final String duration;
    private boolean selected;

    public VideoItem(String id, String name, String path, String filePath, long size, String duration) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.filePath = filePath;
        this.size = size;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VideoItem && id.equals(((VideoItem) other).id) && Objects.equals(path, ((VideoItem) other).path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, path);
    }
}
