/*
 * Holds a parsed card-recognition response through getter and setter pairs. The root keeps one
 * ResponseBean, which holds an ErrorModel, a front-side bean, a back-side bean and a flat set of
 * card fields. Which parts are filled depends on the response, and nothing here assigns defaults,
 * so any omitted field stays null. A failed call is described by the Code and Message pair in
 * ErrorModel, as in its side-mismatch sample. Every value, including weights and dates, is kept as
 * a String, so numeric or date use needs parsing by the caller.
 */
package com.evlatra.qiyun.httpservice.Model;

public class TencentVehicleLicenseResultModel {

    /**
     * Null until set, so getResponse() can return null and code reading nested beans must guard
     * for it first.
     */
    private ResponseBean Response;

    /**
     * Returns the stored reference itself, so changes made through it show up in this model.
     */
    public ResponseBean getResponse() {
        return Response;
    }

    public void setResponse(ResponseBean Response) {
        this.Response = Response;
    }

    /**
     * The sample message reports that the image side (A or B) did not match the CardSide sent,
     * tying this error to TencentVehicleLicenseRequestModel.CardSide.
     */
    public class ErrorModel {
        /**
         * Code : InvalidParameterValue.ImageSideError
         * Message : 图片面[A|B]信息与请求参数CardSide不符
         */

