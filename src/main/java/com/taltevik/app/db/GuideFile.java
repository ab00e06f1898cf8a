/*
 * Holds one stored photo or video: irPath to the file, visPath, a date, star, position, storage
 * type, note and remark. The album screens get these objects from GuideFileHelper and open and
 * name the file by irPath. To remove a file, they hand the whole object to SdCardUtils.deleteFile
 * and GuideFileHelper.deleteFile.
 */
package com.taltevik.app.db;

/**
 * One stored photo or video of the album: a row of table "GUIDE_FILE" (see GuideFileDao for the
 * columns). irPath must be set before the entity is inserted, as its column is NOT NULL.
 */
public class GuideFile {

    private Long _id;
    private String irPath;
    private String visPath;
    private Long date;
    /**
     * The boxed Integer, Long and Double fields may be null, meaning the value was never set.
     */
    private Integer star;
    /** 0 = photo, 1 = video. */
    private Integer type;
    private Double longtitude;
    private Double latitude;
    private Integer storage_type;
    /** The user's note. */
    private String text;
    /**
     * A primitive, so it is false when unset, whereas type stays null; the two are separate fields
     * and nothing here keeps them in step.
     */
    private boolean isVideo;
    private String remark;

    /**
     * Takes every field in declaration order; nothing is checked, so irPath may still be null
     * here.
     */
    public GuideFile(Long _id, String irPath, String visPath, Long date, Integer star,
            Integer type, Double longtitude, Double latitude, Integer storage_type, String text,
            boolean isVideo, String remark) {
        this._id = _id;
        this.irPath = irPath;
        this.visPath = visPath;
        this.date = date;
        this.star = star;
        this.type = type;
        this.longtitude = longtitude;
        this.latitude = latitude;
        this.storage_type = storage_type;
        this.text = text;
        this.isVideo = isVideo;
        this.remark = remark;
    }

    /**
     * Leaves every object field null and isVideo false, so irPath must be set before getName is
     * called.
     */
    public GuideFile() {
    }

    /** The file name of irPath with its extension: "/a/SourceImage/IRI_x.jpg" gives "IRI_x.jpg". */
    public String getName() {
        // With no '/' in irPath, lastIndexOf gives -1 and the whole string is returned; a path
        // ending in '/' gives an empty name.
        return irPath.substring(irPath.lastIndexOf('/') + 1);
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getIrPath() {
        return this.irPath;
    }

    public void setIrPath(String irPath) {
        this.irPath = irPath;
    }

    public String getVisPath() {
        return this.visPath;
    }

    public void setVisPath(String visPath) {
        this.visPath = visPath;
    }

    public Long getDate() {
        return this.date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Integer getStar() {
        return this.star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Double getLongtitude() {
        return this.longtitude;
    }

    public void setLongtitude(Double longtitude) {
        this.longtitude = longtitude;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getStorage_type() {
        return this.storage_type;
    }

    public void setStorage_type(Integer storage_type) {
        this.storage_type = storage_type;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getIsVideo() {
        return this.isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
