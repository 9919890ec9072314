/*
 * Holds a person_flow record joined with its approval row, mapped from FLOW_WITH_APPROVAL in
 * PersonFlowService.
 */
package com.bradadex.flow.model;

import java.util.Date;

import lombok.Data;

/** 流动人口及其审核, policeId 为处理的警察 */
@Data
public class OutPersonFlowApproval {
    private Integer id;
    private String number;
    private Integer userId;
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
    private Date inflowTime;
    private Date outflowTime;
    /**
     * Filled from the aliased date columns. inputTime, approvalTime, photos, policeName and
     * policeNumber have no matching column and stay null after mapping.
     */
    private Date dateInputTime;
    private String policeOffice;
    private String policeStation;
    /**
     * Null when no approval row joins, since the query is a LEFT JOIN.
     */
    private Integer approvalStatus;
    private Integer policeId;
    private Date dateApprovalTime;
    private String inputTime;
    private String approvalTime;
    private String[] photos;
    private String policeName;
    private String policeNumber;
    private String redPacketMoney;
    private String leaveMessage;
}
