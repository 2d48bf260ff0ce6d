/*
 * Sends the anti-addiction requests for remaining play time, real-name submission, pay limit, pay
 * reporting and real-name info, and turns each reply into SDK flags, timer changes, dialogs or
 * callbacks. Each public method builds one CpNetTask subclass, adds the headers, registers a
 * listener and then calls execute. A single static ScheduledLimitTimer is shared by the
 * remaining-time listener, reStartTimer, destoryTimer and getCountdown. After a successful
 * real-name submit, the remaining-time query runs again so the flags and timer follow the new
 * status. The private helpers move UI work onto the default activity, and they drop it when there
 * is no such activity.
 */
package com.obvovo.cpsdk.task;

import android.app.Activity;
import android.text.TextUtils;

import com.obvovo.cpsdk.ObvoVo;
import com.obvovo.cpsdk.MiguSdk;
import com.obvovo.cpsdk.bean.CertCommitBean;
import com.obvovo.cpsdk.bean.CertInfoBean;
import com.obvovo.cpsdk.bean.RemainTimeBean;
import com.obvovo.cpsdk.bean.RequestCommonBean;
import com.obvovo.cpsdk.bi.SimpleBIInfo;
import com.obvovo.cpsdk.callback.QueryCertCallback;
import com.obvovo.cpsdk.event.NoPayEvent;
import com.obvovo.cpsdk.event.PayEvent;
import com.obvovo.cpsdk.event.RealUIEvent;
import com.obvovo.cpsdk.http.CpNetResult;
import com.obvovo.cpsdk.http.CpNetTask;
import com.obvovo.cpsdk.http.OnRequestListener;
import com.obvovo.cpsdk.timer.ScheduledLimitTimer;
import com.obvovo.cpsdk.utils.ErrorRecord;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUtils;
import com.obvovo.cpsdk.utils.StringUtil;

/**
 * Static singleton that runs the anti-addiction network tasks. Every request carries the same
 * userId, serverVersion and source headers. Results may arrive off the UI thread, so all UI work
 * is posted to the default activity of ObvoVo.
 */
public class MiguTaskManager{
	/**
	 * Shared by every caller. It is created lazily by reStartTimer, cancelled on each successful
	 * time reply that has data, and set back to null by destoryTimer.
	 */
	private static ScheduledLimitTimer mLimitTimer;
	/**
	 * Created eagerly when the class loads, and getInstance returns this same field.
	 */
	public static MiguTaskManager instance=new MiguTaskManager();
	public static MiguTaskManager getInstance(){
		return instance;
	}


