/*
 * Log row for one sent red packet, storing the names and the amount as text.
 */
package com.bradadex.sys.entity;

import java.util.Date;

import lombok.Data;

@Data
public class RedPacketSendLogEntity {
    private Integer id;
    private String redPacketAmount;
    private String userName;
    private String policeName;
    private Date sendTime;
}
