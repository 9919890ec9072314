/*
 * Loads one police row by id.
 */
package com.bradadex.user.service;

import com.bradadex.user.model.Police;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class PoliceService {

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    public Police selectById(Integer id) {
        // Null when no row has this id; a duplicate id throws
        // IncorrectResultSizeDataAccessException.
        return DataAccessUtils.singleResult(jdbc.query("SELECT * FROM police WHERE id = :id", new MapSqlParameterSource("id", id),
                new BeanPropertyRowMapper<>(Police.class)));
    }
}
