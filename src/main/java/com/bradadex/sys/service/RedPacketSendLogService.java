/*
 * Appends rows to red_packet_send_log.
 */
package com.bradadex.sys.service;

import com.bradadex.sys.entity.RedPacketSendLogEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

@Service
public class RedPacketSendLogService {

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    public void save(RedPacketSendLogEntity redPacketSendLogEntity) {
        // Columns come from table metadata and the matching bean properties. id is left to the
        // database and not read back into the entity.
        new SimpleJdbcInsert(jdbc.getJdbcTemplate()).withTableName("red_packet_send_log").usingGeneratedKeyColumns("id")
                .execute(new BeanPropertySqlParameterSource(redPacketSendLogEntity));
    }
}
