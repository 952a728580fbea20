/*
 * Holds a truck's plate, registration-certificate details and encoded certificate images in one
 * mutable request object, with private fields reached through getters and setters. Every value is
 * a String, including weights, dates and counts, so nothing here parses or checks units. The
 * setters before setUseCharacter return void. From setUseCharacter onward they return the object
 * itself, so those calls can be chained. toString reports only the truck ID and the three numbered
 * certificate images and leaves out every other field.
 */
package com.evlatra.qiyun.httpservice.Model;

public class AddTruckAndTruckRoadPermitRequest {
    @Override
    public String toString() {
        // Joins four fields in a fixed order, and a null field prints as the text null instead of
        // failing, so partly filled requests can still be printed. The image fields carry base64
        // content, so the result can be very long.
        return "AddTruckAndTruckRoadPermitRequest{" +
                "truckID='" + truckID + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgUrl2='" + imgUrl2 + '\'' +
                ", imgUrl3='" + imgUrl3 + '\'' +
                '}';
    }

        private String truckCode;//	车牌号
        private String truckCodeType;//	车牌类型
        /**
         * Identifier of the truck. It is the only non-image field that toString prints.
         */
        private String truckID;
        /**
         * The three numbered image fields hold the page content itself rather than a link, so each
         * one can be a large string.
         */
        private String imgUrl;//	车牌图片1 证书首页 base64加密的内容
        private String imgUrl2;//	车牌图片2 证书所有者页 base64加密的内容
        private String imgUrl3;//	车牌图片3 证书登记页 base64加密的内容


        /**
         * The licence fields from here down are kept as raw text. A load such as 10 tonnes stays a
         * String, so any numeric check must happen where the value is read.
         */
        private String maxLoad;	//核定载质量
        private String ownerName;	//所有人
        private String vehicleIDNumber	;//车辆识别号码
        private String engineNumber	;//发动机号
        private String registrationDate	;//注册日期
        private String documentDate	;//核发日期
        private String totalWeight;	//总质量
        private String equipmentWeight;	//装备质量
        private String tractionLoad	;//准牵引总质量
        private String carrigeType;	//车辆品牌
        private String externalSize	;//外形尺寸
        private String model;
        private String vehicleLicenseAddress;
        private String useCharacter;
        private String seal;
        private String fileNo;
        private String allowNum;
        private String marks;
        private String record;
    /**
     * The front and back images are separate from the three numbered certificate images and do not
     * appear in toString.
     */
    private String frontImgUrl;
    private String backImgUrl;

    public String getTruckCode() {
        return truckCode;
    }

    public void setTruckCode(String truckCode) {
        this.truckCode = truckCode;
    }

    public String getTruckCodeType() {
        return truckCodeType;
    }

    public void setTruckCodeType(String truckCodeType) {
        this.truckCodeType = truckCodeType;
    }

    public String getTruckID() {
        return truckID;
    }

    public void setTruckID(String truckID) {
        this.truckID = truckID;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    /**
     * Stores the third certificate page, which toString prints last.
     */
    public void setImgUrl3(String imgUrl3) {
        this.imgUrl3 = imgUrl3;
    }

    public String getMaxLoad() {
        return maxLoad;
    }

    public void setMaxLoad(String maxLoad) {
        this.maxLoad = maxLoad;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getVehicleIDNumber() {
        return vehicleIDNumber;
    }

    public void setVehicleIDNumber(String vehicleIDNumber) {
        this.vehicleIDNumber = vehicleIDNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(String documentDate) {
        this.documentDate = documentDate;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getEquipmentWeight() {
        return equipmentWeight;
    }

    public void setEquipmentWeight(String equipmentWeight) {
        this.equipmentWeight = equipmentWeight;
    }

    public String getTractionLoad() {
        return tractionLoad;
    }

    public void setTractionLoad(String tractionLoad) {
        this.tractionLoad = tractionLoad;
    }

    public String getCarrigeType() {
        return carrigeType;
    }

    public void setCarrigeType(String carrigeType) {
        this.carrigeType = carrigeType;
    }

    public String getFrontImgUrl() {
        return frontImgUrl;
    }

    public void setFrontImgUrl(String frontImgUrl) {
        this.frontImgUrl = frontImgUrl;
    }

    public void setBackImgUrl(String backImgUrl) {
        this.backImgUrl = backImgUrl;
    }

    public String getExternalSize() {
        return externalSize;
    }

    public void setExternalSize(String externalSize) {
        this.externalSize = externalSize;
    }

    public String getVehicleLicenseAddress() {
        return vehicleLicenseAddress;
    }

    public void setVehicleLicenseAddress(String vehicleLicenseAddress) {
        this.vehicleLicenseAddress = vehicleLicenseAddress;
    }

    public String getUseCharacter() {
        return useCharacter;
    }

    /**
     * Returns this so calls can chain, e.g. setModel(m).setSeal(s).setFileNo(f). A void setter
     * from the earlier group cannot start or join such a chain.
     */
    public AddTruckAndTruckRoadPermitRequest setUseCharacter(String useCharacter) {
        this.useCharacter = useCharacter;
        return this;
    }

    public String getModel() {
        return model;
    }

    /**
     * Also returns this and follows the same chaining pattern as setUseCharacter.
     */
    public AddTruckAndTruckRoadPermitRequest setModel(String model) {
        this.model = model;
        return this;
    }

    public String getSeal() {
        return seal;
    }

    public AddTruckAndTruckRoadPermitRequest setSeal(String seal) {
        this.seal = seal;
        return this;
    }

    public String getFileNo() {
        return fileNo;
    }

    public AddTruckAndTruckRoadPermitRequest setFileNo(String fileNo) {
        this.fileNo = fileNo;
        return this;
    }

    public String getAllowNum() {
        return allowNum;
    }

    public AddTruckAndTruckRoadPermitRequest setAllowNum(String allowNum) {
        this.allowNum = allowNum;
        return this;
    }

    public String getMarks() {
        return marks;
    }

    public AddTruckAndTruckRoadPermitRequest setMarks(String marks) {
        this.marks = marks;
        return this;
    }

    public String getRecord() {
        return record;
    }

    public AddTruckAndTruckRoadPermitRequest setRecord(String record) {
        this.record = record;
        return this;
    }
}
