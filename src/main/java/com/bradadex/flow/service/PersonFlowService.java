/*
 * Stores person_flow records with their approval rows and serves the lists built on them. A
 * citizen submission inserts the record first and then its pending approval row, keyed by the new
 * id, within one transaction. Paged queries take a Query, whose offset and limit fill PAGE and
 * whose time keys between() adds. Row mappers match columns to properties by name, so aliases
 * decide which field a column lands in.
 */
package com.bradadex.flow.service;

import com.bradadex.core.util.DateUtils;
import com.bradadex.core.util.GetNumberUtils;
import com.bradadex.core.util.Query;
import com.bradadex.flow.model.Approval;
import com.bradadex.flow.model.InputPersonFlow;
import com.bradadex.flow.model.OutApprovalList;
import com.bradadex.flow.model.OutPersonFlowApproval;
import com.bradadex.flow.model.OutResultList;
import com.bradadex.flow.model.PersonFlow;
import com.bradadex.user.model.Police;
import com.bradadex.user.service.PoliceService;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PersonFlowService {

    /** 流动人口及其审核, police_id 为处理的警察 */
    private static final String FLOW_WITH_APPROVAL = "SELECT p.id, p.number, p.user_id, p.name, p.id_card, p.xzqhmc, "
            + "p.jlxmc, p.mphmc, p.mphhz, p.lphmc, p.floating_population_type, p.photographs, p.criminal_record, p.inflow_time, "
            + "p.outflow_time, p.input_time date_input_time, p.police_office, p.police_station, a.approval_status, a.police_id, "
            + "a.approval_time date_approval_time, a.red_packet_money, a.leave_message "
            + "FROM person_flow p LEFT JOIN approval a ON a.person_flow_id = p.id ";
    /**
     * Here the time columns keep their names and map straight onto OutResultList's Date fields.
     */
    private static final String RESULT = "SELECT p.id, p.number, p.name, a.approval_status, p.input_time, "
            + "a.approval_time, a.red_packet_money, a.leave_message FROM person_flow p LEFT JOIN approval a ON a.person_flow_id = p.id ";
    /**
     * MySQL-style order: the offset comes first, then the row count, and Query supplies both.
     */
    private static final String PAGE = " LIMIT :offset, :limit";

    private static final BeanPropertyRowMapper<OutPersonFlowApproval> OUT_PERSON_FLOW_APPROVAL =
            new BeanPropertyRowMapper<>(OutPersonFlowApproval.class);
    private static final BeanPropertyRowMapper<OutResultList> OUT_RESULT_LIST = new BeanPropertyRowMapper<>(OutResultList.class);

    @Autowired
    private NamedParameterJdbcTemplate jdbc;
    @Autowired
    private ApprovalService approvalService;
    @Autowired
    private PoliceService policeService;

    /** 居民提交: 流动人口及其待审核的审核 */
    @Transactional
    public void addPersonFlow(InputPersonFlow inputPersonFlow) throws IOException {
        PersonFlow personFlow = new PersonFlow(inputPersonFlow);
        // Blank or unreadable times are stored as null rather than rejected.
        personFlow.setInflowTime(DateUtils.parseDate(inputPersonFlow.getInflowTime()));
        personFlow.setOutflowTime(DateUtils.parseDate(inputPersonFlow.getOutflowTime()));
        personFlow.setInputTime(new Date());
        personFlow.setPoliceOffice(inputPersonFlow.getPoliceOffice());
        personFlow.setPoliceStation(inputPersonFlow.getPoliceStation());
        personFlow.setNumber(GetNumberUtils.getNumber());
        personFlow.setOperator("1");
        // This must run first: it fills personFlow.id, which the approval row needs as
        // person_flow_id.
        insert(personFlow);
        Approval approval = new Approval();
        approval.setPersonFlowId(personFlow.getId());
        // Status 0 is pending, with no handling police yet. A failure here also rolls back the
        // person_flow insert.
        approval.setApprovalStatus(0);
        approvalService.insert(approval);
    }

    public void insert(PersonFlow personFlow) {
        // executeAndReturnKey yields the generated id as a Number. The insert columns come from
        // table metadata matched against bean properties.
        personFlow.setId(new SimpleJdbcInsert(jdbc.getJdbcTemplate()).withTableName("person_flow").usingGeneratedKeyColumns("id")
                .executeAndReturnKey(new BeanPropertySqlParameterSource(personFlow)).intValue());
    }

    /** 按 id 更新人员信息, 为 null 的字段保持原值 */
    public void update(PersonFlow personFlow) {
        // A partial form changes only the fields it sends. number, user_id, police_id and operator
        // are never touched here.
        jdbc.update("UPDATE person_flow SET name = COALESCE(:name, name), id_card = COALESCE(:idCard, id_card), "
                + "xzqhmc = COALESCE(:xzqhmc, xzqhmc), jlxmc = COALESCE(:jlxmc, jlxmc), mphmc = COALESCE(:mphmc, mphmc), "
                + "mphhz = COALESCE(:mphhz, mphhz), lphmc = COALESCE(:lphmc, lphmc), "
                + "floating_population_type = COALESCE(:floatingPopulationType, floating_population_type), "
                + "photographs = COALESCE(:photographs, photographs), criminal_record = COALESCE(:criminalRecord, criminal_record), "
                + "inflow_time = COALESCE(:inflowTime, inflow_time), outflow_time = COALESCE(:outflowTime, outflow_time), "
                + "police_office = COALESCE(:policeOffice, police_office), police_station = COALESCE(:policeStation, police_station) "
                + "WHERE id = :id", new BeanPropertySqlParameterSource(personFlow));
    }

    public List<OutResultList> queryResultByUserId(Map<String, Object> params) {
        // params must hold userId. Newest records come first, and records without an approval row
        // still appear with a null status.
        return jdbc.query(RESULT + "WHERE p.user_id = :userId ORDER BY p.id DESC", params, OUT_RESULT_LIST);
    }

    public OutResultList queryResultById(OutResultList outResultList) {
        // Only outResultList.id is bound; the result is null when no record has that id.
        return DataAccessUtils.singleResult(jdbc.query(RESULT + "WHERE p.id = :id",
                new BeanPropertySqlParameterSource(outResultList), OUT_RESULT_LIST));
    }

    /** 该警察处理过的审核; 有审核等级 (approvalSetLevel) 时另加全部待审核 */
    public List<OutApprovalList> queryApprovalList(Map<String, Object> params) {
        // The key is bound even when absent, because every named parameter needs a value. A null
        // level hides all pending rows.
        params.putIfAbsent("approvalSetLevel", null);
        // Pending rows sort by input time and handled rows by approval time, in one descending
        // list. For example, police 2 with a level sees today's pending row, yesterday's pending
        // row, then an older handled one. The inner JOIN drops records that have no approval row.
        return jdbc.query("SELECT p.id, p.name, a.approval_status, p.input_time date_input_time, a.approval_time date_approval_time "
                + "FROM approval a JOIN person_flow p ON p.id = a.person_flow_id "
                + "WHERE (a.approval_status <> 0 AND a.police_id = :policeId) OR (a.approval_status = 0 AND :approvalSetLevel IS NOT NULL) "
                + "ORDER BY IF(a.approval_status = 0, p.input_time, a.approval_time) DESC", params,
                new BeanPropertyRowMapper<>(OutApprovalList.class));
    }

    public List<OutPersonFlowApproval> queryPersonFlowPendingApproval(Query query) {
        // The LEFT JOIN acts as an inner one here, because the status test rejects missing
        // approval rows. Newest ids come first, then the result is paged.
        return jdbc.query(FLOW_WITH_APPROVAL + "WHERE a.approval_status = 0 AND " + between("p.input_time", query)
                + " ORDER BY p.id DESC" + PAGE, query, OUT_PERSON_FLOW_APPROVAL);
    }

    public List<OutPersonFlowApproval> queryPersonFlowApprovaled(Query query) {
        // Keeps only the rows this police officer handled, filtered on approval time, with the
        // newest handling first.
        return jdbc.query(FLOW_WITH_APPROVAL + "WHERE a.approval_status <> 0 AND a.police_id = :policeId AND "
                + between("a.approval_time", query) + " ORDER BY a.approval_time DESC" + PAGE, query, OUT_PERSON_FLOW_APPROVAL);
    }

    /** 有 startTime 时 column 在 endTime 与 startTime 之间 */
    private static String between(String column, Query query) {
        // putIfAbsent keeps the caller's values and binds null otherwise, so both parameters
        // always exist. This mutates query.
        query.putIfAbsent("startTime", null);
        query.putIfAbsent("endTime", null);
        // startTime is the upper bound and endTime the lower one; startTime now with endTime a
        // week back keeps the last week. column is placed into the SQL as given, and both callers
        // pass fixed names.
        return "(:startTime IS NULL OR " + column + " BETWEEN :endTime AND :startTime)";
    }

    /** 该警察 (id) 采集的流动人口 */
    public List<OutPersonFlowApproval> appQueryPersonFlow(Query query) {
        // The key id here is the collecting police id, matched against p.police_id, not the
        // handling police.
        return jdbc.query(FLOW_WITH_APPROVAL + "WHERE p.police_id = :id ORDER BY p.id DESC" + PAGE, query,
                OUT_PERSON_FLOW_APPROVAL);
    }

    public OutPersonFlowApproval selectByPersonFlowId(Integer id) {
        // Null when no record has this id.
        return DataAccessUtils.singleResult(jdbc.query(FLOW_WITH_APPROVAL + "WHERE p.id = :id",
                new MapSqlParameterSource("id", id), OUT_PERSON_FLOW_APPROVAL));
    }

    public Police selectByPoliceId(Integer id) {
        return policeService.selectById(id);
    }
}
