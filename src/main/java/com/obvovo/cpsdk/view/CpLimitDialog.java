/*
 * Builds and drives a two-button dialog for play-time limits (limit_type 1) and payment limits
 * (limit_type 2). It picks the title, message, button text and left-button styling from the limit
 * code, and uses bundled string resources when the supplied message is empty. The constructor only
 * stores type, code and message. onCreate inflates the layout, and initView binds the views and
 * then calls setDialogType, which needs those views to be bound first. The click handlers and
 * show() read limit_type and limit_code when they run, and each submits an analytics event keyed
 * by that code.
 */
package com.obvovo.cpsdk.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvovo.cpsdk.ObvoVo;
import com.obvovo.cpsdk.MiguSdk;
import com.obvovo.cpsdk.activity.AvoidplayActivity;
import com.obvovo.cpsdk.bi.SimpleBIInfo;
import com.obvovo.cpsdk.callback.ExitgameListener;
import com.obvovo.cpsdk.utils.Logger;
import com.obvovo.cpsdk.utils.MiguUtils;
import com.obvovo.cpsdk.utils.ResourcesUtils;

/**
 * 防沉迷、支付限制弹窗，左右两个按钮，内容优先使用服务端返回的文案，为空时使用默认文案。
 *
 * limit_type 1: 防沉迷（code 0、3 禁止玩游戏，code 1 引导登录）
 * limit_type 2: 计费保护（code 020106 ~ 020112 等）
 */
public class CpLimitDialog extends CpBaseDialog {

	private TextView mTvTitle;
	private TextView mTvtipconten;
	private Button mbt_Left;
	private Button mbt_Right;

	/**
	 * limit_code is passed to equalsIgnoreCase and used in string switches, so it must be
	 * non-null. msg_content is read only once, when the view is first built.
	 */
	private int limit_type = 0;
	private String limit_code = "";
	private String msg_content = "";
	
	/**
	 * -1000 marks a resource id that has not been looked up yet. The two getters below resolve it
	 * on first use and reuse the cached id after that.
	 */
	private int color_lefttv = -1000;
	private int color_lefttvfocus = -1000;
	private int drawable_leftbg = -1000;
	private int drawable_leftbgfocus = -1000;
	
	private ExitgameListener mlistener;

	/**
	 * Returns cp_button_bg_left when false and cp_button_bg_right when true. Callers pass true
	 * when the right button is GONE, so a lone left button gets the right-button look; they pass
	 * false when both buttons are visible.
	 */
	private int getLeftBackgroundId(boolean isdefaultui){
		if(!isdefaultui){
			if(drawable_leftbg < 0){
				drawable_leftbg = ResourcesUtils.getDrawableId(mActivity, "cp_button_bg_left");
			}
			return drawable_leftbg;
		}else{
			if(drawable_leftbgfocus < 0){
				drawable_leftbgfocus = ResourcesUtils.getDrawableId(mActivity, "cp_button_bg_right");
			}
			return drawable_leftbgfocus;
		}
	}
	
	/**
	 * Works like getLeftBackgroundId: false gives limit_bt_bgtextcolor, true gives
	 * limit_bt_bgtextcolorfocus, and each id is looked up once and then cached.
	 */
	private int getLeftColorId(boolean isdefaultui){
		if(!isdefaultui){
			if(color_lefttv < 0){
				color_lefttv = ResourcesUtils.getColorId(mActivity, "limit_bt_bgtextcolor");
			}
			return color_lefttv;
		}else{
			if(color_lefttvfocus < 0){
				color_lefttvfocus = ResourcesUtils.getColorId(mActivity, "limit_bt_bgtextcolorfocus");
			}
			return color_lefttvfocus;
		}
	}
	
