/*
 * Reads, inserts and partially updates approval rows. Reads are keyed by person_flow id and
 * updates by the approval's own id.
 */
package com.bradadex.flow.service;

import com.bradadex.flow.model.Approval;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

@Service
public class ApprovalService {

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    public Approval selectByPersonFlowId(Integer personFlowId) {
        // Null when the record has no approval row; more than one row throws.
        return DataAccessUtils.singleResult(jdbc.query("SELECT * FROM approval WHERE person_flow_id = :personFlowId",
                new MapSqlParameterSource("personFlowId", personFlowId), new BeanPropertyRowMapper<>(Approval.class)));
    }

    /** 按 id 更新, 为 null 的字段保持原值 */
    public void update(Approval approval) {
        // Because of COALESCE, no column can be reset to null here. A null id matches no row.
        jdbc.update("UPDATE approval SET police_id = COALESCE(:policeId, police_id), approval_status = COALESCE(:approvalStatus, approval_status), "
                + "approval_time = COALESCE(:approvalTime, approval_time), red_packet_money = COALESCE(:redPacketMoney, red_packet_money), "
                + "leave_message = COALESCE(:leaveMessage, leave_message) WHERE id = :id", new BeanPropertySqlParameterSource(approval));
    }

    public void insert(Approval approval) {
        // SimpleJdbcInsert reads the table's columns from metadata and binds the matching bean
        // properties, leaving id to the database. The generated key is not read back, so
        // approval.getId() stays as it was.
        new SimpleJdbcInsert(jdbc.getJdbcTemplate()).withTableName("approval").usingGeneratedKeyColumns("id")
                .execute(new BeanPropertySqlParameterSource(approval));
    }
}
