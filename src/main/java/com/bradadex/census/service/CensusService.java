/*
 * Reads a police officer's approval-level row from census_approval_set through named-parameter
 * JDBC.
 */
package com.bradadex.census.service;

import com.bradadex.census.model.CensusApprovalSet;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class CensusService {

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    /** 警察的审核等级设置 (policeId), 未设置时为 null */
    public CensusApprovalSet queryCensusApprovalSetByPoliceId(Map<String, Object> params) {
        // The params map must hold policeId. singleResult gives null when no row matches and
        // throws when more than one row matches.
        return DataAccessUtils.singleResult(jdbc.query("SELECT * FROM census_approval_set WHERE police_id = :policeId", params,
                new BeanPropertyRowMapper<>(CensusApprovalSet.class)));
    }
}
