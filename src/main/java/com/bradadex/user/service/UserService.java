/*
 * Loads one user row by id.
 */
package com.bradadex.user.service;

import com.bradadex.user.model.User;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class UserService {

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    public User selectById(Integer id) {
        // Null when no row has this id; a duplicate id throws
        // IncorrectResultSizeDataAccessException.
        return DataAccessUtils.singleResult(jdbc.query("SELECT * FROM user WHERE id = :id", new MapSqlParameterSource("id", id),
                new BeanPropertyRowMapper<>(User.class)));
    }
}
