/*
 * Maps one row of the approval table, one per person_flow record, built either empty or from a
 * submitted form.
 */
package com.bradadex.flow.model;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/** 审核 (approval) */
@Data
@NoArgsConstructor
public class Approval {
    private Integer id;
    private Integer personFlowId;
    /** 处理的警察 */
    private Integer policeId;
    /** 0 待审核 */
    private Integer approvalStatus;
    private Date approvalTime;
    private String redPacketMoney;
    private String leaveMessage;

    public Approval(InputPersonFlow input) {
        // The form's id is the person_flow id. approvalTime is left for the caller to set.
        personFlowId = input.getId();
        policeId = input.getPoliceId();
        approvalStatus = input.getApprovalStatus();
        redPacketMoney = input.getRedPacketMoney();
        leaveMessage = input.getLeaveMessage();
    }
}
