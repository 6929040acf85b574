/*
 * Describes one rental car tied to a charging-point map: its ids, plate, description, contact,
 * unit price, passenger limit, remaining charge, car type, review status, images and validity
 * flag. It is a serializable bean with plain getters and setters and no checks on any value.
 */
package com.dz.tt.model;

import java.io.Serializable;

/**
 * 租赁车辆信息
 */
public class RentalCarInfo implements Serializable {
    
    /**
     * 租电车关联车桩图id
     */
    private String partnerid;
    
    /**
     * 租电车桩车友用户id
     */
    private String carid;
    
    /**
     * 租电车桩车牌号
     */
    private String licenseplate;
    
    /**
     * 租电车桩车友描述
     */
    private String description;
    
    /**
     * 租电车桩车联系人
     */
    private String carname;
    
    /**
     * 租电车辆单价
     */
    private int leaseprice;
    
    /**
     * 租电车辆最大载人数量
     */
    private int bypersoncount;
    
    /**
     * 租电车桩车的剩余电量
     */
    private int cruising;
    
    /**
     * 租电车辆类型euro，keyuan.....
     */
    private String carType;
    
    /**
     * 状态：1（待审核）、2（审核未通过）、3（审核通过）
     */
    private int status;
    
    /**
     * 图片列表
     */
    private String img;
    
    /**
     * 租赁车桩ID
     */
    private String stationid;
    
    /**
     * 车型ID
     */
    private String cartypeid;
    
    /**
     * 车桩有效性标记(0是无效，1是有效，默认1)
     */
    private int validflag;
    
   

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	/**
	 * An instance made by the default constructor holds 0 here until setValidflag assigns a value.
	 */
	public int getValidflag() {
		return validflag;
	}

	public void setValidflag(int validflag) {
		this.validflag = validflag;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public int getBypersoncount() {
        return bypersoncount;
    }

    public void setBypersoncount(int bypersoncount) {
        this.bypersoncount = bypersoncount;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getCartypeid() {
        return cartypeid;
    }

    public void setCartypeid(String cartypeid) {
        this.cartypeid = cartypeid;
    }

    /**
     * Returns the remaining-charge int unchanged; nothing here bounds its range.
     */
    public int getCruising() {
        return cruising;
    }

    public void setCruising(int cruising) {
        this.cruising = cruising;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The image list is one string; no splitting into separate entries happens in this class.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * The unit price is a bare int; no unit or currency conversion happens here.
     */
    public int getLeaseprice() {
        return leaseprice;
    }

    public void setLeaseprice(int leaseprice) {
        this.leaseprice = leaseprice;
    }

    public String getLicenseplate() {
        return licenseplate;
    }

    public void setLicenseplate(String licenseplate) {
        this.licenseplate = licenseplate;
    }

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }

    /**
     * Returns the review code as stored; the field lists 1, 2 and 3 as its values, and a new
     * instance holds 0 until setStatus runs.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
