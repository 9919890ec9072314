/*
 * Request form for submitting or reviewing a person_flow record, with times held as text and
 * review fields meant for the approval row.
 */
package com.bradadex.flow.model;

import lombok.Data;

/** 流动人口表单 */
@Data
public class InputPersonFlow {
    private Integer id;
    private Integer userId;
    private Integer policeId;
    private String name;
    private String idCard;
    private String xzqhmc;
    private String jlxmc;
    private String mphmc;
    private String mphhz;
    private String lphmc;
    private Integer floatingPopulationType;
    private String photographs;
    private String criminalRecord;
    /**
     * The text times go through DateUtils.parseDate, so blank or unreadable values become null.
     */
    private String inflowTime;
    private String outflowTime;
    private String policeOffice;
    private String policeStation;
    private Integer approvalStatus;
    private String redPacketMoney;
    private String leaveMessage;
}
