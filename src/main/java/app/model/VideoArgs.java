package app.model;

/**
 * A folder of videos as the grid shows it: its media-store bucket id, name, path on the storage,
 * how many videos it holds and the media-store id of its first video.
 */
public class VideoArgs {
    /** Argument key of a folder's name. */
    public static final String folderKey = "folderName";

    private final String id;
    private final String name;
    private final String path;
    private final int count;
    private final long fileId;

    public VideoArgs(String id, String name, String path, int count, long fileId) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.count = count;
        this.fileId = fileId;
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

    public int getCount() {
        return count;
    }

    public long getFileId() {
        return fileId;
    }
}
