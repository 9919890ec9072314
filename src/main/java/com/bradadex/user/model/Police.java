/*
 * Maps a police row: the id with the officer's name and number.
 */
package com.bradadex.user.model;

import lombok.Data;

@Data
public class Police {
    private Integer id;
    private String policeName;
    private String policeNumber;
}
