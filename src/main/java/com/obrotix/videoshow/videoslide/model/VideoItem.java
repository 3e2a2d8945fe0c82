/*
 * Models one entry of a video feed as two nested beans, filled through setters and read through
 * getters. The item also carries a like state and playback flags for its row. Some accessor pairs
 * use different names for the same field: getMediaId reads what setId stores, getName reads
 * setUsername, and getAvatarUrl reads setProfilePicture.
 */
package com.obrotix.videoshow.videoslide.model;

/**
 * One video of the featured feed: the video, the user who posted it, and its state in the list.
 */
public class VideoItem {

    /** The posted video. */
    public static class Media {
        private String id;
        private String videoUrl;
        private String thumbnailUrl;
        private String link;
        /**
         * Kept as the text it was given; no number parsing happens here.
         */
        private String likeCount;
        private long createdTime;

        /**
         * Returns the value stored by setId.
         */
        public String getMediaId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }
    }

    /** The user who posted the video. */
    public static class User {
        private String id;
        private String username;
        private String fullName;
        private String profilePicture;
        private String website;
        private String bio;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /** The user name shown as the title. */
        public String getName() {
            // Returns the value stored by setUsername, not the one stored by setFullName.
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        /**
         * Returns the value stored by setProfilePicture.
         */
        public String getAvatarUrl() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public void setBio(String bio) {
            this.bio = bio;
        }
    }

    /**
     * Both parts exist as soon as the item is made, so a new item's getters return nulls rather
     * than throwing; the fields are public and can be replaced.
     */
    public Media media = new Media();
    public User user = new User();

    /** 1 liked, -1 not known yet. */
    private int likeState = -1;
    /**
     * The three flags are independent, and nothing here keeps them consistent; for example,
     * playing and paused may both be true at once.
     */
    private boolean loading = false;
    private boolean playing = false;
    private boolean paused = false;

    public VideoItem() {
    }

    public int getLikeState() {
        return likeState;
    }

    /**
     * Any int is stored unchecked, so values other than 1 and -1 pass through unchanged.
     */
    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
