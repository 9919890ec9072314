/*
 * Maps one census_approval_set row, a police officer's approval level, by column name.
 */
package com.bradadex.census.model;

import lombok.Data;

@Data
public class CensusApprovalSet {
    private Integer policeId;
    private Integer approvalSetLevel;
}
