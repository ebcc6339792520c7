/*
 * Carries one travel-note detail record: twelve text fields plus a list of nested Entity objects.
 * One all-arguments constructor fills them, and plain getters and setters then read or replace
 * them. Fields have package access, and nothing validates or converts any value.
 */
package com.vellebex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 游记详情实体类
 */
public class TravelNotesDetailsEntity extends Entity implements Serializable {
    /**
     * Fixed serialization version. Changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    String tid;//游记id
    String places;// 地理位置
    String nickName;//昵称
    /**
     * likeCount, click, commentCount and imgCount are text, so totals or comparisons require
     * parsing at the caller.
     */
    String likeCount;// 赞的数量
    String click;// 点击数
    String commentCount;// 评论数量
    String pic;    // 用户的头像
    String remark;// 备注
    String tripName;// 游记的名称
    String times;// 时间
    String imgCount;// 图片数量
    String phone;// 手机号码
    /**
     * Stored by reference, and getBlogs returns this same list, so edits through it change the
     * entity. Serializing needs the list and its elements to be serializable.
     */
    List<Entity> blogs;

    /**
     * Parameter order differs from field order: tid comes first, then likeCount, click and
     * nickName, with places second to last just before blogs. Twelve of the thirteen parameters
     * are Strings, so a misplaced argument compiles and lands in the wrong field.
     */
    public TravelNotesDetailsEntity(String tid,String likeCount,String click,String nickName,String commentCount,
                              String pic, String remark,String tripName,String times, String imgCount,
                              String phone,  String places, List<Entity> blogs) {
        this.tid = tid;
        this.places = places;
        this.nickName = nickName;
        this.likeCount = likeCount;
        this.click = click;
        this.commentCount = commentCount;
        this.pic = pic;
        this.remark = remark;
        this.tripName = tripName;
        this.times = times;
        this.imgCount = imgCount;
        this.phone = phone;
        this.blogs = blogs;
    }


    public String getPlaces() {
        return places;
    }

    public void setPlaces(String places) {
        this.places = places;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getImgCount() {
        return imgCount;
    }

    public void setImgCount(String imgCount) {
        this.imgCount = imgCount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<Entity> getBlogs() {
        return blogs;
    }

    public void setBlogs(List<Entity> blogs) {
        this.blogs = blogs;
    }
}
