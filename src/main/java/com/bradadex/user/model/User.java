/*
 * Maps a user row. weixinId may be null, as the test's second user shows.
 */
package com.bradadex.user.model;

import lombok.Data;

@Data
public class User {
    private Integer id;
    private String userName;
    private String weixinId;
}
