package com.dz.tt.model;

import java.io.Serializable;

/**
 * 电桩详情数据结构
 */
public class DianZhuangPointDetail implements Serializable {
    /**
     * 电桩的ID
     */
    private String user_id;
    /**
     * 用户手机
     */
    private String user_phone;
    /**
     * 电桩名字
     */
    private String name;
    /**
     * 运营服务商
     */
    private String op_service;
    /**
     * 是否对外开放服务
     */
    private int open_outside;
    /**
     * 描述
     */
    private String describes;
    /**
     * 充电设备数量
     */
    private int ev_nums;
    /**
     * 电桩图片
     */
    private String photo;
    /**
     * 电桩地点UUID
     */
    private String coordinate;
    /**
     * 直流桩数量
     */
    private String charge_fast_num;
    /**
     * 交流桩数量
     */
    private String charge_slow_num;
    /**
     * 地理位置
     */
    private String address;
    /**
     * 充电费用
     */
    private String charger_fee;
    /**
     * 工作日是否对外开放
     */
    private String ot_workingday;
    /**
     * 节假日是否对外开放
     */
    private String ot_holidays;
    /**
     * 停车费用
     */
    private String park_fee;
    /**
     * 总计可用车位数
     */
    private String total_par;
    /**
     * 联系人
     */
    private String private_name;
    /**
     * 联系电话
     */
    private String private_phone;
    /**
     * 支付方式
     */
    private String pay_manner;
    /**
     * 充电接口类型
     */
    private String charge_port_type;
    /**
     * 电桩所在的楼层
     */
    private String floor;
    /**
     * 省
     */
    private String province;
    /**
     * 市
     */
    private String city;
    /**
     * 县
     */
    private String area;
    /**
     * 第二个监管人
     */
    private String regulated;
    /**
     * 第二个监管人电话
     */
    private String regulated_phone;
    /**
     * 直流桩数量
     */
    private int charge_line;
    /**
     * 回呼 开启 1
     */
    private int call_back;
    /**
     * 充电桩数量 id:num
     */
    private String more_device_info;
    /**
     * 性质
     */
    private String nature;
    /**
     * 车桩类型
     */
    private String type;

    /**
     * 充电车型概述
     */
    private String evc_type;

    /**
     * 获取电桩的ID
     *
     * @return 电桩ID
     */
    public String getUser_id() {
        // Returns the value stored under user_id, which this class documents as the charging
        // pile's own ID rather than a user's.
        return user_id;
    }

    /**
     * 设置电桩ID
     *
     * @param id 电桩ID
     */
    public void setUser_id(String id) {
        // Stores the given ID in user_id; the setter parameter name and the field name differ, so
        // JSON mapping keys on the field or accessor name, not on this parameter.
        this.user_id = id;
    }


    /**
     * 获取电桩名称
     *
     * @return 电桩名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置电桩名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取电桩运营服务商
     *
     * @return 电桩运营服务商
     */
    public String getOp_service() {
        return op_service;
    }

    /**
     * 设置电桩运营服务商
     *
     * @param op_service 运营服务商
     */
    public void setOp_service(String op_service) {
        this.op_service = op_service;
    }

    /**
     * 获取电桩是否对外开放
     *
     * @return 对外开放与否
     */
    public int getOpen_outside() {
        // Returned as an int flag, while the weekday and holiday openness fields are strings, so
        // callers compare them differently.
        return open_outside;
    }

    /**
     * 设置电桩是否能对外开放
     *
     * @param open_outside 是否对外开放
     */
    public void setOpen_outside(int open_outside) {
        this.open_outside = open_outside;
    }

    /**
     * 获取电桩描述
     *
     * @return 描述
     */
    public String getDescribes() {
        return describes;
    }

    /**
     * 设置电桩描述
     */
    public void setDescribes(String describes) {
        this.describes = describes;
    }

    /**
     * 获取电桩设备数量
     *
     * @return 设备数量
     */
    public int getEv_nums() {
        // Kept as an int here, whereas DianzhuangBase holds ev_nums as a String, so values cannot
        // be copied between the two classes without conversion.
        return ev_nums;
    }

    /**
     * 设置电桩设备数量
     *
     * @param ev_nums 设备数量
     */
    public void setEv_nums(int ev_nums) {
        this.ev_nums = ev_nums;
    }

