/*
 * Drives the flow controller end to end through MockMvc against a MariaDB test database. One local
 * HTTP server answers both as the address library and as the red-packet service. The server starts
 * before the Spring context, and its port is published through the jiku.url and redpacket.url
 * properties that HttpRequest reads once. Each test starts from the rows seeded by clean(), posts
 * form parameters with call(), then checks the JSON reply, the stored rows or the last red-packet
 * request.
 */
package com.bradadex.flow.controller;

import com.bradadex.core.util.DateUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.FileSystemUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://localhost:3306/flow_test?createDatabaseIfNotExist=true")
@AutoConfigureMockMvc
class PersonFlowControllerTest {

    /**
     * Shared across tests, and rebuilt on the same address when a test stops it.
     */
    static HttpServer outside;
    /**
     * Decoded path and query of the latest red-packet request, read by sendRedPacket.
     */
    static String lastSend;

    /** The library answers the path and query it was asked, and no building for house 15; red packets of 0 are refused. */
    @BeforeAll
    static void startOutsideServers() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        outside = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve();
        // These must be set before HttpRequest loads, because its addresses are fixed at class
        // load.
        System.setProperty("jiku.url", "http://127.0.0.1:" + outside.getAddress().getPort() + "/jiku/");
        System.setProperty("redpacket.url", "http://127.0.0.1:" + outside.getAddress().getPort() + "/redpacket/");
    }

    static void serve() {
        outside.createContext("/", ex -> {
            // Decoded so that assertions can compare the Chinese query text directly.
            String q = URLDecoder.decode(ex.getRequestURI().toString(), StandardCharsets.UTF_8);
            // Red-packet paths are recorded in lastSend before the reply is chosen; any other path
            // counts as a library call.
            byte[] body = (q.startsWith("/redpacket") ? (lastSend = q).endsWith("count=0") ? "{\"status\":\"1\",\"msg_content\":\"金额错误\"}"
                    : "{\"status\":\"0\"}" : q.contains("mphmc=15") ? "{\"data\":[]}" : "{\"data\":[{\"q\":\"" + q + "\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            // The body length is sent up front, then the exchange is closed to finish the reply.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        outside.start();
    }

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate db;

    @BeforeEach
    void clean() {
        // batchUpdate runs each statement in turn, and the INSERTs rely on column order. In the
        // seed data, user 1 has an openId and user 2 has none, only police 2 has an approval
        // level, and type-1 red packets are capped at 50.
        db.batchUpdate("DELETE FROM person_flow", "DELETE FROM approval", "DELETE FROM user", "DELETE FROM police",
                "DELETE FROM census_approval_set", "DELETE FROM red_packet_amount_setting", "DELETE FROM red_packet_send_log",
                "INSERT INTO user VALUES (1, '张三', 'oWx1'), (2, '无微信', NULL)", "INSERT INTO police VALUES (1, '李', 'P1'), (2, '王', 'P2')",
                "INSERT INTO census_approval_set VALUES (2, 1)", "INSERT INTO red_packet_amount_setting VALUES (1, 50)");
    }

    ResultActions call(String job, String... params) throws Exception {
        var request = post("/flow/" + job);
        // params alternate name and value, so their count must be even.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    /** A citizen's record; its id. */
    int addFlow(String name) throws Exception {
        call("addPeronFlow", "userId", "1", "name", name, "photographs", "a.jpg,b.jpg", "inflowTime", "2026-12-01 08:30");
        // Relies on auto-increment ids growing, so the newest record has the largest id.
        return db.queryForObject("SELECT MAX(id) FROM person_flow", Integer.class);
    }

    /** Handled by police 2; a blank time keeps the stored one. */
    void approve(int id) throws Exception {
        // Expects success. No photographs are sent, so the stored ones stay.
        call("approvalPersonFlow", "id", "" + id, "policeId", "2", "approvalStatus", "1", "name", "改名", "criminalRecord", "无",
                "inflowTime", " ").andExpect(jsonPath("$.code").value("200"));
    }

    Map<String, Object> row(String sql, int id) {
        // sql ends with the key column, and the id is bound to the appended placeholder.
        return db.queryForMap("SELECT * FROM " + sql + " = ?", id);
    }

    @Test
    void addPeronFlow() throws Exception {
        int id = addFlow("");
        // The 18 digits come from GetNumberUtils, and the inflow time was given without seconds.
        assertThat(row("person_flow WHERE id", id)).containsEntry("operator", "1")
                .hasEntrySatisfying("number", n -> assertThat(n).asString().matches("\\d{18}"))
                .hasEntrySatisfying("inflow_time", t -> assertThat(t).asString().startsWith("2026-12-01 08:30"));
        assertThat(row("approval WHERE person_flow_id", id)).containsEntry("approval_status", 0);
    }

    @Test
    void appAddPeronFlowStoresUnreadableTimesAsNull() throws Exception {
        // The date-only inflow time parses to midnight, while the month-13 outflow time fails
        // strict parsing.
        call("appAddPeronFlow", "policeId", "1", "inflowTime", "2026-12-02", "outflowTime", "2026-13-45");
        assertThat(db.queryForMap("SELECT * FROM person_flow")).containsEntry("operator", "2").containsEntry("police_id", 1)
                .containsEntry("outflow_time", null)
                .hasEntrySatisfying("inflow_time", t -> assertThat(t).asString().startsWith("2026-12-02 00:00"));
    }

    @Test
    void findJLXMC() throws Exception {
        // The library echoes the path and query it received. This shows the parameter name the
        // controller sends, and that its reply is nested under data.
        call("findJLXMC", "xzqhmc", "和平区").andExpect(jsonPath("$.data.data[0].q").value("/jiku/jlxmc?xingzhengquhuamingcheng=和平区"));
    }

    @Test
    void findMPHMC() throws Exception {
        call("findMPHMC", "xzqhmc", "和平区", "jlxmc", "中华路")
                .andExpect(jsonPath("$.data.data[0].q").value("/jiku/mphmc?xingzhengquhuamingcheng=和平区&jiedaoxiangmingcheng=中华路"));
    }

    @Test
    void findLPHMCDefaultsWithoutBuildingsAndReportsTheLibraryDown() throws Exception {
        // Here all four parameters keep their short names.
        call("findLPHMC", "xzqhmc", "和平区", "jlxmc", "中华路", "mphmc", "8", "mphhz", "号")
                .andExpect(jsonPath("$.data.data[0].q").value("/jiku/lphmc?xzqhmc=和平区&jlxmc=中华路&mphmc=8&mphhz=号"));
        String[] house = {"xzqhmc", "和平区", "jlxmc", "中华路", "mphmc", "15", "mphhz", "号"};
        // House 15 gets an empty list from the library, so the reply holds one default building.
        call("findLPHMC", house).andExpect(jsonPath("$.data.data[0].loudonghaomingcheng").value("0"))
                .andExpect(jsonPath("$.data.data[0].loudonghaohouzhui").value("栋"));
        InetSocketAddress address = outside.getAddress();
        // With the server down, the connection fails and the controller reports it in msg.
        outside.stop(0);
        try {
            call("findLPHMC", house).andExpect(jsonPath("$.msg").value("调基库连接异常"));
        } finally {
            // Rebuilt on the same address, because HttpRequest keeps the port it read at class
            // load.
            outside = HttpServer.create(address, 0);
            serve();
        }
    }

    @Test
    void queryResultByUserId() throws Exception {
        int first = addFlow("甲");
        int second = addFlow("乙");
        approve(first);
        // Newest record first; the approved one comes second and carries status 1.
        call("queryResultByUserId", "userId", "1").andExpect(jsonPath("$.data[*].id").value(contains(second, first)))
                .andExpect(jsonPath("$.data[1].approvalStatus").value(1));
    }

    @Test
    void queryResultById() throws Exception {
        // A fresh record has no red-packet money yet, and its Date inputTime is written with
        // seconds.
        call("queryResultById", "id", "" + addFlow("")).andExpect(jsonPath("$.data.redPacketMoney").isEmpty())
                .andExpect(jsonPath("$.data.inputTime", matchesPattern("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")));
    }

    @Test
    void queryApprovalListWordsTheTimes() throws Exception {
        int today = addFlow("今天");
        int yesterday = addFlow("昨天");
        int old = addFlow("早先");
        // Only old is handled, by police 2; the other two stay pending.
        approve(old);
        // Times are set relative to the database clock, so the today and yesterday labels hold
        // whenever the test runs.
        db.update("UPDATE person_flow SET input_time = CONCAT(CURDATE(), ' 00:05') WHERE id = ?", today);
        db.update("UPDATE person_flow SET input_time = CONCAT(CURDATE() - INTERVAL 1 DAY, ' 09:30') WHERE id = ?", yesterday);
        db.update("UPDATE approval SET approval_time = '2026-01-02 03:04:05' WHERE person_flow_id = ?", old);
        // Police 2 has an approval level, so pending rows come first by input time, then the
        // handled one with its full date.
        call("queryApprovalList", "policeId", "2").andExpect(jsonPath("$.data[0].inputTime").value("今天 00:05"))
                .andExpect(jsonPath("$.data[1].inputTime").value("昨天 09:30"))
                .andExpect(jsonPath("$.data[2].approvalTime").value("2026-01-02 03:04"));
        call("queryApprovalList", "policeId", "1").andExpect(jsonPath("$.data", hasSize(0))); // no approval set
    }

    @Test
    void queryPersonFlowPendingApprovalPagesAndKeepsToTimeFlog() throws Exception {
        // Records are added oldest-first, so descending ids give 0, 3, then 20 days.
        for (int days : new int[] {20, 3, 0}) {
            db.update("UPDATE person_flow SET input_time = NOW() - INTERVAL ? DAY WHERE id = ?", days, addFlow(days + "天前"));
        }
        // A handled record, which the pending list must leave out.
        approve(addFlow("已审核"));
        call("queryPersonFlowPendingApproval").andExpect(jsonPath("$.data.objs[*].name").value(contains("0天前", "3天前", "20天前")))
                .andExpect(jsonPath("$.data.objs[0].inputTime", startsWith("今天 ")));
        // Page 2 with limit 2 gives offset 2, leaving only the third row.
        call("queryPersonFlowPendingApproval", "page", "2", "limit", "2").andExpect(jsonPath("$.data.objs[*].name").value(contains("20天前")));
        // timeFlog 1 keeps the 0-day and 3-day rows, and timeFlog 2 also keeps the 20-day one.
        call("queryPersonFlowPendingApproval", "timeFlog", "1").andExpect(jsonPath("$.data.objs", hasSize(2)));
        call("queryPersonFlowPendingApproval", "timeFlog", "2").andExpect(jsonPath("$.data.objs", hasSize(3)));
    }

    @Test
    void queryPersonFlowApprovaled() throws Exception {
        int old = addFlow("上季度");
        approve(old);
        approve(addFlow("近期"));
        addFlow("待审核");
        // Moves one handling 40 days back, outside the timeFlog 2 window, while the other stays
        // today.
        db.update("UPDATE approval SET approval_time = NOW() - INTERVAL 40 DAY WHERE person_flow_id = ?", old);
        // The pending record is excluded because police 2 has not handled it.
        call("queryPersonFlowApprovaled", "policeId", "2").andExpect(jsonPath("$.data.objs", hasSize(2)))
                .andExpect(jsonPath("$.data.objs[0].approvalTime", startsWith("今天 ")));
        call("queryPersonFlowApprovaled", "policeId", "2", "timeFlog", "2").andExpect(jsonPath("$.data.objs", hasSize(1)));
    }

    @Test
    void appQueryPersonFlow() throws Exception {
        // Police 1 collects two records and police 2 one, before a citizen record is added.
        for (String police : new String[] {"1", "1", "2"}) {
            call("appAddPeronFlow", "policeId", police);
        }
        int citizen = addFlow("居民");
        // Police records get ids a, a+1 and a+2, and the citizen gets a+3. Police 1 lists a+1 then
        // a, so page 2 of size 1 holds a, which is citizen-3.
        call("appQueryPersonFlow", "id", "1", "page", "2", "limit", "1").andExpect(jsonPath("$.data.objs[*].id").value(contains(citizen - 3)));
    }

    @Test
    void approvalPersonFlowNeedsAPoliceAndUpdatesBothRows() throws Exception {
        int id = addFlow("");
        call("approvalPersonFlow", "id", "" + id, "approvalStatus", "1").andExpect(jsonPath("$.msg").value("警察id为空"));
        approve(id);
        // name and criminal_record change, while fields the approval did not send stay as stored.
        assertThat(row("person_flow WHERE id", id)).containsEntry("name", "改名").containsEntry("criminal_record", "无")
                .containsEntry("photographs", "a.jpg,b.jpg")
                .hasEntrySatisfying("inflow_time", t -> assertThat(t).asString().startsWith("2026-12-01 08:30"));
        // The handling police, the new status and a fresh approval time land on the approval row.
        assertThat(row("approval WHERE person_flow_id", id)).containsEntry("police_id", 2).containsEntry("approval_status", 1)
                .doesNotContainEntry("approval_time", null);
    }

    @Test
    void sendRedPacket() throws Exception {
        int id = addFlow("");
        approve(id);
        // 51 exceeds the seeded cap of 50 for type 1.
        call("sendRedPacket", packet(id, "1", "51")).andExpect(jsonPath("$.msg").value("红包金额不能超过设置范围"));
        // The service refuses 0, and its msg_content becomes the reply message.
        call("sendRedPacket", packet(id, "1", "0")).andExpect(jsonPath("$.msg").value("金额错误"));
        // User 2 has no openId; the expected message ends with a space.
        call("sendRedPacket", packet(id, "2", "20")).andExpect(jsonPath("$.msg").value("微信的openId为空 "));
        // None of the refused sends is logged.
        assertThat(db.queryForList("SELECT * FROM red_packet_send_log")).isEmpty();
        // Exactly the cap is accepted.
        call("sendRedPacket", packet(id, "1", "50")).andExpect(jsonPath("$.code").value("200"));
        // Shows the openId, the message and the amount passed to the red-packet service.
        assertThat(lastSend).isEqualTo("/redpacket/send?openId=oWx1&title=谢谢&count=50");
        assertThat(row("approval WHERE person_flow_id", id)).containsEntry("red_packet_money", "50").containsEntry("leave_message", "谢谢");
        assertThat(db.queryForMap("SELECT * FROM red_packet_send_log")).containsEntry("red_packet_amount", "50")
                .containsEntry("user_name", "张三").containsEntry("police_name", "王");
    }

    static String[] packet(int id, String userId, String money) {
        return new String[] {"id", "" + id, "userId", userId, "policeId", "2", "floatingPopulationType", "1", "leaveMessage", "谢谢",
                "redPacketMoney", money};
    }

    @Test
    void queryPersonFlowById() throws Exception {
        int id = addFlow("");
        // The comma-separated photographs come back as a list. With no handling police yet, there
        // is no police name.
        call("queryPersonFlowById", "id", "" + id).andExpect(jsonPath("$.data.photos").value(contains("a.jpg", "b.jpg")))
                .andExpect(jsonPath("$.data.policeName").doesNotExist());
        approve(id);
        // After approval, the number of the handling police 2 is filled in.
        call("queryPersonFlowById", "id", "" + id).andExpect(jsonPath("$.data.policeNumber").value("P2"));
    }

    ResultActions upload(String name) throws Exception {
        // Sends a one-byte file under the part name file, with no content type.
        return mvc.perform(multipart("/flow/fileToUpload").file(new MockMultipartFile("file", name, null, new byte[] {1})));
    }

    @Test
    void fileToUploadKeepsOnlyImageSuffixes() throws Exception {
        // Uploads go into a folder named for the current day.
        String day = DateUtils.getDate("yyyyMMdd");
        // The reply is the path relative to the upload folder, and the suffix is kept with its
        // case.
        MvcResult result = upload("a.JPG").andExpect(content().string(matchesPattern(day + "/\\d+-[\\w-]+\\.JPG"))).andReturn();
        File upload = new File(result.getRequest().getServletContext().getRealPath("/upload"));
        assertThat(new File(upload, result.getResponse().getContentAsString())).hasBinaryContent(new byte[] {1});
        // An unlisted suffix is dropped, leaving a name without an extension.
        upload("a.exe").andExpect(content().string(matchesPattern(day + "/\\d+-[\\w-]+")));
        File folder = new File(upload, day);
        FileSystemUtils.deleteRecursively(folder);
        folder.createNewFile(); // where the day's folder goes: saving fails
        // The reply carries the IO error message instead of a path.
        upload("a.jpg").andExpect(jsonPath("$.msg").value("IO异常"));
        FileSystemUtils.deleteRecursively(upload.getParentFile()); // the mock document root, made by the upload
    }
}