	/**
	 * Only stores the arguments, with no view work, because the views exist only after onCreate.
	 */
	public CpLimitDialog(Activity mActivity,int limittype,String limitcode,String limitmsg){
		super(mActivity, ResourcesUtils.getStyleId(mActivity, "cp_custom_dialog"));
		this.mActivity = mActivity;
		this.limit_type = limittype;
		this.limit_code = limitcode;
		this.msg_content = limitmsg;
	}

	private void initView(View view) {
		mTvTitle = view.findViewById(ResourcesUtils.getId(mActivity, "cp_tv_limittitle"));
		mTvtipconten = view.findViewById(ResourcesUtils.getId(mActivity, "cp_tv_limittips"));
		mbt_Left = view.findViewById(ResourcesUtils.getId(mActivity, "cp_btn_left"));
		mbt_Right = view.findViewById(ResourcesUtils.getId(mActivity, "cp_btn_right"));
		
		setDialogType(limit_type,limit_code,msg_content);
	}
	
	/**
	 * 是否正在显示防沉迷引导登录弹窗
	 * @return
	 */
	public boolean isLoginDialogShow(){
		// True only while the dialog is showing for limit type 1 with code "1", the case where the
		// right button offers login.
		return isShowing()&&limit_type == 1&&limit_code.equalsIgnoreCase("1");
	}
	/*
	 * mdialogType：1防沉迷 2计费保护
	 * 弹窗文案中“《》”内内容突出显示
	 * */
	public void setDialogType(int mdialogType,String limit_code,String msg){
		// Overwrites the stored type and code so later clicks and show() use the new values.
		// msg_content is left unchanged.
		limit_type = mdialogType;
		this.limit_code = limit_code;
		if(mdialogType == 1){//防沉迷
			// Default text exists only for codes "0", "3" and "1". For any other code, msg is kept
			// as it was passed in.
			if(TextUtils.isEmpty(msg)){
				Logger.e("CpLimitDialog", "###limit msg from server is null, use default str");
				if(limit_code.equalsIgnoreCase("0") || limit_code.equalsIgnoreCase("3")){
					msg = mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "limit_time_avoid"));
				}else if(limit_code.equalsIgnoreCase("1")){
					msg = mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "limit_time_guest"));
				}				
			}
			// The span runs from the first 《 to one past the first 》, so both brackets are
			// included. For "ab《cd》e", strindex is 2 and 》 is at 5, so lastint is 6 and the span
			// covers 《cd》. With no 》, lastint becomes 0, and the lastint > strindex test sends the
			// text through unstyled.
			int strindex = msg.indexOf("《");
			int lastint = msg.indexOf("》") + 1;
			if (strindex != -1 && lastint != -1 && lastint > strindex) {
				SpannableString ss = new SpannableString(msg);
				ss.setSpan(new StyleSpan(Typeface.BOLD), strindex, lastint, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(ResourcesUtils.getColorId(mActivity, "cp_black_textcolor"))), strindex, lastint, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				mTvtipconten.setText(ss);
			}else{
				mTvtipconten.setText(msg);		
			}
			
			// Codes "0" and "3" show only an exit button. Code "1" adds a login button on the
			// right. Any other code leaves the buttons as they already are.
			switch (limit_code) {
			case "0":
			case "3":
				mTvTitle.setText(ResourcesUtils.getStringId(mActivity, "limit_avoid_title"));
				mbt_Right.setVisibility(View.GONE);
				mbt_Left.setText(ResourcesUtils.getStringId(mActivity, "cp_exitgame_button"));
				mbt_Left.setTextColor(getContext().getResources().getColor(getLeftColorId(true)));
				mbt_Left.setBackgroundResource(getLeftBackgroundId(true));
				break;
			case "1":
				mTvTitle.setText(ResourcesUtils.getStringId(mActivity, "limit_normal_title"));
				mbt_Right.setVisibility(View.VISIBLE);
				mbt_Left.setText(ResourcesUtils.getStringId(mActivity, "cp_exitgame_button"));
				mbt_Right.setText(ResourcesUtils.getStringId(mActivity, "cp_login_button"));
				mbt_Left.setTextColor(getContext().getResources().getColor(getLeftColorId(false)));
				mbt_Left.setBackgroundResource(getLeftBackgroundId(false));
				break;
			default:
				break;
			}
		}else if(mdialogType == 2){
			// Here every unlisted code falls back to cplimit_othererror, so msg is never empty
			// after this block.
			mTvTitle.setText(ResourcesUtils.getStringId(mActivity, "limit_normal_title"));
			if(TextUtils.isEmpty(msg)){
				Logger.e("CpLimitDialog", "###pay msg from server is null, use default str");
				if(limit_code.equalsIgnoreCase("020106")){
					msg = mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "limit_pay_noreal"));
				}else if(limit_code.equalsIgnoreCase("020107")){
					msg = mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "limit_pay_eight"));
				}else if(limit_code.equalsIgnoreCase("020108")){
					msg = mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "limit_pay_once16"));
				}else if(limit_code.equalsIgnoreCase("020109")){
					msg = mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "limit_pay_month16"));
				}else if(limit_code.equalsIgnoreCase("020110")){
					msg = mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "limit_pay_once18"));
				}else if(limit_code.equalsIgnoreCase("020111")){
					msg = mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "limit_pay_month18"));
				}else if(limit_code.equalsIgnoreCase("020112")){
					msg = mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "limit_pay_notime"));
				}else{
					msg = mActivity.getResources().getString(ResourcesUtils.getStringId(mActivity, "cplimit_othererror"));
				}
			}
			
			int strindex = msg.indexOf("《");
			int lastint = msg.indexOf("》") + 1;
			if (strindex != -1 && lastint != -1 && lastint > strindex) {
				SpannableString ss = new SpannableString(msg);
				ss.setSpan(new StyleSpan(Typeface.BOLD), strindex, lastint, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(ResourcesUtils.getColorId(mActivity, "cp_black_textcolor"))), strindex, lastint, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				mTvtipconten.setText(ss);
			}else{
				mTvtipconten.setText(msg);		
			}
			
			switch (limit_code) {
			case "990001":
				// 按钮保持原样
				break;
			// Only 020106 gets a second button, which leads to real-name verification. Every code
			// not listed, including 020112, ends in the default single "know" button.
			case "020106":
				mbt_Right.setVisibility(View.VISIBLE);
				mbt_Right.setText(ResourcesUtils.getStringId(mActivity, "realname_bt_text"));
				mbt_Left.setText(ResourcesUtils.getStringId(mActivity, "cp_close_button"));
				mbt_Left.setTextColor(getContext().getResources().getColor(getLeftColorId(false)));
				mbt_Left.setBackgroundResource(getLeftBackgroundId(false));
				break;
			default:
				mbt_Right.setVisibility(View.GONE);
				mbt_Left.setText(ResourcesUtils.getStringId(mActivity, "cp_know_button"));
				mbt_Left.setTextColor(getContext().getResources().getColor(getLeftColorId(true)));
				mbt_Left.setBackgroundResource(getLeftBackgroundId(true));
				break;
			}

		}
		
		// For type 1 the handler reports the click, dismisses the dialog, finishes an
		// AvoidplayActivity host, and then either notifies the exit listener or finishes the
		// default activity. For type 2 it dismisses and reports. For any other type it only
		// dismisses.
		mbt_Left .setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(limit_type == 1){//防沉迷
					// Codes "0", "1" and "3" map to 0, 1 and 2. Indexes 0 and 2 share one event
					// because both are the no-play dialog.
					int comclickindex = -1;
					switch (limit_code) {
					case "0":
						comclickindex = 0;
						break;
					case "1":
						comclickindex = 1;
						break;
					case "3":
						comclickindex = 2;
						break;
					default:
						break;
					}
					switch(comclickindex){
					case 0:
					case 2:
						// 防沉迷禁止玩游戏弹窗-退出
						new SimpleBIInfo.Creator("nogames_1","防沉迷禁止玩游戏弹窗")
						.rese8("点击 防沉迷禁止玩游戏弹窗-退出")
						.submit();
							break;
					case 1:
						// 防沉迷引导登录弹窗-退出
						new SimpleBIInfo.Creator("guidepage_1","防沉迷引导登录弹窗")
						.rese8("点击 防沉迷引导登录弹窗-退出")
						.submit();
							break;
					}
					
					dismiss();
					if(mActivity != null && mActivity instanceof AvoidplayActivity){
						Logger.e("CpLimitDialog", "###AvoidplayActivity finish");
						mActivity.finish();
					}
					if (mlistener != null) {
						try {
							// When running locally, the session is logged out before exitGame is
							// called. An exception from either call is caught and ignored, so the
							// dismiss and finish that already ran still stand.
							if(MiguSdk.isRunningLocal()){
								ObvoVo.getInstance().loginOut(mActivity);
							}
							mlistener.exitGame();
						} catch (Exception e) {

						}
					} else {
						// Without an exit listener, the left button closes the SDK's default
						// activity, if one is set.
						if(ObvoVo.getMdefaultActivity() != null){
							ObvoVo.getMdefaultActivity().finish();
						}
					}
				}else{
					dismiss();
					if(limit_type == 2){//充值保护
						// Codes 020106 through 020111 map to indexes 0 through 5. Indexes 2/4 and
						// 3/5 send the same two events. 020112 and any other code send no click
						// event.
						int paycomindex = -1;
						switch (limit_code) {
						case "020111":
							paycomindex = 5;
							break;
						case "020110":
							paycomindex = 4;
							break;
						case "020109":
							paycomindex = 3;
							break;
						case "020108":
							paycomindex = 2;
							break;
						case "020107":
							paycomindex = 1;
							break;
						case "020106":
							paycomindex = 0;
							break;
						default:
							break;
						}
						switch (paycomindex) {
						case 0:
							// 未实名认证弹窗（支付）-关闭
							new SimpleBIInfo.Creator("cpnoidentifypay_2","未实名认证弹窗（支付）")
							.rese8("点击 未实名认证弹窗（支付）-关闭")
							.submit();
							break;
						case 1:
							// 实名认证支付未满八岁弹窗（支付）-我知道了
							new SimpleBIInfo.Creator("cptooyoungpay_1","实名认证支付未满八岁弹窗（支付）")
							.rese8("点击 实名认证支付未满八岁弹窗（支付）-我知道了")
							.submit();
							break;
						case 2:
						case 4:
							// 实名认证支付限额弹窗（降价）-我知道了
							new SimpleBIInfo.Creator("cplowerpay_1","实名认证支付限额弹窗（降价）")
							.rese8("点击 实名认证支付限额弹窗（降价）-我知道了")
							.submit();
							break;
						case 3:
						case 5:
							// 实名认证支付限额弹窗（次月重试）-我知道了
							new SimpleBIInfo.Creator("cpnextmonthpay_1","实名认证支付限额弹窗（次月重试）")
							.rese8("点击 实名认证支付限额弹窗（次月重试）-我知道了")
							.submit();
							break;
						default:
							break;
						}
					}
				}

			}
		});
	
		// Acts only for type 1 code "1" (login) and type 2 code 020106 (real-name). In every other
		// case the click does nothing. In the login case the dialog is dismissed only when a
		// guide-login listener exists; otherwise login is started while the dialog stays open. The
		// login event is submitted on both paths.
		mbt_Right .setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(limit_type == 1 && limit_code.equalsIgnoreCase("1")){
					if(MiguSdk.getmGuidLoginListener() != null){
						dismiss();
						MiguSdk.getmGuidLoginListener().guidtoLogin();
					}else{
						ObvoVo.getInstance().login(mActivity,MiguUtils.contentCode);
					}
					// 防沉迷引导登录弹窗-登录
					new SimpleBIInfo.Creator("guidepage_2","防沉迷引导登录弹窗")
					.rese8("点击 防沉迷引导登录弹窗-登录")
					.submit();
				}else if(limit_type == 2 && limit_code.equalsIgnoreCase("020106")){
					dismiss();
					ObvoVo.getInstance().showRealName(mActivity);
				}
			}
		});
	}

	public void setExitlistener(ExitgameListener listener) {
		this.mlistener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before initView, which looks the views up through the
		// window's decor view.
		setContentView(ResourcesUtils.getLayoutId(mActivity, "cp_dialog_titlelimit"));
		initView(getWindow().getDecorView());
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// Blocks the back key from closing the dialog, alongside the outside-touch block set in
		// onCreate. It runs before super.show so the flag is in place once the dialog appears.
		setCancelable(false);
		super.show();
		SimpleBIInfo.Creator creator;
		String optionalInfo;
		if(limit_type == 1){
			int tanchuangindex = -1;
			// Uses the same code-to-index mapping as the left-button handler. A code that maps to
			// no index returns before any event is built.
			switch (limit_code) {
			case "0":
				tanchuangindex = 0;
				break;
			case "1":
				tanchuangindex = 1;
				break;
			case "3":
				tanchuangindex = 2;
				break;
			default:
				break;
			}
			switch(tanchuangindex){
			case 0:
			case 2:
				// 防沉迷禁止玩游戏弹窗-进入
				creator = new SimpleBIInfo.Creator("nogames_0","防沉迷禁止玩游戏弹窗");
				optionalInfo = "进入 防沉迷禁止玩游戏弹窗";
				break;
			case 1:
				// 防沉迷引导登录弹窗-进入
				creator = new SimpleBIInfo.Creator("guidepage_0","防沉迷引导登录弹窗");
				optionalInfo = "进入 防沉迷引导登录弹窗";
				break;
			default:return;
			}
		} else if (limit_type == 2) {
			int paycomindex = -1;
			// Same mapping as the payment click handler. 020112 and unknown codes return before
			// submitting, so they produce no entry event.
			switch (limit_code) {
			case "020111":
				paycomindex = 5;
				break;
			case "020110":
				paycomindex = 4;
				break;
			case "020109":
				paycomindex = 3;
				break;
			case "020108":
				paycomindex = 2;
				break;
			case "020107":
				paycomindex = 1;
				break;
			case "020106":
				paycomindex = 0;
				break;
			default:
				break;
			}
			switch (paycomindex) {
			case 0:
				// 未实名认证弹窗（支付）-进入
				creator = new SimpleBIInfo.Creator("cpnoidentifypay_0","未实名认证弹窗（支付）");
				optionalInfo = "进入 未实名认证弹窗（支付）";
				break;
			case 1:
				// 实名认证支付未满八岁弹窗（支付）-进入
				creator = new SimpleBIInfo.Creator("cptooyoungpay_0","实名认证支付未满八岁弹窗（支付）");
				optionalInfo = "进入 实名认证支付未满八岁弹窗（支付）";
				break;
			case 2:
			case 4:
				// 实名认证支付限额弹窗（降价）-进入
				creator = new SimpleBIInfo.Creator("cplowerpay_0","实名认证支付限额弹窗（降价）");
				optionalInfo = "进入 实名认证支付限额弹窗（降价）";
				break;
			case 3:
			case 5:
				// 实名认证支付限额弹窗（次月重试）-进入
				creator = new SimpleBIInfo.Creator("cpnextmonthpay_0","实名认证支付限额弹窗（次月重试）");
				optionalInfo = "进入 实名认证支付限额弹窗（次月重试）";
				break;
			default:
				return;
			}
		} else {
		    return;
		}
		// Reached only when one of the cases above has set both creator and optionalInfo. This is
		// the single point where the entry event is submitted.
		creator.rese8(optionalInfo).submit();
	}
}