	/**查询剩余时间
	 * 
	 */
	public void excuteRemainingTimeTask(){
		// When anti-addiction is off, nothing is sent, so the certification flags and the timer
		// keep their current state.
		if(!MiguUtils.isOn_Anti_Addiction())
			return;
		
		CpNetTask task = new QueryRemainingTimeTask();
		task.addHeader("userId", MiguUtils.getUserid());
		task.addHeader("serverVersion", "1.0.5.2");
		task.addHeader("source", MiguUtils.getSource());
		task.setOnRequestListener(new OnRequestListener() {
			@Override
			public void onNetResult(CpNetResult netResult) {
				if(netResult==null)
					return;
				
				if(netResult.isSuccess()&&netResult.getData()!=null){
					// The countdown is cancelled before the status is checked, so statuses -1, 1,
					// 2 and 3 leave it stopped. Only status 0 starts it again. A failed query
					// never reaches this line, so it leaves a running timer untouched.
					if(mLimitTimer!=null)
						mLimitTimer.cancel();
					
					RemainTimeBean remainTimeBean=(RemainTimeBean) netResult.getData();
					// adultFlag 0 marks the user as not certified and leaves isAdult unchanged. 1
					// marks a certified minor and 2 a certified adult. Any other value changes
					// neither flag.
					if(remainTimeBean.adultFlag==0){//未实名
						MiguUtils.setCerted(false);
					}else if(remainTimeBean.adultFlag==1){//实名未成年
						MiguUtils.setCerted(true);
						MiguUtils.setIsAdult(false);
					}else if(remainTimeBean.adultFlag==2){//实名成年
						MiguUtils.setCerted(true);
						MiguUtils.setIsAdult(true);
					}
					
					
					// The status picks one action. For example, status 0 with remainTime and
					// message restarts the countdown with those two values, and status 1 shows the
					// time-limit dialog with status "1". An unknown status only logs nothing and
					// leaves the timer cancelled.
					if(remainTimeBean.status==-1){
						Logger.e("Anti", "remainTimeBean status -1, no limit");
					}else if(remainTimeBean.status==0){
						Logger.e("Anti", "remainTimeBean status 0, can play");
						reStartTimer(remainTimeBean.remainTime, remainTimeBean.message);
					}else if(remainTimeBean.status==1){
						Logger.e("Anti", "remainTimeBean status 1, not login");
						showTLimitOnUiThread("1", remainTimeBean.message);
					}else if(remainTimeBean.status==2){
						Logger.e("Anti", "remainTimeBean status 2, not real");
						showRealOnUiThread();
					}else if(remainTimeBean.status==3){
						Logger.e("Anti", "remainTimeBean status 3, avoid play");
						showAvoidGameOnUiThread(remainTimeBean.message);
					}
				}
			}
		});
		task.execute();
	}


	/**实名认证信息提交
	 * @param name
	 * @param id
	 */
	public void excuteCerCommitTask(final String name, final String id){
		if(!MiguUtils.isOn_Anti_Addiction())
			return;
		// Without a login, a toast is shown and no request is made, so the listener and the BI
		// report never run.
		if(!MiguUtils.isLogined()){
			showToastOnUiThread("请先登录，再实名认证");
			return;
		}
		CpNetTask task = new MiguCerCommitTask(name, id);
		task.addHeader("userId", MiguUtils.getUserid());
		task.addHeader("serverVersion", "1.0.5.2");
		task.addHeader("source", MiguUtils.getSource());
		task.setOnRequestListener(new OnRequestListener() {
			@Override
			public void onNetResult(CpNetResult netResult) {
				if(netResult==null)
					return;
				if(netResult.isSuccess()&&netResult.getData()!=null){
					CertCommitBean bean=(CertCommitBean) netResult.getData();
					// The server message is shown for every code. Only code "0" also marks the UI
					// as certified and re-runs the remaining-time query, which refreshes the adult
					// flags and restarts or stops the timer.
					updateRealOnUiThread(new RealUIEvent(bean.msg));
					switch (bean.code) {
					case "0":
						updateRealOnUiThread(new RealUIEvent(true));
						excuteRemainingTimeTask();
						break;
					default:
						break;
					}
					// Fills the report with the submitted values, masked, when the server leaves
					// them empty. The UI events above were already built from bean.msg, so this
					// change only affects the report.
					if(TextUtils.isEmpty(bean.fullName)){
						bean.fullName = StringUtil.mask(name);
					}
					if(TextUtils.isEmpty(bean.idCard)){
						bean.idCard = StringUtil.mask(id);
					}
					// The BI report is submitted for every parsed reply, whether or not the code
					// is "0". The code goes in rese6 and the message is the reason.
					new SimpleBIInfo.Creator("cpidentificationalert_2","实名认证弹窗")
					.rese8("点击 实名认证功能弹窗-提交")
					.rese6(bean.code)
					.rese9(bean.fullName)
					.rese10(bean.idCard)
					.reason(bean.msg)
					.submit();
				}
			}
		});
		task.execute();
	}
	
