/*
 * Holds fourteen text fields for one SIM card: MSISDN, ICCID, IMSI, status, start, end and update
 * dates, surplus, used and sum flow, SetMeal, APN, power status and GPRS status. Every field is a
 * String, including the dates and flow amounts, so nothing is parsed or validated here. Each field
 * starts null and comes back exactly as set.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class SimCardInfoBean {
    private String MSISDN;
    private String ICCID;
    private String IMSI;
    private String Status;
    /**
     * Dates are plain strings, so ordering or comparing them depends on whatever format the caller
     * stored.
     */
    private String StartDate;
    private String EndDate;
    /**
     * The flow amounts are strings too, so any sum or comparison needs the caller to parse them
     * first.
     */
    private String SurplusFlow;
    private String UseFlow;
    private String SumFlow;
    private String SetMeal;
    private String APN;
    private String UpdateDate;
    private String PowerStatus;
    private String GPRSStatus;

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    public String getICCID() {
        return ICCID;
    }

    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }

    public String getIMSI() {
        return IMSI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * The parameter status differs in case from the field Status, so the bare assignment targets
     * the field. Setters whose parameter name matches the field exactly use this. instead.
     */
    public void setStatus(String status) {
        Status = status;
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

    public String getSurplusFlow() {
        return SurplusFlow;
    }

    public void setSurplusFlow(String surplusFlow) {
        SurplusFlow = surplusFlow;
    }

    public String getUseFlow() {
        return UseFlow;
    }

    public void setUseFlow(String useFlow) {
        UseFlow = useFlow;
    }

    public String getSumFlow() {
        return SumFlow;
    }

    public void setSumFlow(String sumFlow) {
        SumFlow = sumFlow;
    }

    public String getSetMeal() {
        return SetMeal;
    }

    public void setSetMeal(String setMeal) {
        SetMeal = setMeal;
    }

    public String getAPN() {
        return APN;
    }

    public void setAPN(String APN) {
        this.APN = APN;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getPowerStatus() {
        return PowerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        PowerStatus = powerStatus;
    }

    public String getGPRSStatus() {
        return GPRSStatus;
    }

    public void setGPRSStatus(String GPRSStatus) {
        this.GPRSStatus = GPRSStatus;
    }
}
