/*
 * Holds one seeker post: the poster's id and phone, comment count, time, nickname, avatar path and
 * two like flags, all as strings. It is serializable, with plain accessors and a toString that
 * prints all eight fields.
 */
package com.dz.tt.model;

import java.io.Serializable;

/**
 * seeker 寻人（帖子）
 */
public class Seeker implements Serializable {
    /**
     * 车友ID
     */
    private String seeker_user_id;
    /**
     * 车友电话号码
     */
    private String seeker_user_phone;
    /**
     * 帖子评论数
     */
    private String seeker_count;
    /**
     * 帖子的时间
     */
    private String seeker_time;
    /**
     *  昵称
     */
    private String seeker_nickname;
    /**
     *  用户头像
     */
    private String seeker_headpath;
    /**
     * 是否标记有爱
     */
    private String seeker_ilike;
    /**
     * 车友是否点击有爱
     * 0 为未点击 1 为已点击
     */
    private String seeker_islike;

    /**
     * seeker_islike is the per-user click flag, 0 or 1 per its field comment, kept apart from
     * seeker_ilike; nothing checks the value.
     */
    public String getSeeker_islike() {
		return seeker_islike;
	}

	public void setSeeker_islike(String seeker_islike) {
		this.seeker_islike = seeker_islike;
	}

	public String getSeeker_user_id() {
        return seeker_user_id;
    }

    public void setSeeker_user_id(String seeker_user_id) {
        this.seeker_user_id = seeker_user_id;
    }

    public String getSeeker_user_phone() {
        return seeker_user_phone;
    }

    public void setSeeker_user_phone(String seeker_user_phone) {
        this.seeker_user_phone = seeker_user_phone;
    }

    /**
     * The comment count is stored as text, so callers parse it before counting.
     */
    public String getSeeker_count() {
        return seeker_count;
    }

    public void setSeeker_count(String seeker_count) {
        this.seeker_count = seeker_count;
    }

    public String getSeeker_time() {
        return seeker_time;
    }

    public void setSeeker_time(String seeker_time) {
        this.seeker_time = seeker_time;
    }

    public String getSeeker_nickname() {
        return seeker_nickname;
    }

    public void setSeeker_nickname(String seeker_nickname) {
        this.seeker_nickname = seeker_nickname;
    }

    public String getSeeker_headpath() {
        return seeker_headpath;
    }

    public void setSeeker_headpath(String seeker_headpath) {
        this.seeker_headpath = seeker_headpath;
    }

    public String getSeeker_Ilike() {
        return seeker_ilike;
    }

    public void setSeeker_Ilike(String seeker_Ilike) {
        this.seeker_ilike = seeker_Ilike;
    }

    /**
     * Separates fields with a comma and no following space.
     */
    @Override
    public String toString() {
        return "Seeker{" +
                "seeker_user_id='" + seeker_user_id + '\'' +
                ",seeker_user_phone='" + seeker_user_phone + '\'' +
                ",seeker_count='" + seeker_count + '\'' +
                ",seeker_time='" + seeker_time + '\'' +
                ",seeker_nickname='" + seeker_nickname + '\'' +
                ",seeker_headpath='" + seeker_headpath + '\'' +
                ",seeker_ilike='" + seeker_ilike + '\'' +
                ",seeker_islike='" + seeker_islike + '\'' +
                '}';
    }

}