    /**
     * 获取电桩的图片资源
     *
     * @return 电桩的图片路径
     */
    public String getPhoto() {
        return photo;
    }

    /**
     * 设置电桩的图片资源
     *
     * @param photo 电桩图片资源
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * 获取电桩的地理坐标
     *
     * @return 地理坐标
     */
    public String getCoordinate() {
        // Documented on the field as a location UUID, not a latitude and longitude pair, so it
        // should not be parsed as numbers.
        return coordinate;
    }

    /**
     * 设置电桩的地理坐标
     *
     * @param coordinate 地理坐标
     */
    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * 获取电桩的直流桩数量
     *
     * @return 直流桩数量
     */
    public String getCharge_fast_num() {
        // Held as a String, so a count of direct current piles must be parsed before any
        // arithmetic and may be null or non-numeric.
        return charge_fast_num;
    }

    /**
     * 设置电桩的直流桩数量
     *
     * @param charge_fast_num 直流桩
     */
    public void setCharge_fast_num(String charge_fast_num) {
        this.charge_fast_num = charge_fast_num;
    }

    /**
     * 获取电桩的交流桩数量
     *
     * @return 交流桩数量
     */
    public String getCharge_slow_num() {
        // Held as a String like the direct current count; parse before summing the two.
        return charge_slow_num;
    }

    /**
     * 设置电桩的交流桩数量
     */
    public void setCharge_slow_num(String charge_slow_num) {
        this.charge_slow_num = charge_slow_num;
    }

    /**
     * 获取电桩的充电费用
     *
     * @return 充电费用
     */
    public String getCharger_fee() {
        // Fee is kept as free text, so no currency or unit is enforced by this class.
        return charger_fee;
    }

    /**
     * 设置电桩的充电费用
     */
    public void setCharger_fee(String charger_fee) {
        this.charger_fee = charger_fee;
    }

    /**
     * 电桩工作日是否只对内使用
     *
     * @return 工作日
     */
    public String getOt_workingday() {
        // Returned as a String, unlike the int open_outside flag, so its values are whatever text
        // the server sends.
        return ot_workingday;
    }

    /**
     * 设置电桩工作日是否只对内使用
     */
    public void setOt_workingday(String ot_workingday) {
        this.ot_workingday = ot_workingday;
    }

    /**
     * 电桩的节假日电桩是否开放给外部
     *
     * @return 节假日是否开放
     */
    public String getOt_holidays() {
        return ot_holidays;
    }

    /**
     * 设置电桩的节假日是否开放
     *
     * @param ot_holidays 节假日开放
     */
    public void setOt_holidays(String ot_holidays) {
        this.ot_holidays = ot_holidays;
    }

    /**
     * 获取电桩的停车费用
     *
     * @return 停车费用
     */
    public String getPark_fee() {
        return park_fee;
    }

    /**
     * 设置电桩的停车费用
     *
     * @param park_fee 停车费用
     */
    public void setPark_fee(String park_fee) {
        this.park_fee = park_fee;
    }

    /**
     * 获取电桩的总计车位数量
     *
     * @return 总计车位数
     */
    public String getTotal_par() {
        // Parking space total is a String; callers must handle null or non-numeric text before
        // treating it as a number.
        return total_par;
    }

    /**
     * 设置电桩的总计车位数
     *
     * @param total_par 总计车位数
     */
    public void setTotal_par(String total_par) {
        this.total_par = total_par;
    }

    /**
     * 获取电桩的联系人
     *
     * @return 电桩联系人
     */
    public String getPrivate_name() {
        return private_name;
    }

    /**
     * 设置电桩的联系人
     *
     * @param private_name 电桩联系人
     */
    public void setPrivate_name(String private_name) {
        this.private_name = private_name;
    }


    /**
     * 获取电桩的联系电话
     *
     * @return 电桩的联系电话
     */
    public String getPrivate_phone() {
        return private_phone;
    }

    /**
     * 设置电桩的联系电话
     *
     * @param private_phone 电桩的联系电话
     */
    public void setPrivate_phone(String private_phone) {
        this.private_phone = private_phone;
    }

    /**
     * 获取电桩的支付方式
     *
     * @return 电桩的支付方式
     */
    public String getPay_manner() {
        return pay_manner;
    }

