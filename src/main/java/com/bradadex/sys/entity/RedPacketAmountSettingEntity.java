/*
 * Mapped by column name from red_packet_amount_setting, one row per floatingPopulationType.
 */
package com.bradadex.sys.entity;

import lombok.Data;

/** 红包金额设置: 该类型红包的最大金额 */
@Data
public class RedPacketAmountSettingEntity {
    private Integer floatingPopulationType;
    private Integer amount;
}
