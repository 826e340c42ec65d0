/*
 * Client facade for the account service at one URL: each operation hands its parameter object and
 * url to a matching request class's process method and turns the XML it returns into a Resppkg.
 * Any Exception from that call is replaced by fallback XML built from default_response, with
 * status 999999 and the exception message, so callers get a Resppkg instead of an exception.
 * handler is the string entry point: it reads the cmd node from incoming XML, fills the matching
 * parameter object from the same XML, runs the operation and serializes the Resppkg back to a
 * string. The instance is a process-wide singleton created by the first getInstance call.
 */
package com.iflytek.ossp.alc;

import com.iflytek.ossp.alc.common.AnonLoginParam;
import com.iflytek.ossp.alc.common.BaseParam;
import com.iflytek.ossp.alc.common.BindAccountParam;
import com.iflytek.ossp.alc.common.GetUserParam;
import com.iflytek.ossp.alc.common.LoginParam;
import com.iflytek.ossp.alc.common.LogoffParam;
import com.iflytek.ossp.alc.common.RegisterParam;
import com.iflytek.ossp.alc.common.Resppkg;
import com.iflytek.ossp.alc.common.SendVerifyParam;
import com.iflytek.ossp.alc.common.UpUserParam;
import com.iflytek.ossp.alc.common.UpdateTimeParam;
import com.iflytek.ossp.alc.common.VerifyCodeParam;
import com.iflytek.ossp.alc.common.VerifySidParam;
import com.iflytek.ossp.alc.util.CacheUtils;
import com.iflytek.ossp.alc.util.StringUtils;

