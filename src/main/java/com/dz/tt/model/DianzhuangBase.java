/*
 * Holds the basic attributes of one charging point found near a known location, as a serializable
 * bean whose 18 fields each have a getter and setter, plus a toString that prints every field.
 * Most values, counts and distance included, are kept as strings that this class never parses.
 * Only current_state, is_active, charge_port_type and type are ints.
 */
package com.dz.tt.model;

import java.io.Serializable;

/**
 * 电桩的基本属性
 * 就是通过一个已知位置的GEO信息获取的一个附近
 * 电桩的基本信息
 */
public class DianzhuangBase implements Serializable {
    /**
     * Stored and returned as text without any parsing, so a non-numeric value passes through
     * unchanged.
     */
    private String free_num;


    /**
     * 电桩名字
     */
    private String name;

    /**
     * 电桩的状态 0 或者 1
     */
    private int current_state;
    /**
     * 电桩的地理位置信息
     */
    private String address;

    /**
     * 电桩的打开或者关闭
     */
    private int is_active;

    /**
     * 充电接口类型
     * 使用（或，位运算）来区别
     */
    private int charge_port_type;

    /**
     * 快速充电桩数量
     */
    private String charge_fast_num;

    /**
     * 慢速充电桩数量
     */
    private String charge_slow_num;

    /**
     * 距离现在的位置
     */
    private String distance;

    /**
     * 性质
     */
    private String nature;

    /**
     * Ev 或者 charge
     */
    private int type;

    /**
     * 位置UUID
     */
    private String coordinate;

    /**
     * 在范围内的车辆数
     */
    private String ev_nums;
    /**
     * 充电次数
     */
    private String charge_members;
    /**
     * 充电时间
     */
    private String charge_total_time;

    /**
     * 是否已收藏
     */
    private String is_enshrine;

    /**
     * 充电图id
     */
    private String charge_station_id;

    /**
     * 是否可预订
     */
    private String is_rent;


    /**
     * Returns the raw string as stored; this class does not map it to a boolean.
     */
    public String getIs_rent() {
        return is_rent;
    }

    public void setIs_rent(String is_rent) {
        this.is_rent = is_rent;
    }

    public String getCharge_station_id() {
        return charge_station_id;
    }

    public void setCharge_station_id(String charge_station_id) {
        this.charge_station_id = charge_station_id;
    }

    /**
     * The collected flag stays a string here; no conversion to a boolean happens in this class.
     */
    public String getIs_enshrine() {
        return is_enshrine;
    }

    public void setIs_enshrine(String is_enshrine) {
        this.is_enshrine = is_enshrine;
    }

    public String getFree_num() {
        return free_num;
    }

    public void setFree_num(String free_num) {
        this.free_num = free_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Nothing limits this to 0 or 1: setCurrent_state stores any int it is given.
     */
    public int getCurrent_state() {
        return current_state;
    }

    public void setCurrent_state(int current_state) {
        this.current_state = current_state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    /**
     * Returns the combined value unchanged; no single port bit is split out here, so a caller
     * tests one port flag with a bitwise AND against this value.
     */
    public int getCharge_port_type() {
        return charge_port_type;
    }

    public void setCharge_port_type(int charge_port_type) {
        this.charge_port_type = charge_port_type;
    }

    public String getCharge_fast_num() {
        return charge_fast_num;
    }

    public void setCharge_fast_num(String charge_fast_num) {
        this.charge_fast_num = charge_fast_num;
    }

    public String getCharge_slow_num() {
        return charge_slow_num;
    }

    public void setCharge_slow_num(String charge_slow_num) {
        this.charge_slow_num = charge_slow_num;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    /**
     * Returns the int as stored; this class defines no constants for its values.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getEv_nums() {
        return ev_nums;
    }

    public void setEv_nums(String ev_nums) {
        this.ev_nums = ev_nums;
    }

    public String getCharge_members() {
        return charge_members;
    }

    public void setCharge_members(String charge_members) {
        this.charge_members = charge_members;
    }

    public String getCharge_total_time() {
        return charge_total_time;
    }

    public void setCharge_total_time(String charge_total_time) {
        this.charge_total_time = charge_total_time;
    }

    /**
     * Distance is kept as text, so no unit or rounding is applied here.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }



    /**
     * String fields are wrapped in single quotes and int fields printed bare, so an unset string
     * shows as 'null' and an unset int as 0.
     */
    @Override
    public String toString() {
        return "DianzhuangBase{" +
                "free_num='" + free_num + '\'' +
                ", name='" + name + '\'' +
                ", current_state=" + current_state +
                ", address='" + address + '\'' +
                ", is_active=" + is_active +
                ", charge_port_type=" + charge_port_type +
                ", charge_fast_num='" + charge_fast_num + '\'' +
                ", charge_slow_num='" + charge_slow_num + '\'' +
                ", distance='" + distance + '\'' +
                ", nature='" + nature + '\'' +
                ", type=" + type +
                ", coordinate='" + coordinate + '\'' +
                ", ev_nums='" + ev_nums + '\'' +
                ", charge_members='" + charge_members + '\'' +
                ", charge_total_time='" + charge_total_time + '\'' +
                ", is_enshrine='" + is_enshrine + '\'' +
                ", charge_station_id='" + charge_station_id + '\'' +
                ", is_rent='" + is_rent + '\'' +
                '}';
    }
}
