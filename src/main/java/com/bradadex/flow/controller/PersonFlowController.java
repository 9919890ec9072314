/*
 * Exposes HTTP handlers under /flow for recording floating-population entries, looking up address
 * parts from a remote address service, listing and approving entries, sending red packets through
 * a remote service, and storing uploaded images. Each handler reads request-bound parameters and
 * delegates to the injected services. Most handlers return nothing and report through the
 * inherited resultSuccess and resultError helpers; fileToUpload instead returns a path. Approval
 * and red-packet handlers both load the Approval already stored for the entry id and reuse its id,
 * so that row must exist beforehand. The two approval-list handlers share setQueryTime, which
 * fills a time window before a Query is built.
 */
package com.bradadex.flow.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradadex.census.model.CensusApprovalSet;
import com.bradadex.census.service.CensusService;
import com.bradadex.core.generic.BaseController;
import com.bradadex.core.util.CalendarUtils;
import com.bradadex.core.util.DateUtils;
import com.bradadex.core.util.GetNumberUtils;
import com.bradadex.core.util.HttpRequest;
import com.bradadex.core.util.Query;
import com.bradadex.core.util.StringUtils;
import com.bradadex.flow.model.Approval;
import com.bradadex.flow.model.InputPersonFlow;
import com.bradadex.flow.model.OutApprovalList;
import com.bradadex.flow.model.OutPersonFlowApproval;
import com.bradadex.flow.model.OutResultList;
import com.bradadex.flow.model.PersonFlow;
import com.bradadex.flow.service.ApprovalService;
import com.bradadex.flow.service.PersonFlowService;
import com.bradadex.sys.entity.RedPacketAmountSettingEntity;
import com.bradadex.sys.entity.RedPacketSendLogEntity;
import com.bradadex.sys.service.RedPacketAmountSettingService;
import com.bradadex.sys.service.RedPacketSendLogService;
import com.bradadex.user.model.Police;
import com.bradadex.user.model.User;
import com.bradadex.user.service.PoliceService;
import com.bradadex.user.service.UserService;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * The request field used by fileToUpload and the result helpers come from BaseController, since
 * none of them is declared here.
 */