import java.text.MessageFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AlcService {
	/**
	 * Fallback reply template; {0} receives default_status and {1} the exception message, which
	 * MessageFormat writes as "null" when the exception has none.
	 */
	private String default_response = "<?xml version=\"1.0\" encoding=\"utf-8\"?><status>{0}</status><descinfo>{1}</descinfo>";
	
	private String default_status = "999999";
	
	private final String SUCCESS = "<?xml version=\"1.0\" encoding=\"utf-8\"?><status>000000</status><descinfo>下发验证码成功</descinfo>";
	
	/**
	 * Values of the cmd node that handler compares against, case-sensitively via equals.
	 */
	private final String LOGIN = "login";
	private final String ANONLOGIN = "anonlogin";
	private final String REGISTER = "register";
	private final String LOGOFF = "logoff";
	private final String UPUSER = "upuser";
	private final String SENDVERIFY = "sendverify";
	private final String VERIFYCODE = "verifycode";
	private final String BINDTACCOUNT = "bindtaccount";
	private final String GETUSER = "getuser";
	private final String VERIFYSID = "verifysid";
	private final String UPDATETIME = "updatetime";
	
	private final String CMD = "cmd";

	private final String errorM = "网络连接异常！";

	/**
	 * Alc服务地址
	 */
	private String url = "http://localhost:8080/v1/account";
	
	/**
	 * Shared by both getInstance overloads; whichever runs first fixes url and timeouts.
	 */
	private static AlcService instance;
	
	private AlcService(String reqUrl){
		this.url = reqUrl;
	}
	
	/**
	 * Besides the URL, this writes the static timeouts in ActionBase, which are shared
	 * process-wide rather than held per instance.
	 */
	private AlcService(String reqUrl,int connectTimeout,int readTimeout){
		this.url = reqUrl;
		ActionBase.defalutReadTimeout = readTimeout;
		ActionBase.defaultConnectTimeOut = connectTimeout;
	}
	
	/**
	 * Once instance exists, reqUrl is ignored and the first instance is returned, e.g.
	 * getInstance(a) then getInstance(b) both yield the service bound to a.
	 */
	public static AlcService getInstance(String reqUrl) {
        if (instance == null) {
            synchronized (AlcService.class) {
                if (instance == null) {
                    synchronized (AlcService.class) {
                        instance = new AlcService(reqUrl);
                    }
                }
            }
        }
        return instance;
    }
	
	/**
	 * Same single-instance rule: the timeout arguments take effect only if this call creates the
	 * instance.
	 */
	public static AlcService getInstance(String reqUrl,int defaultConnectTimeout,int defaultReadTimeout) {
        if (instance == null) {
            synchronized (AlcService.class) {
                if (instance == null) {
                    synchronized (AlcService.class) {
                        instance = new AlcService(reqUrl,defaultConnectTimeout,defaultReadTimeout);
                    }
                }
            }
        }
        return instance;
    }

	/***
	 * 匿名登录
	 * 
	 * @param anonLoginParam
	 * @return
	 */
	public Resppkg anonLogin(final AnonLoginParam anonLoginParam) {
		// respXml ends up holding either process's reply or the fallback, and finally parses it
		// into result before it is returned.
		Resppkg result = new Resppkg();
		String respXml = "";
		try {
			respXml = new AnonLogin().process(anonLoginParam, url);
		} catch (Exception e) {
			// Turns a failure such as a network error into an ordinary Resppkg with status 999999
			// and the exception text as its description.
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
		}
		return result;
	}

	/***
	 * 异步匿名登录
	 * 
	 * @param anonLoginParam
	 * @return
	 */
	public  Future<Resppkg> asyncAnonLogin(final AnonLoginParam anonLoginParam) {
		// A fresh single-thread executor per call runs one task; shutdown right after submit lets
		// that task finish and then lets the thread end, so no pool is left running.
		ExecutorService threadPool = Executors.newSingleThreadExecutor();
		Future<Resppkg> future = threadPool.submit(new Callable<Resppkg>() {
			// Same body as anonLogin; because every Exception is caught inside, the Future
			// normally completes with a Resppkg rather than an ExecutionException.
			public Resppkg call() throws Exception {
				Resppkg result = new Resppkg();
				String respXml = "";
				try {
					respXml = new AnonLogin().process(anonLoginParam, url);
				} catch (Exception e) {
					respXml = MessageFormat.format(
							default_response,
							default_status,
							e.getMessage());
				}finally{
					result.getResppkgFromString(respXml);
				}
				return result;
			}
		});
		threadPool.shutdown();
		return future;
	}

	/***
	 * 更新用户信息
	 * 
	 * @param param
	 * @return
	 */
	public Resppkg upUser(final UpUserParam param) {
		Resppkg result = new Resppkg();
		String respXml = "";
		try {
			// Passes isMD5Password as false; the two-argument overload lets the caller choose.
			respXml = new UpUser().process(param, url,false);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
		}
		return result;
	}
	
	/***
	 * 更新用户信息
	 * 
	 * @param param
	 * @param isMD5Password 是否是MD5密码
	 * @return
	 */
	public Resppkg upUser(final UpUserParam param,boolean isMD5Password) {
		Resppkg result = new Resppkg();
		String respXml = "";
		try {
			respXml = new UpUser().process(param, url,isMD5Password);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
		}
		return result;
	}

	/***
	 * 下发验证码
	 * 
	 * @param param
	 * @return
	 */
	public Resppkg sendVerify(final SendVerifyParam param) {
		Resppkg result = new Resppkg();
		// Starting from SUCCESS instead of an empty string matters only if process throws
		// something that is not an Exception: finally then parses this success text before the
		// throwable propagates. On normal return or on an Exception it is overwritten.
		String respXml = SUCCESS;
		try {
			respXml = new SendVerify().process(param, url);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
		}
		return result;
	}
	
	/***
	 * 验证码校验
	 * 
	 * @param verifyCodeParam
	 * @return
	 */
	public Resppkg verifyCode(final VerifyCodeParam verifyCodeParam){
		Resppkg result = new Resppkg();
		String respXml = "";
		try {
			respXml = new VerifyCode().process(verifyCodeParam, url);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
		}
		return result;
	}

	/***
	 * 帐号绑定(承载层账号绑定)
	 * 
	 * @param bindAccountParam
	 * @return
	 */
	public Resppkg bindAccount(final BindAccountParam bindAccountParam) {
		Resppkg result = new Resppkg();
		String respXml = "";
		try {
			respXml = new BindAccount().process(bindAccountParam, url);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
		}
		return result;
	}

	/***
	 * 正常登录
	 * 
	 * @param param
	 * @return
	 */
	public Resppkg login(final LoginParam param) {
		Resppkg result = new Resppkg();
		String respXml = "";
		try {
			respXml = new Login().process(param, url,false);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
			// Runs in finally, so the cache update is attempted after success and after the
			// fallback alike, always with the already parsed result.
			CacheUtils.setUserIdAndSidToCache(result, param);
		}
		return result;
	}
	
	/***
	 * 正常登录
	 * 
	 * @param param
	 * @param isMD5Password 是否是MD5密码
	 * @return
	 */
	public Resppkg login(final LoginParam param,boolean isMD5Password) {
		Resppkg result = new Resppkg();
		String respXml = "";
		try {
			// Same flow as login(param), with the caller's isMD5Password passed through to
			// Login.process.
			respXml = new Login().process(param, url,isMD5Password);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
			CacheUtils.setUserIdAndSidToCache(result, param);
		}
		return result;
	}

	/***
	 * 退出登录
	 * 
	 * @param param
	 * @return
	 */
	public Resppkg logoff(final LogoffParam param) {
		Resppkg result = new Resppkg();
		String respXml = "";
		try {
			respXml = new Logoff().process(param, url);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
		}
		return result;
	}

	/***
	 * 注册
	 * 
	 * @param param
	 * @return
	 */
	public Resppkg register(final RegisterParam param) {
		Resppkg result = new Resppkg();
		String respXml = "";
		try {
			respXml = new Register().process(param, url,false);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
		}
		return result;
	}
	
	
	/***
	 * 注册
	 * 
	 * @param param
	 * @param isMD5Password 是否是MD5密码
	 * @return
	 */
	public Resppkg register(final RegisterParam param,boolean isMD5Password) {
		Resppkg result = new Resppkg();
		String respXml = "";
		try {
			respXml = new Register().process(param, url,isMD5Password);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			result.getResppkgFromString(respXml);
		}
		return result;
	}

	/***
	 * 获取用户信息
	 * 
	 * @param param
	 * @return
	 */
	public Resppkg getUser(final GetUserParam param) {
		Resppkg resp = new Resppkg();
		String respXml = "";
		try {
			respXml = new GetUser().process(param, url);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			resp.getResppkgFromString(respXml);
		}
		return resp;
	}

	/***
	 * 验证会话
	 * 
	 * @param param
	 * @return
	 */
	public Resppkg verifySid(final VerifySidParam param) {
		Resppkg resp = new Resppkg();
		String respXml = "";
		try {
			respXml = new VerifySid().process(param, url);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			resp.getResppkgFromString(respXml);
		}
		return resp;
	}
	
	
	/***
	 * 时间同步接口(承载层)
	 * 
	 * @param updateTimeParam
	 * @return
	 */
	public Resppkg updateTime(final UpdateTimeParam updateTimeParam){
		Resppkg resp = new Resppkg();
		String respXml = "";
		try {
			// Like the other operations, failures here surface only as status 999999 inside the
			// returned Resppkg.
			respXml = new UpdateTime().process(updateTimeParam, url);
		} catch (Exception e) {
			respXml = MessageFormat.format(
					default_response,
					default_status,
					e.getMessage());
		}finally{
			resp.getResppkgFromString(respXml);
		}
		return resp;
	}


	/***
	 * 消息入口，根据cmd分发请求并返回结果字符串
	 * 
	 * @param xml
	 * @return
	 */
	public String handler(String xml){
		long st = System.currentTimeMillis();
		Resppkg resp = new Resppkg();
		// The cmd node value selects the branch; each branch fills its own parameter type from the
		// whole xml before calling the matching method.
		String cmd = StringUtils.getNodeValue(xml, CMD);
		if (cmd.equals(ANONLOGIN)) {
			BaseParam param = new AnonLoginParam();
			param.xmlToParamObject(xml);
			resp = this.anonLogin((AnonLoginParam) param);
		} else if (cmd.equals(LOGIN)) {
			BaseParam param = new LoginParam();
			param.xmlToParamObject(xml);
			// handler always uses the single-argument login, register and upUser overloads, so
			// isMD5Password is false for these commands.
			resp = this.login((LoginParam) param);
		} else if (cmd.equals(REGISTER)) {
			BaseParam param = new RegisterParam();
			param.xmlToParamObject(xml);
			resp = this.register((RegisterParam) param);
		} else if (cmd.equals(LOGOFF)) {
			BaseParam param = new LogoffParam();
			param.xmlToParamObject(xml);
			resp = this.logoff((LogoffParam) param);
		} else if (cmd.equals(UPUSER)) {
			BaseParam param = new UpUserParam();
			param.xmlToParamObject(xml);
			resp = this.upUser((UpUserParam) param);
		} else if (cmd.equals(SENDVERIFY)) {
			BaseParam param = new SendVerifyParam();
			param.xmlToParamObject(xml);
			resp = this.sendVerify((SendVerifyParam) param);
		} else if(cmd.equals(VERIFYCODE)){
			BaseParam param = new VerifyCodeParam();
			param.xmlToParamObject(xml);
			resp = this.verifyCode((VerifyCodeParam) param);
		}else if (cmd.equals(GETUSER)) {
			BaseParam param = new GetUserParam();
			param.xmlToParamObject(xml);
			resp = this.getUser((GetUserParam) param);
		} else if (cmd.equals(VERIFYSID)) {
			BaseParam param = new VerifySidParam();
			param.xmlToParamObject(xml);
			resp = this.verifySid((VerifySidParam) param);
		} else if (cmd.equals(BINDTACCOUNT)) {
			BaseParam param = new BindAccountParam();
			param.xmlToParamObject(xml);
			resp = this.bindAccount((BindAccountParam) param);
		} else if(cmd.equals(UPDATETIME)){
			BaseParam param = new UpdateTimeParam();
			param.xmlToParamObject(xml);
			resp = this.updateTime((UpdateTimeParam) param);
		}
		
		// If cmd matched no branch, resp is still the freshly constructed Resppkg and its
		// serialized form is returned as is.
		String ret = resp.getStringFromResppkg();

		long tm = System.currentTimeMillis() - st;
		return ret;
	}
}