        private String Code;
        private String Message;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }
    }

    /**
     * Back-side details. All values are Strings even where the sample shows numbers, e.g.
     * CurbWeight 4351 arrives as text and needs Integer.parseInt before any arithmetic.
     */
    public class BackInfoBean {
        /**
         * AllowNum : 4
         * CurbWeight : 4351
         * ExternalSize : 6000x2110x2460
         * LoadQuality : 12515
         * Marks : .
         * Record :
         * TotalMass : 16920
         * TotalQuasiMass : 15500
         */

        private String AllowNum;
        /**
         * ExternalSize stays one string; the sample 6000x2110x2460 must be split on 'x' to yield
         * its three parts.
         */
        private String CurbWeight;
        private String ExternalSize;
        /**
         * FileNo and PlateNo are not in the sample above but are mapped the same way, staying null
         * when a response omits them.
         */
        private String FileNo;
        private String LoadQuality;
        private String Marks;
        private String PlateNo;
        /**
         * Separate from ResponseBean.Record; setting one leaves the other unchanged.
         */
        private String Record;
        private String TotalMass;
        private String TotalQuasiMass;

        public String getPlateNo() {
            return PlateNo;
        }

        public void setPlateNo(String PlateNo) {
            this.PlateNo = PlateNo;
        }

        public String getFileNo() {
            return FileNo;
        }

        public void setFileNo(String FileNo) {
            this.FileNo = FileNo;
        }

        public String getAllowNum() {
            return AllowNum;
        }

        public void setAllowNum(String AllowNum) {
            this.AllowNum = AllowNum;
        }

        public String getTotalMass() {
            return TotalMass;
        }

        public void setTotalMass(String TotalMass) {
            this.TotalMass = TotalMass;
        }

        public String getCurbWeight() {
            return CurbWeight;
        }

        public void setCurbWeight(String CurbWeight) {
            this.CurbWeight = CurbWeight;
        }

        public String getLoadQuality() {
            return LoadQuality;
        }

        public void setLoadQuality(String LoadQuality) {
            this.LoadQuality = LoadQuality;
        }

        public String getExternalSize() {
            return ExternalSize;
        }

        public void setExternalSize(String ExternalSize) {
            this.ExternalSize = ExternalSize;
        }

        public String getTotalQuasiMass() {
            return TotalQuasiMass;
        }

        public void setTotalQuasiMass(String TotalQuasiMass) {
            this.TotalQuasiMass = TotalQuasiMass;
        }

        public String getMarks() {
            return Marks;
        }

        public void setMarks(String Marks) {
            this.Marks = Marks;
        }

        public String getRecord() {
            return Record;
        }

        public void setRecord(String Record) {
            this.Record = Record;
        }
    }

    /**
     * Static nested, so it can be created without an outer instance; it carries the whole payload.
     */
    public static class ResponseBean {

        /**
         * Null whenever the response has no back-side block.
         */
        private BackInfoBean BackInfo;
        /**
         * Set when the response carries an error object; the result fields may then be empty.
         */
        private ErrorModel Error;
        private FrontInfoBean FrontInfo;
        /**
         * Name through DateOfBirth are flat fields beside the nested beans; any the response
         * leaves out stay null.
         */
        private String Name;
        private String RequestId;
        /**
         * Independent of BackInfoBean.Record, despite the shared name.
         */
        private String Record;
        private String DateOfFirstIssue;
        private String StartDate;
        private String EndDate;
        private String CardCode;
        private String ArchivesCode;
        /**
         * Public unlike its neighbours and without accessors, so it is read and written directly
         * as response.Class.
         */
        public String Class;
        private String Sex;
        private String Nationality;
        /**
         * Distinct from FrontInfoBean.Address; which one holds a value depends on the response.
         */
        private String Address;
        private String DateOfBirth;

        /**
         * These setters take lower-case parameter names that differ from the fields, so they
         * assign without this.
         */
        public String getArchivesCode() {
            return ArchivesCode;
        }

        public void setArchivesCode(String archivesCode) {
            ArchivesCode = archivesCode;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String sex) {
            Sex = sex;
        }

        public String getNationality() {
            return Nationality;
        }

        public void setNationality(String nationality) {
            Nationality = nationality;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getDateOfBirth() {
            return DateOfBirth;
        }

        public void setDateOfBirth(String dateOfBirth) {
            DateOfBirth = dateOfBirth;
        }

        public String getDateOfFirstIssue() {
            return DateOfFirstIssue;
        }

        public void setDateOfFirstIssue(String dateOfFirstIssue) {
            DateOfFirstIssue = dateOfFirstIssue;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String startDate) {
            StartDate = startDate;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }

        public String getCardCode() {
            return CardCode;
        }

        public void setCardCode(String cardCode) {
            CardCode = cardCode;
        }

        public String getRecord() {
            return Record;
        }

        public void setRecord(String record) {
            Record = record;
        }

        public BackInfoBean getBackInfo() {
            return BackInfo;
        }

        /**
         * From here on the parameter reuses the field name, which is why this. is needed to reach
         * the field.
         */
        public void setBackInfo(BackInfoBean BackInfo) {
            this.BackInfo = BackInfo;
        }

        public ErrorModel getError() {
            return Error;
        }

        public void setError(ErrorModel Error) {
            this.Error = Error;
        }

        public FrontInfoBean getFrontInfo() {
            return FrontInfo;
        }

        public void setFrontInfo(FrontInfoBean FrontInfo) {
            this.FrontInfo = FrontInfo;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        /**
         * Front-side details; as in BackInfoBean every field is a String, so RegisterDate and
         * IssueDate stay text until parsed.
         */
        public static class FrontInfoBean {
            /**
             * IssueDate : 2010-09-16
             * Model : 华菱牌HN5252TZE34D6
             * RegisterDate : 2019-04-03
             * Seal : 长沙市公安局交通警察支队
             * UseCharacter : 运输切向
             * VehicleType : 重型半挂牵引车
             */

            private String Address;
            /**
             * Address, EngineNo, Owner, PlateNo and Vin are not in the sample above and stay null
             * when absent.
             */
            private String EngineNo;
            private String IssueDate;
            private String Model;
            private String Owner;
            /**
             * Not linked to BackInfoBean.PlateNo; a response may fill either.
             */
            private String PlateNo;
            private String RegisterDate;
            private String Seal;
            private String UseCharacter;
            private String VehicleType;
            private String Vin;

            public String getPlateNo() {
                return PlateNo;
            }

            public void setPlateNo(String PlateNo) {
                this.PlateNo = PlateNo;
            }

            public String getVehicleType() {
                return VehicleType;
            }

            public void setVehicleType(String VehicleType) {
                this.VehicleType = VehicleType;
            }

            public String getOwner() {
                return Owner;
            }

            public void setOwner(String Owner) {
                this.Owner = Owner;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String Address) {
                this.Address = Address;
            }

            public String getUseCharacter() {
                return UseCharacter;
            }

            public void setUseCharacter(String UseCharacter) {
                this.UseCharacter = UseCharacter;
            }

            public String getModel() {
                return Model;
            }

            public void setModel(String Model) {
                this.Model = Model;
            }

            public String getVin() {
                return Vin;
            }

            public void setVin(String Vin) {
                this.Vin = Vin;
            }

            public String getEngineNo() {
                return EngineNo;
            }

            public void setEngineNo(String EngineNo) {
                this.EngineNo = EngineNo;
            }

            public String getRegisterDate() {
                return RegisterDate;
            }

            public void setRegisterDate(String RegisterDate) {
                this.RegisterDate = RegisterDate;
            }

            public String getIssueDate() {
                return IssueDate;
            }

            public void setIssueDate(String IssueDate) {
                this.IssueDate = IssueDate;
            }

            public String getSeal() {
                return Seal;
            }

            public void setSeal(String Seal) {
                this.Seal = Seal;
            }
        }
    }
}
