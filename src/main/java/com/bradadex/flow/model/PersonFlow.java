/*
 * Maps a person_flow row. The form constructor copies the identity, address and photo fields; the
 * service sets the times, number, operator and offices, and sets id after insert.
 */
package com.bradadex.flow.model;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/** 流动人口 (person_flow) */
@Data
@NoArgsConstructor
public class PersonFlow {
    /**
     * Null until insert assigns the generated key.
     */
    private Integer id;
    private String number;
    private Integer userId;
    /** 采集的警察 */
    private Integer policeId;
    private String name;
    private String idCard;
    private String xzqhmc;
    private String jlxmc;
    private String mphmc;
    private String mphhz;
    private String lphmc;
    private Integer floatingPopulationType;
    /** 上传地址, 以 "," 分隔 */
    private String photographs;
    /**
     * Not copied by the form constructor.
     */
    private String criminalRecord;
    private Date inflowTime;
    private Date outflowTime;
    /**
     * The form constructor leaves this field, number and operator null, and the saving code sets
     * them.
     */
    private Date inputTime;
    private String policeOffice;
    private String policeStation;
    /** 1 居民, 2 警察 app */
    private String operator;

    public PersonFlow(InputPersonFlow input) {
        userId = input.getUserId();
        policeId = input.getPoliceId();
        name = input.getName();
        idCard = input.getIdCard();
        xzqhmc = input.getXzqhmc();
        jlxmc = input.getJlxmc();
        mphmc = input.getMphmc();
        mphhz = input.getMphhz();
        lphmc = input.getLphmc();
        floatingPopulationType = input.getFloatingPopulationType();
        photographs = input.getPhotographs();
    }
}