	/**支付额度查询
	 * @param gameName
	 * @param contentCode
	 * @param gameAccount
	 * @param orderId
	 * @param orderAmount
	 * @param propName
	 */
	public void excutePaylimitTask(final String gameName,final String contentCode,final String gameAccount,final String orderId,final int orderAmount,final String propName){
		if(!MiguUtils.isOn_Anti_Addiction())
			return;
		// The amount is sent as a decimal string, so 600 becomes "600". The PayEvent built later
		// keeps the original int.
		CpNetTask task = new QueryPaylimitTask(Integer.toString(orderAmount));
		task.addHeader("userId", MiguUtils.getUserid());
		task.addHeader("serverVersion", "1.0.5.2");
		task.addHeader("source", MiguUtils.getSource());
		task.setOnRequestListener(new OnRequestListener() {
			@Override
			public void onNetResult(CpNetResult netResult) {
				Logger.d("excutePaylimitTask", "###onNetResult#####");
				if(netResult==null)
					return;
				if(netResult.isSuccess()&&netResult.getData()!=null){
					RequestCommonBean bean=(RequestCommonBean) netResult.getData();
					Logger.d("excutePaylimitTask", "###RequestCommonBean:"+bean.toString());
					// When canpay is true, the captured order arguments are passed on as a
					// PayEvent so the UI can continue the payment. When it is false, the limit
					// dialog shows the server's code and message, and the pay callback fails with
					// an empty code. Exceptions thrown by the callback are caught so they do not
					// escape the listener.
					if(bean.canpay){
						showCanPayOnUiThread(new PayEvent(gameName, contentCode, gameAccount, orderId, orderAmount, propName));
					}else{
						showPayLimitOnUiThread(new NoPayEvent(bean));
						try {
							if(MiguSdk.getmPaycallback()!=null)
								MiguSdk.getmPaycallback().fail(orderId, "", bean.message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					// A failed query, or one without data, fails the pay with the HTTP error code.
					if(netResult!=null&&!netResult.isSuccess()){
						Logger.d("excutePaylimitTask", "###queryPaylimitTask fail");
					}
					try {
						if(MiguSdk.getmPaycallback()!=null)
							MiguSdk.getmPaycallback().fail(orderId, ErrorRecord.CODE_HTTPERR, ErrorRecord.MSG_HTTPERR);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		task.execute();
	}
	
	/**支付\订阅数据上报
	 * @param payEvent
	 */
	public void submitPaySubscriber(PayEvent payEvent){
		if(!MiguUtils.isOn_Anti_Addiction())
			return;
		// A null event returns quietly, before any request is built.
		if(payEvent==null)
			return;
		CpNetTask task = new PaySubscribeTask(payEvent);
		task.addHeader("userId", MiguUtils.getUserid());
		task.addHeader("serverVersion", "1.0.5.2");
		task.addHeader("source", MiguUtils.getSource());
		task.setOnRequestListener(new OnRequestListener() {
			@Override
			public void onNetResult(CpNetResult netResult) {
				if(netResult==null)
					return;
				// The result is only logged. A failed report is neither retried nor passed to any
				// caller.
				if(netResult.isSuccess()){
					Logger.d("MiguTaskManager", "###submit pay event to server");
				}
			}
		});
		task.execute();
	}
	
	/**
	 * The first call creates the timer with time and msg and then calls reStart with the same
	 * values. Later calls reuse that instance.
	 */
	public void reStartTimer(long time, String msg){
		Logger.e("Timer", "###reStartTimer time, msg###"+time+","+msg);
		if(mLimitTimer==null)
			mLimitTimer=new ScheduledLimitTimer(time, msg);
		mLimitTimer.reStart(time, msg);
	}
	
	/**
	 * After this, getCountdown returns -1 until reStartTimer creates a new timer.
	 */
	public void destoryTimer(){
		if(mLimitTimer!=null){
			mLimitTimer.cancel();
			mLimitTimer=null;
		}
	}
	
	/**
	 * Returns -1 when no timer exists, either because one was never started or because it was
	 * destroyed. Otherwise it returns the timer's own value.
	 */
	public long getCountdown(){
		long countdown=-1;
		if(mLimitTimer!=null)
			countdown=mLimitTimer.getCountdown();
		return countdown;
	}

	/**
	 * 获取用户实名信息
	 * @param callback
	 */
	public void queryCertInfoTask(final QueryCertCallback callback) {
		// Unlike the other requests, this one does not check isOn_Anti_Addiction. Without a login,
		// it shows a toast, fails with the same text and sends nothing.
		if(!MiguUtils.isLogined()){
			showToastOnUiThread("您尚未登陆");
			callback.fail("您尚未登陆");
			return;
		}
		CpNetTask task = new MiguCerInfoTask();
		task.addHeader("userId", MiguUtils.getUserid());
		task.addHeader("serverVersion", "1.0.5.2");
		task.addHeader("source", MiguUtils.getSource());
		task.setOnRequestListener(new OnRequestListener() {
			@Override
			public void onNetResult(CpNetResult netResult) {
				// Success needs a non-null result, a success flag and data. Any other case fails
				// with the result's toString, or with an empty string when the result is null.
				if(netResult!=null&&netResult.isSuccess()&&netResult.getData()!=null){
					CertInfoBean bean=(CertInfoBean) netResult.getData();
					if(callback != null){
						callback.success(bean);
					}
				}else{
					if(callback != null){
						String msg = "";
						if(netResult!=null){
							msg = netResult.toString();
						}
						callback.fail(msg);
					}
				}
			}
		});
		task.execute();
	}
	
	
	/**
	 * Each helper reads the default activity once and captures it for the Runnable. When it is
	 * null, the UI event is dropped without notice.
	 */
	private  void showTLimitOnUiThread(final String status,final String msg) {
	    final Activity activity = ObvoVo.getMdefaultActivity();
	    if(activity != null){
	        activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	ObvoVo.getInstance().showTimeLimit(activity, status, msg);
	            }
	        });
	    }
	}

	private  void showRealOnUiThread() {
	    final Activity activity = ObvoVo.getMdefaultActivity();
	    if(activity != null){
	        activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	ObvoVo.getInstance().showRealName(activity);
	            }
	        });
	    }
	    
	}

	private  void showAvoidGameOnUiThread(final String msg) {
		final Activity activity = ObvoVo.getMdefaultActivity();
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ObvoVo.getInstance().showAvoidGame(activity,msg);
				}
			});
		}
		
	}
	private  void showPayLimitOnUiThread(final NoPayEvent noPayEvent) {
	    final Activity activity = ObvoVo.getMdefaultActivity();
	    if(activity != null){
	        activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	// The dialog reads returnCode and message from the RequestCommonBean held in
	            	// the event, which is the same bean the pay-limit listener received.
	            	ObvoVo.getInstance().shownoPayLimit(activity, noPayEvent.nopay.returnCode, noPayEvent.nopay.message);
	            }
	        });
	    }
		
	}
	private  void showCanPayOnUiThread(final PayEvent payEvent) {
	    final Activity activity = ObvoVo.getMdefaultActivity();
	    if(activity != null){
	        activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	ObvoVo.getInstance().canPay(activity, payEvent);
	            }
	        });
	    }
	}
	
	private  void showToastOnUiThread(final String msg) {
	    final Activity activity = ObvoVo.getMdefaultActivity();
	    if(activity != null){
	        activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	ObvoVo.getInstance().showToast(activity, msg);
	            }
	        });
	    }
	}
	
	private  void updateRealOnUiThread(final RealUIEvent uiEvent) {
	    final Activity activity = ObvoVo.getMdefaultActivity();
	    if(activity != null){
	        activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	// Unlike the other helpers, this call does not pass the captured activity
	            	// along.
	            	ObvoVo.getInstance().updteRealUI(uiEvent);
	            }
	        });
	    }
	}
	

}
