package com.dallevex.common;

import static org.junit.Assert.assertEquals;

import com.dallevex.common.utils.HttpPostUtil;
import com.dallevex.common.utils.JacsonUtils;
import com.dallevex.common.utils.RequestParamsUtil;
import com.dallevex.model.message.OperatorLogin;
import com.lx.helper.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginWireTest {

    private PlatformServer server;

    @Before
    public void startServer() throws Exception {
        server = PlatformServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ResultData login(String password) throws Exception {
        Map<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("username", "13800000001");
        requestData.put("password", password);
        requestData.put("location", MyApplication.getInstance().get("location"));
        HttpPostUtil http = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "operatorLogin");
        RequestParamsUtil.genRequestData(http, requestData);
        return JacsonUtils.json2T(http.doSend(), ResultData.class);
    }

    @Test
    public void rightPasswordLogsInAsTheSeedMerchant() throws Exception {
        ResultData r = login("abc123");
        assertEquals("00", r.getResponseCode());
        OperatorLogin ol = JacsonUtils.json2T(RequestParamsUtil.parseResponseData(r.getResponseData()), OperatorLogin.class);
        assertEquals("M10000000001", ol.getCustomerNo());
        assertEquals("示例小店", ol.getCustomerName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        ResultData r = login("wrong");
        assertEquals("01", r.getResponseCode());
        assertEquals("用户名或密码错误", r.getResponseInfo());
    }
}
