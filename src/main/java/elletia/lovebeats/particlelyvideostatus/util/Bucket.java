/*
 * Immutable pair of a media store folder's bucket id and display name, built by
 * Helper.getImageBuckets from its query rows.
 */
package elletia.lovebeats.particlelyvideostatus.util;

/**
 * One image folder of the media store.
 */
public class Bucket {
    private final String id;
    private final String name;

    public Bucket(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
