/*
 * Result item for a citizen: the record's number and name, with its approval status, times and
 * red-packet details.
 */
package com.bradadex.flow.model;

import java.util.Date;

import lombok.Data;

/** 办事结果 */
@Data
public class OutResultList {
    private Integer id;
    private String number;
    private String name;
    private Integer approvalStatus;
    private Date inputTime;
    private Date approvalTime;
    private String redPacketMoney;
    private String leaveMessage;
}
