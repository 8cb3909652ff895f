/*
 * Stores the criteria of an event list query as strings, plus paging values, and writes them out
 * as brace-delimited key/value text through toJSONString. The fields ending in Str form a second
 * group beside the criteria; of that group only department_idStr is written by toJSONString, and
 * the rest are reachable only through getters and setters. No value is parsed or checked, so
 * dates, counts and flags keep whatever text the caller sets. It is Serializable with a fixed
 * serialVersionUID of 1.
 */
package com.bridavio.mobile.affairstandardprocessor.model;

import java.io.Serializable;

public class SPQueryCondition implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Criteria fields; each stays null until its setter is called.
     */
    private String bcatalog;
    private String scatalog;
    private String eventReason;
    private String department_id;
    /**
     * Kept as raw text; the date format is whatever the caller supplies.
     */
    private String createTimeBegin;
    private String createTimeEnd;
    private String eventState;
    private String supervise;
    private String myself;
    private String dispatchAgainNum;
    private String operid;
    /**
     * Paging values, also strings, written last by toJSONString.
     */
    private String rowNumber;
    private String dataCount;

    /**
     * Apart from department_idStr these fields never appear in toJSONString output, so changing
     * them does not alter that text.
     */
    private String bcatalogStr;
    private String scatalogStr;
    private String eventReasonStr;
    private String department_idStr;
    private String eventStateStr;
    private String dispatchAgainNumStr;

    public String getBcatalog() {
        return bcatalog;
    }

    public void setBcatalog(String bcatalog) {
        this.bcatalog = bcatalog;
    }

    public String getScatalog() {
        return scatalog;
    }

    public void setScatalog(String scatalog) {
        this.scatalog = scatalog;
    }

    public String getEventReason() {
        return eventReason;
    }

    public void setEventReason(String eventReason) {
        this.eventReason = eventReason;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getCreateTimeBegin() {
        return createTimeBegin;
    }

    public void setCreateTimeBegin(String createTimeBegin) {
        this.createTimeBegin = createTimeBegin;
    }

    public String getCreateTimeEnd() {
        return createTimeEnd;
    }

    public void setCreateTimeEnd(String createTimeEnd) {
        this.createTimeEnd = createTimeEnd;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public String getSupervise() {
        return supervise;
    }

    public void setSupervise(String supervise) {
        this.supervise = supervise;
    }

    public String getMyself() {
        return myself;
    }

    public void setMyself(String myself) {
        this.myself = myself;
    }

    public String getDispatchAgainNum() {
        return dispatchAgainNum;
    }

    public void setDispatchAgainNum(String dispatchAgainNum) {
        this.dispatchAgainNum = dispatchAgainNum;
    }

    public String getOperid() {
        return operid;
    }

    public void setOperid(String operid) {
        this.operid = operid;
    }

    public String getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(String rowNumber) {
        this.rowNumber = rowNumber;
    }

    public String getDataCount() {
        return dataCount;
    }

    public void setDataCount(String dataCount) {
        this.dataCount = dataCount;
    }

    public String toJSONString() {
        // Output order is fixed: bcatalog, scatalog, eventReason, department_id, department_idStr,
        // the time range, eventState, supervise, myself, dispatchAgainNum, operid, rowNumber,
        // dataCount.
        StringBuffer sb = new StringBuffer("{");
        // Keys are written without quotes and each value's text is placed unchanged between double
        // quotes; an unset field appears as "null". Example: bcatalog "A" with scatalog unset
        // starts the text as {bcatalog:"A",scatalog:"null",
        sb.append("bcatalog:" + "\"" + this.bcatalog + "\"" + ",");
        sb.append("scatalog:" + "\"" + this.scatalog + "\"" + ",");
        sb.append("eventReason:" + "\"" + this.eventReason + "\"" + ",");
        sb.append("department_id:" + "\"" + this.department_id + "\"" + ",");
        sb.append("department_idStr:" + "\"" + this.department_idStr + "\"" + ",");
        sb.append("createTimeBegin:" + "\"" + this.createTimeBegin + "\"" + ",");
        sb.append("createTimeEnd:" + "\"" + this.createTimeEnd + "\"" + ",");
        sb.append("eventState:" + "\"" + this.eventState + "\"" + ",");
        sb.append("supervise:" + "\"" + this.supervise + "\"" + ",");
        sb.append("myself:" + "\"" + this.myself + "\"" + ",");
        sb.append("dispatchAgainNum:" + "\"" + this.dispatchAgainNum + "\"" + ",");
        sb.append("operid:" + "\"" + this.operid + "\"" + ",");
        sb.append("rowNumber:" + "\"" + this.rowNumber + "\"" + ",");
        // The last pair closes the brace with no trailing comma.
        sb.append("dataCount:" + "\"" + this.dataCount + "\"}");
        return sb.toString();
    }

    public String getBcatalogStr() {
        return bcatalogStr;
    }

    public void setBcatalogStr(String bcatalogStr) {
        this.bcatalogStr = bcatalogStr;
    }

    public String getScatalogStr() {
        return scatalogStr;
    }

    public void setScatalogStr(String scatalogStr) {
        this.scatalogStr = scatalogStr;
    }

    public String getEventReasonStr() {
        return eventReasonStr;
    }

    public void setEventReasonStr(String eventReasonStr) {
        this.eventReasonStr = eventReasonStr;
    }

    public String getDepartment_idStr() {
        return department_idStr;
    }

    public void setDepartment_idStr(String department_idStr) {
        this.department_idStr = department_idStr;
    }

    public String getEventStateStr() {
        return eventStateStr;
    }

    public void setEventStateStr(String eventStateStr) {
        this.eventStateStr = eventStateStr;
    }

    public String getDispatchAgainNumStr() {
        return dispatchAgainNumStr;
    }

    public void setDispatchAgainNumStr(String dispatchAgainNumStr) {
        this.dispatchAgainNumStr = dispatchAgainNumStr;
    }
    
}
