/*
 * Looks up the red-packet setting row for one floating-population type.
 */
package com.bradadex.sys.service;

import com.bradadex.sys.entity.RedPacketAmountSettingEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class RedPacketAmountSettingService {

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    /** 该流动人口类型的红包金额上限 */
    public RedPacketAmountSettingEntity queryObject(Object floatingPopulationType) {
        // A null or unknown type gives null, and two rows for one type throw. Column names map to
        // properties through underscore-to-camel-case matching.
        return DataAccessUtils.singleResult(jdbc.query("SELECT * FROM red_packet_amount_setting WHERE floating_population_type = :type",
                new MapSqlParameterSource("type", floatingPopulationType), new BeanPropertyRowMapper<>(RedPacketAmountSettingEntity.class)));
    }
}
