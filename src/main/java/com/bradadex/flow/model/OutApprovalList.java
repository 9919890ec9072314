/*
 * Home-list item. The row mapper fills the date fields and leaves the String inputTime and
 * approvalTime unset.
 */
package com.bradadex.flow.model;

import java.util.Date;

import lombok.Data;

/** 首页审核列表项, id 为流动人口 id */
@Data
public class OutApprovalList {
    private Integer id;
    private String name;
    private Integer approvalStatus;
    private Date dateInputTime;
    private Date dateApprovalTime;
    private String inputTime;
    private String approvalTime;
}
