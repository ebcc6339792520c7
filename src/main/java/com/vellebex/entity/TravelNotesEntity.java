/*
 * Holds one travel note as text fields, an image array and a release flag, with two constructors
 * that fill different subsets. The 13-argument constructor sets isRelease but leaves video, fee,
 * marrow, sequence and tripCountDay null. The 17-argument one sets those five and leaves isRelease
 * false. Getters and setters then read or replace single fields without checks. Callers must
 * therefore know which constructor built an instance before relying on the fields it skipped.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 游记实体类
 */
public class TravelNotesEntity extends Entity implements Serializable {
    /**
     * Fixed serialization version; changing it breaks deserialization of instances written
     * earlier.
     */
    private static final long serialVersionUID = 1L;
    String click;
    String video;
    String commentCount;
    String fee;
    String id;
    String imgCount;
    String likeCount;
    String marrow;
    String phone;
    /**
     * Both constructors keep the caller's array by reference, and getImgs returns it as is, so
     * writing into it changes this entity. imgCount is a separate string that nothing keeps equal
     * to imgs.length.
     */
    String[] imgs;
    String places;
    String privacy;
    String remark;
    String sequence;

    String times;
    String tripCountDay;
    String tripName;
    /**
     * Only the first constructor sets this. Instances from the second constructor start as false
     * until setRelease is called.
     */
    boolean isRelease;

    /**
     * privacy comes after tripName here, unlike in the field list. Eleven of the parameters are
     * Strings, so swapping neighbours compiles without error. video, fee, marrow, sequence and
     * tripCountDay stay null.
     */
    public TravelNotesEntity(String click, String commentCount, String id,
                             String imgCount, String likeCount, String phone, String[] imgs, String places,
                              String remark, String times, String tripName, String privacy, boolean isRelease) {
        this.isRelease = isRelease;
        this.click = click;
        this.commentCount = commentCount;
        this.id = id;
        this.imgCount = imgCount;
        this.likeCount = likeCount;
        this.phone = phone;
        this.imgs = imgs;
        this.places = places;
        this.remark = remark;
        this.times = times;
        this.tripName = tripName;
        this.privacy = privacy;
    }

    /**
     * video is the last parameter though it is declared second among the fields. isRelease is not
     * a parameter and keeps the default false.
     */
    public TravelNotesEntity(String click, String commentCount, String fee, String id,
                             String imgCount, String likeCount,String marrow, String phone, String[] imgs,
                             String places,String privacy, String remark, String sequence,
                             String times, String tripCountDay,String tripName, String video) {
        this.click = click;
        this.video = video;
        this.commentCount = commentCount;
        this.fee = fee;
        this.id = id;
        this.imgCount = imgCount;
        this.likeCount = likeCount;
        this.marrow = marrow;
        this.phone = phone;
        this.imgs = imgs;
        this.places = places;
        this.privacy = privacy;
        this.remark = remark;
        this.sequence = sequence;
        this.times = times;
        this.tripCountDay = tripCountDay;
        this.tripName = tripName;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * With this getter named isRelease() and the setter named setRelease, JavaBeans-style
     * introspection sees a boolean property called release.
     */
    public boolean isRelease() {
        return isRelease;
    }

    public void setRelease(boolean isRelease) {
        this.isRelease = isRelease;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgCount() {
        return imgCount;
    }

    public void setImgCount(String imgCount) {
        this.imgCount = imgCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getMarrow() {
        return marrow;
    }

    public void setMarrow(String marrow) {
        this.marrow = marrow;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String[] getImgs() {
        return imgs;
    }

    /**
     * Does not update imgCount; callers that need the two consistent must set both.
     */
    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public String getPlaces() {
        return places;
    }

    public void setPlaces(String places) {
        this.places = places;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Null for instances built with the 13-argument constructor unless setTripCountDay was called
     * afterwards.
     */
    public String getTripCountDay() {
        return tripCountDay;
    }

    public void setTripCountDay(String tripCountDay) {
        this.tripCountDay = tripCountDay;
    }

    /**
     * Set by both constructors, so it is null only if null was passed in or set later.
     */
    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }
}