@Controller
@RequestMapping("/flow")
public class PersonFlowController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(PersonFlowController.class);

    @Autowired
    private PersonFlowService personFlowService;
    @Autowired
    private ApprovalService approvalService;
    @Autowired
    private UserService userService;
    /**
     * Used only by queryApprovalList to look up the approval setting that belongs to a police id.
     */
    @Autowired
    private CensusService censusService;

    /**
     * Used only by sendRedPacket, to record a send after the remote service reports success.
     */
    @Autowired
    private RedPacketSendLogService redPacketSendLogService;

    /**
     * Used by sendRedPacket to put the officer's name in the send log; queryPersonFlowById gets
     * police data through personFlowService instead.
     */
    @Autowired
    private PoliceService policeService;
    
    /**
     * Holds the per-type upper limits that sendRedPacket checks before anything is sent.
     */
    @Autowired
    private RedPacketAmountSettingService redPacketAmountSettingService;

    /**
     * 添加流动人口信息
     * @param inputPersonFlow
     */
    @RequestMapping("/addPeronFlow")
    public void addPeronFlow(InputPersonFlow inputPersonFlow) {
        // All persisting happens inside personFlowService.addPersonFlow. ConnectException is
        // caught before IOException because it is a subclass of IOException, so it can get its own
        // message.
        try {
            personFlowService.addPersonFlow(inputPersonFlow);
            resultSuccess();
        } catch (ConnectException e) {
            e.printStackTrace();
            resultError("500", "调基库连接异常");
        } catch (IOException e) {
            e.printStackTrace();
            resultError("500", "IO异常");
        } catch (NullPointerException e) {
            e.printStackTrace();
            resultError("500", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库异常");
        }
    }

    /**
     * app添加流动人口信息
     * @param inputPersonFlow
     */
    @RequestMapping("/appAddPeronFlow")
    public void appAddPeronFlow(InputPersonFlow inputPersonFlow){
    	log.info("inputPersonFlow-->"+inputPersonFlow);
    	log.info("policeId-->"+inputPersonFlow.getPoliceId());
		try {
			// Unlike addPeronFlow, this handler builds and fills the entity itself and saves it
			// with a plain insert.
			PersonFlow personFlow = new PersonFlow(inputPersonFlow);
			// 获取流入时间
			Date inflowTime = DateUtils.parseDate(inputPersonFlow.getInflowTime());
			// 获取流出时间
			Date outflowTime = DateUtils.parseDate(inputPersonFlow.getOutflowTime());
			personFlow.setInflowTime(inflowTime);
			personFlow.setOutflowTime(outflowTime);
			// The input time is always the server's current time, never a client value.
			personFlow.setInputTime(new Date());
			personFlow.setPoliceOffice(inputPersonFlow.getPoliceOffice());
			personFlow.setPoliceStation(inputPersonFlow.getPoliceStation());
			// Each record gets a fresh number from GetNumberUtils, and the operator is always set
			// to "2" for entries from this handler.
			personFlow.setNumber(GetNumberUtils.getNumber());
			log.info("personFlow--"+personFlow);
			personFlow.setOperator("2");
			personFlowService.insert(personFlow);
			resultSuccess();
		} catch (Exception e) {
			// Any failure, whether a date parse or the insert, yields the same fixed message, and
			// the exception is neither printed nor logged.
			resultError("500", "app添加流动人口出错");
		}
    }
    

    /**
     * 调用接口 获取街路巷名称
     * @param xzqhmc
     */
    @RequestMapping("/findJLXMC")
    public void findJLXMC(String xzqhmc) {
        try {
            // The district name is URL-encoded as UTF-8 and sent as the only query parameter; a
            // null xzqhmc makes URLEncoder.encode throw, which ends in the generic catch.
            String param = "xingzhengquhuamingcheng=" + URLEncoder.encode(xzqhmc, "utf-8");
            String lines = HttpRequest.sendGet(HttpRequest.GET_URL_JLXMC, param);
            // The remote body is parsed with fastjson and passed on unchanged; a body that is not
            // JSON throws and is reported through the generic branch.
            resultSuccess(JSONObject.parse(lines));
        } catch (ConnectException e) {
            e.printStackTrace();
            resultError("500", "调基库连接异常");
        } catch (IOException e) {
            e.printStackTrace();
            resultError("500", "IO异常");
        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库异常");
        }
    }

    /**
     * 调用接口  获取门牌号名称
     * @param xzqhmc 行政区划名称
     * @param jlxmc  街路巷名称
     */
    @RequestMapping("/findMPHMC")
    public void findMPHMC(String xzqhmc, String jlxmc) {
        log.info("xzqhmc---" + xzqhmc);
        log.info("jlxmc---" + jlxmc);
        try {
            // Same pattern as findJLXMC, with a second encoded parameter that carries the street
            // name under its long remote name.
            String param = "xingzhengquhuamingcheng=" + URLEncoder.encode(xzqhmc, "utf-8") + "&jiedaoxiangmingcheng=" + URLEncoder.encode(jlxmc, "utf-8");
            String lines = HttpRequest.sendGet(HttpRequest.GET_URL_MPHMC, param);
            resultSuccess(JSONObject.parse(lines));
        } catch (ConnectException e) {
            e.printStackTrace();
            resultError("500", "调基库连接异常");
        } catch (IOException e) {
            e.printStackTrace();
            resultError("500", "IO异常");
        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库异常");
        }
    }

    /**
     * 调用接口 获取楼牌号
     *
     * @param inputPersonFlow 含行政区划、街路巷、门牌号名称及门牌号后缀
     */
    @ResponseBody
    @RequestMapping("/findLPHMC")
    public void findLPHMC(InputPersonFlow inputPersonFlow) {
        log.info("inputPersonFlow----" + inputPersonFlow);
        log.info("inputPersonFlow.getXzqhmc()----" + inputPersonFlow.getXzqhmc());
        log.info("inputPersonFlow.getJlxmc()----" + inputPersonFlow.getJlxmc());
        log.info("inputPersonFlow.getMphmc()----" + inputPersonFlow.getMphmc());
        log.info("inputPersonFlow.getMphhz()----" + inputPersonFlow.getMphhz());

        try {
            // All four parts must be non-null, because each one goes through URLEncoder.encode;
            // this lookup uses the short parameter names.
            String param = "xzqhmc=" + URLEncoder.encode(inputPersonFlow.getXzqhmc(), "utf-8") + "&jlxmc=" + URLEncoder.encode(inputPersonFlow.getJlxmc(), "utf-8") + "&mphmc=" + URLEncoder.encode(inputPersonFlow.getMphmc(), "utf-8") + "&mphhz=" + URLEncoder.encode(inputPersonFlow.getMphhz(), "utf-8");
            String lines = HttpRequest.sendGet(HttpRequest.GET_URL_LPHMC, param);

            // The body is parsed here only to inspect data. The forwarded response below is parsed
            // again from the original text, so it reaches the client unchanged.
            JSONObject result = JSON.parseObject(lines);
            // fastjson's getJSONArray gives null when the key is absent, which the next line
            // treats like an empty array.
            JSONArray data = result.getJSONArray("data");
            // 无楼牌号数据时返回默认值
            JSONObject first = (null == data || data.isEmpty()) ? null : data.getJSONObject(0);
            log.info("jsarr---" + data);
            // A missing or empty data array gets a synthetic reply with one default floor entry
            // and code "0", so callers always receive at least one entry. For example, {"data":[]}
            // from the service becomes {"data":[{"loudonghaomingcheng":"0",...}],"code":"0"}.
            if (null == first) {
                JSONObject defaultResult = new JSONObject();
                JSONObject defaultFloor = new JSONObject();
                JSONArray defaultData = new JSONArray();
                defaultFloor.put("loudonghaomingcheng", "0");
                defaultFloor.put("loudonghaohouzhui", "栋");
                defaultData.add(defaultFloor);
                defaultResult.put("data", defaultData);
                defaultResult.put("code", "0");
                resultSuccess(defaultResult);
            } else {
                log.info("lines----" + lines);
                resultSuccess(JSONObject.parse(lines));
            }
        } catch (ConnectException e) {
            e.printStackTrace();
            resultError("500", "调基库连接异常");
        } catch (IOException e) {
            e.printStackTrace();
            resultError("500", "IO异常");
        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库异常");
        }
    }

    /**
     * 根据用户id查找办事结果
     *
     * @param params
     */
    @RequestMapping("/queryResultByUserId")
    public void queryResultByUserId(@RequestParam Map<String, Object> params) {

        try {
            //传入的参数为登录人的userId
            log.info("办事结果传入的登录人id---》" + params);
            // The request map goes straight to the service, and whatever list comes back is sent
            // as success without any formatting.
            List<OutResultList> outResultLists = personFlowService.queryResultByUserId(params);
            resultSuccess(outResultLists);
        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库操作异常");
        }
    }

    /**
     * 根据业务id 查找办事结果详情
     *
     * @param outResultList
     */
    @RequestMapping("/queryResultById")
    public void queryResultById(OutResultList outResultList) {
        try {
            //传入的参数为业务id
            log.info("办事结果传入的业务id---》" + outResultList);
            // The bound OutResultList serves only as the carrier of the business id for the
            // lookup.
            OutResultList resultDetail = personFlowService.queryResultById(outResultList);
            log.info("办事结果详情---》" + resultDetail);
            // A null detail is not treated as an error; it is passed to resultSuccessWithNulls as
            // is.
            resultSuccessWithNulls(resultDetail);
        } catch (NullPointerException e) {
            e.printStackTrace();
            resultError("500", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库操作异常");
        }
    }

    /**
     * 首页审核列表查询
     *
     * @param params
     */
    @RequestMapping("/queryApprovalList")
    public void queryApprovalList(@RequestParam Map<String, Object> params) {
        try {
            //根据警察id判断审核等级
            CensusApprovalSet censusApprovalSet = censusService.queryCensusApprovalSetByPoliceId(params);
            // When no approval setting exists for the police id, approvalSetLevel is left out of
            // params, and the list query runs without it.
            if (null != censusApprovalSet) {
                params.put("approvalSetLevel", censusApprovalSet.getApprovalSetLevel());
            }
            List<OutApprovalList> outApprovalLists = personFlowService.queryApprovalList(params);
            log.info("首页工作审核列表---》" + outApprovalLists);
            if (null != outApprovalLists && !outApprovalLists.isEmpty()) {
                for (OutApprovalList outApprovalList : outApprovalLists) {
                    // Rows with status 0 get a formatted input time. Every other status, null
                    // included, gets a formatted approval time instead, so each row fills exactly
                    // one of the two text fields. The Date is first turned into text by DateUtils
                    // and then reformatted by CalendarUtils.
                    if (null != outApprovalList.getApprovalStatus() && 0 == outApprovalList.getApprovalStatus()) {
                        String inputTime = CalendarUtils.formatDateTime(DateUtils.formatDateTime(outApprovalList.getDateInputTime()));
                        outApprovalList.setInputTime(inputTime);
                    } else {
                        String approvalTime = CalendarUtils.formatDateTime(DateUtils.formatDateTime(outApprovalList.getDateApprovalTime()));
                        outApprovalList.setApprovalTime(approvalTime);
                    }
                }
            }
            resultSuccess(outApprovalLists);
        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库操作异常");
        }
    }

    /**
     * 审核列表--待审核列表
     *
     * @param params
     */
    @RequestMapping("/queryPersonFlowPendingApproval")
    public void queryPersonFlowPendingApproval(@RequestParam Map<String, Object> params) {
        log.info("流动人口列表查询参数---》" + params);
        try {
            JSONObject resultJson = new JSONObject();
            JSONArray objArray = new JSONArray();

            // setQueryTime runs first, so that startTime and endTime are already in params when
            // the Query is built from them.
            setQueryTime(params);

            Query query = new Query(params);

            List<OutPersonFlowApproval> personFlowList = personFlowService.queryPersonFlowPendingApproval(query);
            log.info("OutPersonFlowApproval--->" + personFlowList);
            if (null != personFlowList && !personFlowList.isEmpty()) {
                for (OutPersonFlowApproval personFlow : personFlowList) {
                    // Only rows with status 0 get a formatted input time here; all other rows are
                    // added unchanged.
                    if (null != personFlow.getApprovalStatus() && 0 == personFlow.getApprovalStatus()) {
                        String inputTime = CalendarUtils.formatDateTime(DateUtils.formatDateTime(personFlow.getDateInputTime()));
                        personFlow.setInputTime(inputTime);
                    }
                    objArray.add(personFlow);
                }
            }
            // The rows are wrapped under "objs", which gives an empty array when the service
            // returns null or an empty list.
            resultJson.put("objs", objArray);
            resultSuccess(resultJson);
        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库操作异常");
        }
    }

    /**
     * 审核列表--已审核列表
     *
     * @param params
     */
    @RequestMapping("/queryPersonFlowApprovaled")
    public void queryPersonFlowApprovaled(@RequestParam Map<String, Object> params) {
        log.info("流动人口列表查询参数---》" + params);
        try {
            JSONObject resultJson = new JSONObject();
            JSONArray objArray = new JSONArray();

            // Same time window rule as the pending list, applied before the Query is built.
            setQueryTime(params);

            Query query = new Query(params);

            List<OutPersonFlowApproval> personFlowList = personFlowService.queryPersonFlowApprovaled(query);
            log.info("OutPersonFlowApproval--->" + personFlowList);
            if (null != personFlowList && !personFlowList.isEmpty()) {
                for (OutPersonFlowApproval personFlow : personFlowList) {
                    // Every row gets its approval time formatted, with no status check, so a row
                    // with a null approval date depends on how DateUtils handles null.
                    String approvalTime = CalendarUtils.formatDateTime(DateUtils.formatDateTime(personFlow.getDateApprovalTime()));
                    personFlow.setApprovalTime(approvalTime);
                    objArray.add(personFlow);
                }
            }
            // Same "objs" wrapper as the pending list, so both lists reach the client in one
            // shape.
            resultJson.put("objs", objArray);
            resultSuccess(resultJson);
        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库操作异常");
        }
    }

    /**
     * 设置查询时间
     *
     * @param params
     */
    private void setQueryTime(Map<String, Object> params) {
        // The key is spelled timeFlog. A missing or empty value leaves params untouched, so the
        // query gets no time window.
        String timeFlog = (String) params.get("timeFlog");
        if (null != timeFlog && !"".equals(timeFlog) && timeFlog.length() != 0) {
            // The window starts at the current time in yyyy-MM-dd HH:mm:ss form, so it reaches
            // forward from now.
            String startTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            // A value of "1" takes DateUtils.getWeekDate as the end; any other non-empty value,
            // such as "2", takes getMonthDate.
            String endTime = timeFlog.equals("1") ? DateUtils.getWeekDate() : DateUtils.getMonthDate();
            // Any startTime or endTime that came in with the request is overwritten here.
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
    }

    /**
     * APP当前登录民警流动人口采集信息核查表
     *
     * @param params
     */
    @RequestMapping("/appQueryPersonFlow")
    public void appQueryPersonFlow(@RequestParam Map<String, Object> params) {
        try {
            // Query supplies the page and limit. The police id under "id" is only logged here, and
            // the service receives the whole query.
            Query query = new Query(params);
            log.info("警察id--->" + params.get("id"));
            log.info("page--->" + query.getPage());
            log.info("limit--->" + query.getLimit());

            JSONObject resultJson = new JSONObject();
            JSONArray objArray = new JSONArray();

            List<OutPersonFlowApproval> appPersonFlowList = personFlowService.appQueryPersonFlow(query);
            log.info("OutPersonFlowApproval--->" + appPersonFlowList);
            // Rows are copied into the array without any time formatting, unlike in the approval
            // lists.
            if (null != appPersonFlowList && !appPersonFlowList.isEmpty()) {
                for (OutPersonFlowApproval personFlow : appPersonFlowList) {
                    objArray.add(personFlow);
                }
            }
            resultJson.put("objs", objArray);
            resultSuccess(resultJson);
        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库操作异常");
        }
    }

    /**
     * 居民审核
     *
     * @param inputPersonFlow
     */
    @RequestMapping("/approvalPersonFlow")
    public void approvalPersonFlow(InputPersonFlow inputPersonFlow) {
        try {
            if (null != inputPersonFlow) {
                // The police id is checked before the entry id, so a request missing both reports
                // only the missing police id.
                if (null == inputPersonFlow.getPoliceId()) {
                    resultError("500", "警察id为空");
                    return;
                }
                if (null != inputPersonFlow.getId()) {
                    //更新流动人口信息
                    PersonFlow personFlow = new PersonFlow(inputPersonFlow);
                    personFlow.setId(inputPersonFlow.getId());
                    //获取流入时间
                    Date inflowTime = DateUtils.parseDate(inputPersonFlow.getInflowTime());
                    //获取流出时间
                    Date outflowTime = DateUtils.parseDate(inputPersonFlow.getOutflowTime());
                    personFlow.setInflowTime(inflowTime);
                    personFlow.setOutflowTime(outflowTime);
                    personFlow.setCriminalRecord(inputPersonFlow.getCriminalRecord());
                    // The entry is updated first. If a later approval step throws, the generic
                    // error is reported, but this update has already run.
                    personFlowService.update(personFlow);

                    Approval storedApproval = approvalService.selectByPersonFlowId(inputPersonFlow.getId());
                    Approval approval = new Approval(inputPersonFlow);
                    approval.setApprovalTime(new Date());
                    // The new Approval takes its fields from the input but takes its id from the
                    // row already stored for this entry, so the update targets that row; its
                    // approval time is the server's time.
                    approval.setId(storedApproval.getId());
                    approvalService.update(approval);
                    resultSuccess();
                } else {
                    resultError("500", "流动人口id为空");
                }
            } else {
                resultError("500", "传参数未空");
            }

        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库异常");
        }
    }

    /**
     * 民警发送红包
     *
     * @param inputPersonFlow
     */
    @RequestMapping("/sendRedPacket")
    public void sendRedPacket(InputPersonFlow inputPersonFlow) {
        try {
            if (null != inputPersonFlow) {
                if (null != inputPersonFlow.getId()) {
                    // The stored approval supplies the id for the later update, and that update
                    // runs only after the remote send reports success.
                    Approval storedApproval = approvalService.selectByPersonFlowId(inputPersonFlow.getId());
                    Approval approval = new Approval(inputPersonFlow);
                    approval.setId(storedApproval.getId());
                    // The limit is looked up by the entry's floating-population type, and the
                    // amount is compared as an integer. For example, "50" against a setting of 30
                    // is refused before anything is sent, and non-numeric text throws into the
                    // generic error.
                    RedPacketAmountSettingEntity redPacketAmountSettingEntity = redPacketAmountSettingService.queryObject(inputPersonFlow.getFloatingPopulationType());
                    if (Integer.parseInt(inputPersonFlow.getRedPacketMoney()) > redPacketAmountSettingEntity.getAmount()) {
                        resultError("500", "红包金额不能超过设置范围");
                        return;
                    }

                    log.info("userId--->" + inputPersonFlow.getUserId());
                    User user = userService.selectById(inputPersonFlow.getUserId());
                    String openId = "";
                    // A missing user and a user with a blank WeChat id both produce the same error
                    // message.
                    if (null == user) {
                        resultError("500", "微信的openId为空 ");
                        return;
                    } else {
                        openId = user.getWeixinId();
                    }
                    log.info("openId--->" + openId);

                    if (StringUtils.isBlank(openId)) {
                        resultError("500", "微信的openId为空 ");
                        return;
                    }

                    // The openId, message and amount are URL-encoded, and the request goes to the
                    // red-packet base URL with "send" appended.
                    String param = "openId=" + URLEncoder.encode(openId, "utf-8") + "&title=" + URLEncoder.encode(inputPersonFlow.getLeaveMessage(), "utf-8") + "&count=" + URLEncoder.encode(inputPersonFlow.getRedPacketMoney(), "utf-8");
                    String lines = HttpRequest.sendGet(HttpRequest.GET_URL_REDPACKET + "send", param);
                    JSONObject result = JSON.parseObject(lines);

                    // The response must carry a string status. "0" counts as success, and any
                    // other value sends msg_content back as the error; a missing status throws
                    // into the generic error.
                    String status = (String) result.get("status");
                    String msgContent = (String) result.get("msg_content");
                    if (status.equals("0")) {
                        // Only after a successful send is the approval updated and a log entry
                        // written. The entry records the amount, the user name and, when the
                        // police record is found, the officer's name.
                        approvalService.update(approval);

                        RedPacketSendLogEntity redPacketSendLogEntity = new RedPacketSendLogEntity();
                        redPacketSendLogEntity.setRedPacketAmount(inputPersonFlow.getRedPacketMoney());
                        redPacketSendLogEntity.setUserName(user.getUserName());
                        Police police = policeService.selectById(approval.getPoliceId());
                        if (police != null) {
                            redPacketSendLogEntity.setPoliceName(police.getPoliceName());
                        }
                        redPacketSendLogEntity.setSendTime(new Date());

                        redPacketSendLogService.save(redPacketSendLogEntity);

                        resultSuccess();
                    } else {
                        resultError("500", msgContent);
                    }

                } else {
                    resultError("500", "流动人口id为空");
                }
            } else {
                resultError("500", "传参数未空");
            }

        } catch (Exception e) {
            e.printStackTrace();
            resultError("500", "数据库异常");
        }
    }

    /**
     * 根据id查询信息
     *
     * @param inputPersonFlow
     */
    @RequestMapping("/queryPersonFlowById")
    public void queryPersonFlowById(InputPersonFlow inputPersonFlow) {
        try {
            if (null != inputPersonFlow) {
                // Even a null result still goes to resultSuccess rather than being reported as an
                // error.
                OutPersonFlowApproval outPersonFlowApproval = personFlowService.selectByPersonFlowId(inputPersonFlow.getId());
                if (null != outPersonFlowApproval) {
                    if (null != outPersonFlowApproval.getPhotographs()) {
                        // The comma-separated photographs text is split into the photos array. For
                        // example, "a.jpg,b.jpg" gives two entries, and an empty string gives one
                        // empty entry.
                        String[] photos = outPersonFlowApproval.getPhotographs().split(",");
                        outPersonFlowApproval.setPhotos(photos);
                    }
                    // The officer's name and number are filled in only when the status is set and
                    // not 0; status 0 or null leaves them empty.
                    if (null != outPersonFlowApproval.getApprovalStatus() && 0 != outPersonFlowApproval.getApprovalStatus()) {
                        Police police = personFlowService.selectByPoliceId(outPersonFlowApproval.getPoliceId());
                        outPersonFlowApproval.setPoliceName(police.getPoliceName());
                        outPersonFlowApproval.setPoliceNumber(police.getPoliceNumber());
                    }
                }
                resultSuccess(outPersonFlowApproval);
            } else {
                resultError("500", "参数为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a database error, reports the same message as a missing
            // parameter.
            resultError("500", "参数为空");
        }
    }
    
    /**
     * 图片上传
     * @param myfile
     * @return
     */
    @ResponseBody
    @RequestMapping("/fileToUpload")
    public String fileToUpload(@RequestParam(value="file",required=false) MultipartFile myfile) {
        System.out.println("-------myfile:"+myfile);
        // A missing file part is reported through resultError, and the method returns null.
        if (myfile == null) {
            resultError("500", "参数为空");
            return null;
        }
        //上传到项目的upload文件夹下面按日期命名的文件夹
        String uploadDir = request.getSession().getServletContext().getRealPath("/upload") + File.separator + DateUtils.getDate("yyyyMMdd");
        File uploadDirFile = new File(uploadDir);
        if (!uploadDirFile.exists()) {
            uploadDirFile.mkdirs();
        }
        //拿到文件后缀,无后缀、含路径分隔符或非图片格式后缀时不带后缀
        String originalFilename = myfile.getOriginalFilename();
        // The suffix is everything from the last dot. For example, "photo.final.PNG" gives ".PNG",
        // and a name without a dot gives no suffix.
        int dotIndex = originalFilename.lastIndexOf(".");
        String suffix = dotIndex >= 0 ? originalFilename.substring(dotIndex) : "";
        // A dot inside a directory part, as in "dir.v1/img", would leave a separator in the
        // suffix, so that suffix is dropped.
        if (suffix.contains("/") || suffix.contains("\\")) {
            suffix = "";
        }
        // The suffix is kept only if ImageIO has a reader for it, compared in lower case without
        // the dot. So ".PNG" passes as "png" on a standard JDK, while ".exe" is dropped.
        if (!suffix.isEmpty()
                && !ImageIO.getImageReadersBySuffix(suffix.substring(1).toLowerCase(Locale.ROOT)).hasNext()) {
            suffix = "";
        }
        //文件名
        String imageName = new Date().getTime() + "-" + UUID.randomUUID() + suffix;
        String filePath=uploadDir+ File.separator + imageName;
        File file=new File(filePath);
        try {
            // transferTo writes the upload to the target file; on failure the handler reports an
            // IO error and returns null.
            myfile.transferTo(file);
        } catch (IllegalStateException | IOException e) {

            e.printStackTrace();
            resultError("500", "IO异常");
            return null;
        }
        //项目upload文件夹下面的相对路径
        String uploadAddress = DateUtils.getDate("yyyyMMdd") + "/" + imageName;
        log.info("完整的文件保存路径加文件filePath--" +filePath);
        log.info("upload_address--" +uploadAddress);
        return uploadAddress;
    }
}