    /**
     * 设置电桩的支付方式
     *
     * @param pay_manner 电桩的支付方式
     */
    public void setPay_manner(String pay_manner) {
        this.pay_manner = pay_manner;
    }


    /**
     * 获取电桩的充电接口类型
     */
    public String getCharge_port_type() {
        // A String here, while DianzhuangBase stores charge_port_type as an int combined with
        // bitwise OR, so the two forms are not interchangeable.
        return charge_port_type;
    }

    /**
     * 设置电桩的充电接口
     */
    public void setCharge_port_type(String charge_port_type) {
        this.charge_port_type = charge_port_type;
    }

    /**
     * 获取电桩所在的楼层
     *
     * @return 楼层
     */
    public String getFloor() {
        return floor;
    }

    /**
     * 设置电桩所在的楼层
     *
     * @param floor 所在的楼层
     */
    public void setFloor(String floor) {
        this.floor = floor;
    }

    /**
     * 获取电桩所在省份
     *
     * @return 所在省
     */
    public String getProvince() {
        return province;
    }

    /**
     * 设置电桩的所在省
     *
     * @param provice 所在省
     */
    public void setProvince(String provice) {
        // The parameter is spelled provice but is written into province.
        this.province = provice;
    }

    /**
     * 获取电桩所在的城市
     *
     * @return 所在城市
     */
    public String getCity() {
        return city;
    }

    /**
     * 设置电桩所在的城市
     *
     * @param city 所在的城市
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 获取电桩所在的区域
     *
     * @return 所在区域
     */
    public String getArea() {
        return area;
    }

    /**
     * 设置电桩所在的区域
     *
     * @param area 所在区域
     */
    public void setArea(String area) {
        this.area = area;
    }

    /**
     * 获取第二个监管者
     *
     * @return 第二监管者
     */
    public String getRegulated() {
        return regulated;
    }

    /**
     * 设置第二监管者
     *
     * @param regulated 第二监管者
     */
    public void setRegulated(String regulated) {
        this.regulated = regulated;
    }

    /**
     * 获取第二监管者电话
     *
     * @return 第二监管者电话
     */
    public String getRegulated_phone() {
        return regulated_phone;
    }

    /**
     * 设置第二监管者电话
     *
     * @param regulated_phone 第二监管者电话
     */
    public void setRegulated_phone(String regulated_phone) {
        this.regulated_phone = regulated_phone;
    }

    /**
     * 获取直流桩数量
     *
     * @return 直流桩数量
     */
    public int getCharge_line() {
        // Also described as the direct current pile count, but held as an int, separate from the
        // String charge_fast_num; the two are not kept in step by this class.
        return charge_line;
    }

    /**
     * 设置直流桩数量
     *
     * @param charge_line 直流桩数量
     */
    public void setCharge_line(int charge_line) {
        this.charge_line = charge_line;
    }

    /**
     * 获取回呼状态
     *
     * @return 回呼状态
     */
    public int getCall_back() {
        // Per the field comment, 1 means callback is enabled; other values are not defined here.
        return call_back;
    }

    /**
     * 设置回呼状态
     *
     * @param call_back 回呼状态
     */
    public void setCall_back(int call_back) {
        this.call_back = call_back;
    }

    /**
     * 获取充电桩数量
     *
     * @return 电桩数量
     */
    public String getMore_device_info() {
        // Despite the getter comment, the field comment says the text is in id:num form, so
        // callers must split it rather than read a plain count.
        return more_device_info;
    }

    /**
     * 设置充电桩数量
     *
     * @param more_device_info 充电桩数量
     */
    public void setMore_device_info(String more_device_info) {
        this.more_device_info = more_device_info;
    }

    /**
     * 获取充电桩性质
     *
     * @return 性质
     */
    public String getNature() {
        return nature;
    }

    /**
     * 设置充电桩性质
     *
     * @param nature 设置充电源的性质
     */
    public void setNature(String nature) {
        this.nature = nature;
    }

    /**
     * 获取车桩类型
     *
     * @return 类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置充电桩的类型
     *
     * @param type 充电桩类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the overview of supported vehicle types as a String.
     */
    public String getEvc_type() {
        return evc_type;
    }

    /**
     * Stores the vehicle type overview without validation.
     */
    public void setEvc_type(String evc_type) {
        this.evc_type = evc_type;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
